/*
 * Push delivery tests between two registered users: this device's user, and a party whose own
 * device id is registered so the pushes the server sends to it can be read back. Screens go to the
 * background and come back through Instrumentation pause and resume calls. Notifications are read
 * from the shadow NotificationManager, and a tap sends the notification's intent and builds
 * NotificationActivity by hand, with its task-root flag telling whether the app is running. Each
 * test checks that a push reaches the visible screen when one listens, or otherwise becomes a
 * notification whose tap leads to the right screen.
 */
package com.alnovel.bangbang;

import static com.alnovel.bangbang.AppDriver.bornYearsAgo;
import static com.alnovel.bangbang.AppDriver.dialogMessage;
import static com.alnovel.bangbang.AppDriver.json;
import static com.alnovel.bangbang.AppDriver.next;
import static com.alnovel.bangbang.AppDriver.runFor;
import static com.alnovel.bangbang.AppDriver.runUntil;
import static com.alnovel.bangbang.AppDriver.started;
import static com.alnovel.bangbang.ChatJobsTest.acceptInvitation;
import static com.alnovel.bangbang.ChatJobsTest.shown;
import static com.alnovel.bangbang.ChatJobsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alnovel.bangbang.AppDriver.Party;
import com.alnovel.bangbang.chat.ChatActivity;
import com.alnovel.bangbang.chat.list.ChatListView;
import com.alnovel.bangbang.handshake.HandshakeActivity;
import com.alnovel.bangbang.handshake.HandshakeRole;
import com.alnovel.bangbang.notifications.NotificationActivity;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.startup.StartupActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Job 18, push messages: each push type reaches a listening screen or, with none, becomes a notification whose tap goes through NotificationActivity. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

	/**
	 * The device's user and the other party, both registered anew before every test.
	 */
	Party me, party;
	/** The party's own device, where the server pushes what the party's client gets. */
	String partyDevice;

	@Before
	public void setUp() throws Exception {
		AppDriver.reset();
		me = new Party("Jan", "Kowalski").register("MALE", bornYearsAgo(36));
		party = new Party("Anna", "Nowak").register("FEMALE", bornYearsAgo(31));
		// The party's device must be registered before any test invites anyone, so every push to
		// the party is recorded against this id.
		partyDevice = party.registerDevice();
	}

	@Test
	public void invitationReachesListeningScreenAsHandshake() {
		start(me);
		String invitation = party.invite(me);
		// With the roulette in front, the invitation must open a handshake at once as recipient,
		// carrying the invitation id and the party's profile, and post no notification.
		Activity handshake = next(15000);
		assertEquals(HandshakeActivity.class, handshake.getClass());
		assertEquals(HandshakeRole.RECIPIENT, handshake.getIntent().getSerializableExtra("EXTRA_ROLE"));
		assertEquals(invitation, handshake.getIntent().getStringExtra("EXTRA_INVITATION_ID"));
		assertEquals(party.account.id, ((Profile) handshake.getIntent().getSerializableExtra("EXTRA_PARTY_PROFILE")).getId());
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void invitationWithNoScreenBecomesNotificationWhoseTapOpensHandshake() throws Exception {
		Activity roulette = start(me);
		// Pausing the roulette leaves no listening screen, so the invitation must become a
		// notification with the generic text.
		background(roulette);
		String invitation = party.invite(me);
		runUntil(() -> notifications().size() == 1);
		assertEquals(roulette.getString(R.string.notification_chatInvitation_someone_text), text(notifications().get(0)));

		tap(notifications().get(0), true);
		Activity handshake = next(15000);
		assertEquals(HandshakeActivity.class, handshake.getClass());
		assertEquals(HandshakeRole.RECIPIENT, handshake.getIntent().getSerializableExtra("EXTRA_ROLE"));
		assertEquals(invitation, handshake.getIntent().getStringExtra("EXTRA_INVITATION_ID"));
		// Taking the chat opens it and pushes a confirmation to the party, the first push the
		// party's device ever gets in this test.
		handshake.findViewById(R.id.handshake_chatButton).performClick();
		assertEquals(ChatActivity.class, next(15000).getClass());
		assertEquals("CONFIRMATION", json(pushes().get(0)).get("type").getAsString());
	}

	@Test
	public void invitationNotificationTapStartsAppThroughStartupWhenItDoesNotRun() throws Exception {
		Activity roulette = start(me);
		// The roulette is finished, paused and destroyed, so no screen of the app is left.
		roulette.finish();
		background(roulette);
		new Instrumentation().callActivityOnDestroy(roulette);
		String invitation = party.invite(me);
		runUntil(() -> notifications().size() == 1);

		// As task root the notification's screen must send the user through startup, which then
		// reaches the handshake for this invitation.
		tap(notifications().get(0), false);
		Activity startup = next(15000);
		assertEquals(StartupActivity.class, startup.getClass());
		Activity handshake = AppDriver.follow(startup);
		assertEquals(HandshakeActivity.class, handshake.getClass());
		assertEquals(invitation, handshake.getIntent().getStringExtra("EXTRA_INVITATION_ID"));
	}

	@Test
	public void confirmationWhileWaitingInBackgroundBecomesNotificationAndChatOpensOnReturn() throws Exception {
		// The user invites the party and waits in the handshake; the party confirms through the
		// server with its own device token and the invitation id it was pushed.
		Activity handshake = call(start(me));
		background(handshake);
		String chatId = json(party.call("POST", "chat/confirm_invitation",
				"{\"deviceToken\":\"" + partyDevice + "\",\"chatInviteId\":\"" + invitation() + "\"}")).get("chatId").getAsString();
		runUntil(() -> notifications().size() == 1);
		assertEquals(handshake.getString(R.string.notification_chatConfirmation_textFormat, "Anna Nowak"), text(notifications().get(0)));

		tap(notifications().get(0), true);
		// While a screen of the app exists the tap starts nothing; the chat opens only when the
		// handshake resumes.
		assertTrue(!started());
		foreground(handshake);
		Activity chat = next(15000);
		assertEquals(ChatActivity.class, chat.getClass());
		assertEquals(chatId, chat.getIntent().getStringExtra("EXTRA_CHAT_ID"));
	}

	@Test
	public void rejectionReachesWaitingCallerAsRejectionMessage() {
		HandshakeActivity handshake = (HandshakeActivity) call(start(me));
		// The party declines by deleting the invitation; the waiting caller must get the rejection
		// as a message dialog, not as a notification.
		party.call("DELETE", "chat/invite/" + invitation(), null);
		runUntil(() -> handshake.getString(R.string.dialog_message_handshakeRejection_message).equals(dialogMessage(handshake, "messageDialog")));
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void chatMessageWithChatInBackgroundBecomesNotification() throws Exception {
		start(me);
		ChatActivity chat = acceptInvitation(party, me);
		String chatId = chat.getIntent().getStringExtra("EXTRA_CHAT_ID");
		ChatListView list = chat.findViewById(R.id.chat_messageListView);
		party.write(chatId, "Hi Jan");
		// The visible chat shows the message and posts nothing; 500 ms more make sure no late
		// notification follows.
		runUntil(() -> shown(list).size() == 2);
		runFor(500);
		assertTrue(notifications().isEmpty());

		background(chat);
		party.write(chatId, "Are you there?");
		runUntil(() -> notifications().size() == 1);
		assertEquals(chat.getString(R.string.notification_chatMessage_textFormat, "Anna Nowak", "Are you there?"), text(notifications().get(0)));
		// The tap starts nothing; the waiting message appears as the third row once the chat
		// resumes.
		tap(notifications().get(0), true);
		assertTrue(!started());
		foreground(chat);
		runUntil(() -> shown(list).size() == 3);
	}

	@Test
	public void gcmBroadcastOfDataMessageIsHandledAndOtherMessageTypesAreIgnored() {
		start(me);
		ChatActivity chat = acceptInvitation(party, me);
		background(chat);
		String push = "{\"type\":\"CHAT_MESSAGE\",\"message\":\"Hello\",\"senderName\":\"Anna Nowak\"}";
		// A broadcast with a message type of deleted messages must be ignored, while the same
		// payload without the type becomes a notification.
		chat.sendBroadcast(gcm(push).putExtra("message_type", "deleted_messages"));
		runFor(300);
		assertTrue(notifications().isEmpty());
		chat.sendBroadcast(gcm(push));
		runUntil(() -> notifications().size() == 1);
		assertEquals(chat.getString(R.string.notification_chatMessage_textFormat, "Anna Nowak", "Hello"), text(notifications().get(0)));
	}

	// ---- helpers

	/**
	 * The roulette's way into a handshake as caller with the party it drew; the user takes the chat: the invitation
	 * goes out, and the app has the server's answer (the invitation id it matches the party's answer with).
	 */
	Activity call(Activity roulette) {
		// Starts the handshake as caller with the party's profile as the user sees it; null and
		// false are passed on as they stand.
		HandshakeActivity.startWithParams(roulette.getIntent(), roulette, HandshakeRole.CALLER, me.profile(party), null, false);
		Activity handshake = next(15000);
		handshake.findViewById(R.id.handshake_chatButton).performClick();
		// Waits until the invitation push reaches the party's device, then for the app's own REST
		// calls, so the app holds the server's invitation id.
		runUntil(() -> pushes().size() == 1);
		AppDriver.settleRestCalls();
		return handshake;
	}

	/** The invitation the party's device got. */
	String invitation() {
		// The first push to the party must be an invitation from the user; its invitation id is
		// returned for the party to answer.
		assertEquals("INVITATION", json(pushes().get(0)).get("type").getAsString());
		assertEquals(me.account.id, json(pushes().get(0)).get("userId").getAsString());
		return json(pushes().get(0)).get("chatInviteId").getAsString();
	}

	List<String> pushes() {
		// The pushes the server sent to the party's device, oldest first.
		return GoogleCloudMessaging.sentTo(partyDevice);
	}

	static Intent gcm(String message) {
		// The intent is limited to the app's package, so only the app's receivers get it, the way
		// GCM delivers.
		return new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(RuntimeEnvironment.getApplication().getPackageName())
				.putExtra("message", message);
	}

	static List<Notification> notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	static String text(Notification notification) {
		return shadowOf(notification).getContentText().toString();
	}

	/** The user taps the notification: NotificationActivity starts, on top of the app's screens when it runs. */
	static void tap(Notification notification, boolean appRuns) throws Exception {
		// Sending the intent only records the started activity; it is then built by hand so its
		// task-root flag can be set before it is created.
		notification.contentIntent.send();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class, intent);
		// Not being task root means screens of the app lie below it, which tells it the app is
		// running.
		shadowOf(controller.get()).setIsTaskRoot(!appRuns);
		controller.setup();
		// The notification screen must finish itself once it has routed the tap.
		assertTrue(controller.get().isFinishing());
	}

	/** The screen goes out of sight (the user went to the home screen). */
	static void background(Activity activity) {
		// Only the pause is called; the activity is neither stopped nor destroyed, so foreground
		// can resume it.
		new Instrumentation().callActivityOnPause(activity);
	}

	static void foreground(Activity activity) {
		new Instrumentation().callActivityOnResume(activity);
	}

}
