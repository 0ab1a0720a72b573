package com.alnovel.bangbang;

import static com.alnovel.bangbang.ChatJobsTest.acceptInvitation;
import static com.alnovel.bangbang.ChatJobsTest.invite;
import static com.alnovel.bangbang.ChatJobsTest.json;
import static com.alnovel.bangbang.ChatJobsTest.message;
import static com.alnovel.bangbang.ChatJobsTest.follow;
import static com.alnovel.bangbang.ChatJobsTest.next;
import static com.alnovel.bangbang.ChatJobsTest.runFor;
import static com.alnovel.bangbang.ChatJobsTest.started;
import static com.alnovel.bangbang.ChatJobsTest.shown;
import static com.alnovel.bangbang.ChatJobsTest.start;
import static com.alnovel.bangbang.ChatJobsTest.user;
import static com.alnovel.bangbang.ChatJobsTest.waitFor;
import static com.alnovel.bangbang.ChatJobsTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alnovel.bangbang.chat.ChatActivity;
import com.alnovel.bangbang.chat.list.ChatListView;
import com.alnovel.bangbang.handshake.HandshakeActivity;
import com.alnovel.bangbang.handshake.HandshakeRole;
import com.alnovel.bangbang.notifications.NotificationActivity;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.startup.StartupActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;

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

	AppDriver.Party me, party;
	/** The party's own device, where the server pushes what the party's client gets. */
	String partyDevice;

	@Before
	public void setUp() throws Exception {
		AppDriver.reset();
		me = user("Jan", "Kowalski", "MALE", ChatJobsTest.BORN_1990);
		party = user("Anna", "Nowak", "FEMALE", ChatJobsTest.BORN_1995);
		partyDevice = ChatJobsTest.device(party);
	}

	@Test
	public void invitationReachesListeningScreenAsHandshake() {
		start(me);
		String invitation = invite(party, me);
		Activity handshake = next();
		assertEquals(HandshakeActivity.class, handshake.getClass());
		assertEquals(HandshakeRole.RECIPIENT, handshake.getIntent().getSerializableExtra("EXTRA_ROLE"));
		assertEquals(invitation, handshake.getIntent().getStringExtra("EXTRA_INVITATION_ID"));
		assertEquals(party.account.id, ((Profile) handshake.getIntent().getSerializableExtra("EXTRA_PARTY_PROFILE")).getId());
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void invitationWithNoScreenBecomesNotificationWhoseTapOpensHandshake() throws Exception {
		Activity roulette = start(me);
		background(roulette);
		String invitation = invite(party, me);
		waitFor(() -> notifications().size() == 1);
		assertEquals(roulette.getString(R.string.notification_chatInvitation_someone_text), text(notifications().get(0)));

		tap(notifications().get(0), true);
		Activity handshake = next();
		assertEquals(HandshakeActivity.class, handshake.getClass());
		assertEquals(HandshakeRole.RECIPIENT, handshake.getIntent().getSerializableExtra("EXTRA_ROLE"));
		assertEquals(invitation, handshake.getIntent().getStringExtra("EXTRA_INVITATION_ID"));
		handshake.findViewById(R.id.handshake_chatButton).performClick();
		assertEquals(ChatActivity.class, next().getClass());
		assertEquals("CONFIRMATION", json(pushes().get(0)).get("type").getAsString());
	}

	@Test
	public void invitationNotificationTapStartsAppThroughStartupWhenItDoesNotRun() throws Exception {
		Activity roulette = start(me);
		roulette.finish();
		background(roulette);
		new Instrumentation().callActivityOnDestroy(roulette);
		String invitation = invite(party, me);
		waitFor(() -> notifications().size() == 1);

		tap(notifications().get(0), false);
		Activity startup = next();
		assertEquals(StartupActivity.class, startup.getClass());
		Activity handshake = follow(startup);
		assertEquals(HandshakeActivity.class, handshake.getClass());
		assertEquals(invitation, handshake.getIntent().getStringExtra("EXTRA_INVITATION_ID"));
	}

	@Test
	public void confirmationWhileWaitingInBackgroundBecomesNotificationAndChatOpensOnReturn() throws Exception {
		Activity handshake = call(start(me));
		background(handshake);
		String chatId = json(party.call("POST", "chat/confirm_invitation",
				"{\"deviceToken\":\"" + partyDevice + "\",\"chatInviteId\":\"" + invitation() + "\"}")).get("chatId").getAsString();
		waitFor(() -> notifications().size() == 1);
		assertEquals(handshake.getString(R.string.notification_chatConfirmation_textFormat, "Anna Nowak"), text(notifications().get(0)));

		tap(notifications().get(0), true);
		assertTrue(!started());
		foreground(handshake);
		Activity chat = next();
		assertEquals(ChatActivity.class, chat.getClass());
		assertEquals(chatId, chat.getIntent().getStringExtra("EXTRA_CHAT_ID"));
	}

	@Test
	public void rejectionReachesWaitingCallerAsRejectionMessage() {
		HandshakeActivity handshake = (HandshakeActivity) call(start(me));
		party.call("DELETE", "chat/invite/" + invitation(), null);
		waitFor(() -> message(handshake, "messageDialog").equals(handshake.getString(R.string.dialog_message_handshakeRejection_message)));
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void chatMessageWithChatInBackgroundBecomesNotification() throws Exception {
		start(me);
		ChatActivity chat = acceptInvitation(party, me);
		String chatId = chat.getIntent().getStringExtra("EXTRA_CHAT_ID");
		ChatListView list = chat.findViewById(R.id.chat_messageListView);
		write(party, chatId, "Hi Jan");
		waitFor(() -> shown(list).size() == 2);
		runFor(500);
		assertTrue(notifications().isEmpty());

		background(chat);
		write(party, chatId, "Are you there?");
		waitFor(() -> notifications().size() == 1);
		assertEquals(chat.getString(R.string.notification_chatMessage_textFormat, "Anna Nowak", "Are you there?"), text(notifications().get(0)));
		tap(notifications().get(0), true);
		assertTrue(!started());
		foreground(chat);
		waitFor(() -> shown(list).size() == 3);
	}

	@Test
	public void gcmBroadcastOfDataMessageIsHandledAndOtherMessageTypesAreIgnored() {
		start(me);
		ChatActivity chat = acceptInvitation(party, me);
		background(chat);
		String push = "{\"type\":\"CHAT_MESSAGE\",\"message\":\"Hello\",\"senderName\":\"Anna Nowak\"}";
		chat.sendBroadcast(gcm(push).putExtra("message_type", "deleted_messages"));
		runFor(300);
		assertTrue(notifications().isEmpty());
		chat.sendBroadcast(gcm(push));
		waitFor(() -> notifications().size() == 1);
		assertEquals(chat.getString(R.string.notification_chatMessage_textFormat, "Anna Nowak", "Hello"), text(notifications().get(0)));
	}

	// ---- helpers

	/** The roulette's way into a handshake as caller with the party it drew; the user takes the chat: the invitation goes out. */
	Activity call(Activity roulette) {
		Profile profile = new Gson().fromJson(me.call("GET", "profiles/" + party.account.id, null), Profile.class);
		HandshakeActivity.startWithParams(roulette.getIntent(), roulette, HandshakeRole.CALLER, profile, null, false);
		Activity handshake = next();
		handshake.findViewById(R.id.handshake_chatButton).performClick();
		waitFor(() -> pushes().size() == 1);
		return handshake;
	}

	/** The invitation the party's device got. */
	String invitation() {
		assertEquals("INVITATION", json(pushes().get(0)).get("type").getAsString());
		assertEquals(me.account.id, json(pushes().get(0)).get("userId").getAsString());
		return json(pushes().get(0)).get("chatInviteId").getAsString();
	}

	List<String> pushes() {
		return GoogleCloudMessaging.sentTo(partyDevice);
	}

	static Intent gcm(String message) {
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
		notification.contentIntent.send();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class, intent);
		shadowOf(controller.get()).setIsTaskRoot(!appRuns);
		controller.setup();
		assertTrue(controller.get().isFinishing());
	}

	/** The screen goes out of sight (the user went to the home screen). */
	static void background(Activity activity) {
		new Instrumentation().callActivityOnPause(activity);
	}

	static void foreground(Activity activity) {
		new Instrumentation().callActivityOnResume(activity);
	}

}
