/*
 * Plays both ends of the handshake: as the caller after a spin, and as the invited side after Ewa
 * invites. Each test checks the screen's header, its dialogs and the next screen against the
 * pushes recorded for Ewa's device. Ewa's device token is registered in setUp, so every push to
 * her is kept and can be read back by type with push. Timers are moved with clock, and
 * nextHandshake pauses the choreographer so the handshake screen's timers follow only that clock.
 */
package com.alnovel.bangbang;

import static com.alnovel.bangbang.AppDriver.bornYearsAgo;
import static com.alnovel.bangbang.AppDriver.clock;
import static com.alnovel.bangbang.AppDriver.dialogTitle;
import static com.alnovel.bangbang.AppDriver.settle;
import static com.alnovel.bangbang.AppDriver.text;
import static com.alnovel.bangbang.HomeBase.draw;
import static com.alnovel.bangbang.HomeBase.spinToHandshake;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alnovel.bangbang.AppDriver.Party;
import com.alnovel.bangbang.chat.ChatActivity;
import com.alnovel.bangbang.handshake.HandshakeActivity;
import com.alnovel.bangbang.notifications.NotificationActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.List;

/** Jobs: the handshake as caller (after the spin) and as recipient (after an invitation push). */
@RunWith(RobolectricTestRunner.class)
public class HandshakeJobsTest {

	private Party me, eve;
	/**
	 * Ewa's device token: pushes to her are read back through it, and her confirm call sends it.
	 */
	private String eveDevice;

	@Before
	public void setUp() throws Exception {
		AppDriver.reset();
		me = new Party("Adam", "Nowak").register("MALE", bornYearsAgo(25));
		eve = new Party("Ewa", "Lis").register("FEMALE", bornYearsAgo(24));
		eveDevice = eve.registerDevice();
	}

	// caller

	@Test
	public void chatInvitesThePartnerAndHerConfirmationOpensTheChat() {
		HandshakeActivity handshake = callerAfterChat();
		JsonObject invitation = push(eveDevice, "INVITATION");
		// The invitation names Adam as the one who invited.
		assertEquals(me.account.id, invitation.get("userId").getAsString());

		// Ewa accepts with her own token and the invitation id taken from the push.
		eve.call("POST", "chat/confirm_invitation", "{\"deviceToken\":\"" + eveDevice + "\",\"chatInviteId\":\""
				+ invitation.get("chatInviteId").getAsString() + "\"}");

		settle(() -> text(handshake, R.id.handshake_headerTextView).equals("Ewa Lis is ready to chat with you"));
		// Three seconds after the ready header, the app moves on to the chat.
		clock(3000);
		assertEquals(ChatActivity.class, AppDriver.next(0).getClass());
	}

	@Test
	public void aRejectionShowsTheRejectionMessage() {
		HandshakeActivity handshake = callerAfterChat();

		// Ewa deletes the invitation by the id taken from its push, and that deletion is her
		// refusal.
		eve.call("DELETE", "chat/invite/" + push(eveDevice, "INVITATION").get("chatInviteId").getAsString(), null);

		settle(() -> dialogTitle(handshake, "messageDialog") != null);
		assertEquals("Passed", dialogTitle(handshake, "messageDialog"));
	}

	@Test
	public void noAnswerInTimeShowsTheTimeout() {
		HandshakeActivity handshake = callerAfterChat();

		// Just past a minute with no answer from Ewa.
		clock(61000);

		assertEquals("No answer", dialogTitle(handshake, "messageDialog"));
	}

	@Test
	public void passReleasesTheDrawnProfile() {
		Party other = new Party("Jan", "Bak"); // unregistered: draws, but is never drawn
		HandshakeActivity handshake = spinToHandshake(AppDriver.startSignedIn(me));
		// Ewa is the only woman registered and Adam's handshake holds her, so Jan's draw for a
		// woman finds no one.
		assertNull(draw(other, "FEMALE"));

		handshake.findViewById(R.id.handshake_passButton).performClick();
		AppDriver.settleRestCalls();

		assertTrue(handshake.isFinishing());
		// Once the pass has gone through, Ewa can be drawn again.
		assertEquals(eve.account.id, draw(other, "FEMALE"));
	}

	/** Spins to the handshake with Ewa, presses chat and waits until the invitation is out and its answer is in. */
	private HandshakeActivity callerAfterChat() {
		HandshakeActivity handshake = spinToHandshake(AppDriver.startSignedIn(me));
		handshake.findViewById(R.id.handshake_chatButton).performClick();
		// Waits first for the invitation push to Ewa, then for the remaining REST calls, so each
		// caller test starts from a screen waiting for her answer.
		settle(() -> push(eveDevice, "INVITATION") != null);
		AppDriver.settleRestCalls();
		return handshake;
	}

	// recipient

	@Test
	public void anInvitationOpensTheHandshakeAsRecipientAndChatConfirmsIt() {
		AppDriver.startSignedIn(me);
		HandshakeActivity handshake = invitedHandshake();
		assertEquals("She wants to chat", text(handshake, R.id.handshake_headerTextView));
		assertEquals("Ewa Lis", text(handshake, R.id.handshake_nameTextView));

		handshake.findViewById(R.id.handshake_chatButton).performClick();

		// Pressing chat as the recipient confirms the invitation, which sends Ewa a confirmation
		// that carries the chat id.
		settle(() -> push(eveDevice, "CONFIRMATION") != null);
		assertNotNull(push(eveDevice, "CONFIRMATION").get("chatId"));
		settle(() -> text(handshake, R.id.handshake_headerTextView).equals("Ewa Lis is ready to chat with you"));
		clock(3000);
		assertEquals(ChatActivity.class, AppDriver.next(0).getClass());
	}

	@Test
	public void passRejectsTheInvitation() {
		AppDriver.startSignedIn(me);
		HandshakeActivity handshake = invitedHandshake();

		handshake.findViewById(R.id.handshake_passButton).performClick();

		settle(() -> push(eveDevice, "REJECTION") != null);
		assertTrue(handshake.isFinishing());
	}

	@Test
	public void anInvitationTappedFromItsNotificationAfterAMinuteShowsTheTimeout() {
		// With the home screen paused and stopped, the invitation is expected to arrive as a
		// notification, which the lines below wait for.
		HomeBase.rouletteController(me).pause().stop();
		invite();
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		AppDriver.idleUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		// The intent the notification would fire, taken without firing it so its extras can be
		// changed.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		// tapped a minute after the push came
		tap.putExtra("invitationArrival", tap.getLongExtra("invitationArrival", 0) - 61000);

		// The tapped intent goes to NotificationActivity, which leads on to the handshake.
		AppDriver.launch(NotificationActivity.class, tap);
		HandshakeActivity handshake = nextHandshake();

		assertEquals("Too late", dialogTitle(handshake, "messageDialog"));
	}

	private void invite() {
		eve.call("POST", "chat/invite", "{\"deviceToken\":\"" + eveDevice + "\",\"userId\":\"" + me.account.id + "\"}");
	}

	/** Ewa invites this user while a home screen is open; returns the handshake screen the app opens. */
	private HandshakeActivity invitedHandshake() {
		invite();
		return nextHandshake();
	}

	/** Follows the app to the handshake screen; from then on its timers move only with the looper's clock. */
	private HandshakeActivity nextHandshake() {
		while (true) {
			// Waits until some screen has been started; the check below only peeks at it without
			// taking it.
			AppDriver.idleUntil(AppDriver::started);
			if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName()
					.equals(HandshakeActivity.class.getName()))
				break;
			// Any other screen along the way is launched and passed over.
			AppDriver.next(0);
		}
		// Paused just before the handshake launches, so its first timer already runs under the
		// paused choreographer.
		ShadowChoreographer.setPaused(true);
		return (HandshakeActivity) AppDriver.next(0);
	}

	/** The last push of that type sent to the device token; null when none. */
	private static JsonObject push(String token, String type) {
		List<String> sent = GoogleCloudMessaging.sentTo(token);
		// Scans newest first, so the last push of the type wins over earlier ones; an empty list
		// returns null.
		for (int i = sent.size() - 1; i >= 0; i--) {
			JsonObject message = AppDriver.json(sent.get(i));
			if (message.get("type").getAsString().equals(type))
				return message;
		}
		return null;
	}

}
