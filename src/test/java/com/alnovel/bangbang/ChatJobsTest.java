package com.alnovel.bangbang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnovel.bangbang.chat.ChatActivity;
import com.alnovel.bangbang.chat.emoji.EmojiBoardView;
import com.alnovel.bangbang.chat.emoji.EmojiImageSpan;
import com.alnovel.bangbang.chat.item.DateSeparatorChatItem;
import com.alnovel.bangbang.chat.list.ChatItemView;
import com.alnovel.bangbang.chat.list.ChatListView;
import com.alnovel.bangbang.chat.list.ChatLoadHistoryView;
import com.alnovel.bangbang.chat.list.ImageChatItemView;
import com.alnovel.bangbang.chat.list.TextChatItemView;
import com.alnovel.bangbang.chathistory.ChatHistoryActivity;
import com.alnovel.bangbang.contacts.ContactsActivity;
import com.alnovel.bangbang.emoji.Emoji;
import com.alnovel.bangbang.handshake.HandshakeActivity;
import com.alnovel.bangbang.handshake.HandshakeRole;
import com.alnovel.bangbang.images.Images;
import com.alnovel.bangbang.imageviewer.ImageViewerActivity;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.rating.RatingActivity;
import com.alnovel.bangbang.roulette.RouletteActivity;
import com.alnovel.bangbang.util.format.DateFormatUtility;
import com.alnovel.imageprovider.domain.ImageID;
import com.facebook.FacebookAccounts;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** Chat jobs (10 chat, 12 chat history): the signed-in user takes a chat the party invites to, and plays it. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	static final long BORN_1990 = 631152000000L, BORN_1995 = 788918400000L;
	/** Height the soft keyboard takes from the window. */
	static final int KEYBOARD = 300;

	AppDriver.Party me, party;
	ChatActivity chat;
	String chatId;

	@Before
	public void setUp() throws Exception {
		AppDriver.reset();
		me = user("Jan", "Kowalski", "MALE", BORN_1990);
		party = user("Anna", "Nowak", "FEMALE", BORN_1995);
	}

	// ---- Job 10: chat text

	@Test
	public void chatTextIsSentToServerAndPartyMessagesArriveByPolling() {
		openChat();
		assertEquals("Anna Nowak", ((TextView) chat.findViewById(R.id.chat_titleTextView)).getText().toString());
		assertNotNull(((ImageView) chat.findViewById(R.id.chat_partyPhotoImageView)).getDrawable());

		keyboard(chat, true);
		type("Hello Anna");
		chat.findViewById(R.id.chat_sendButton).performClick();
		String today = DateFormatUtility.formattedChatMessageDateSeparatorString(new GregorianCalendar()).toString();
		waitFor(() -> shown(list()).equals(Arrays.asList("-- " + today, "> Hello Anna")));
		JsonObject sent = read(party).get(0).getAsJsonObject();
		assertEquals("Hello Anna", sent.get("content").getAsString());
		ChatItemView sentRow = rows(list()).get(1);
		assertEquals(sent.get("timestamp").getAsLong(), sentRow.getChatItem().getDate().getTimeInMillis());
		assertEquals(new SimpleDateFormat("H:mm").format(new Date(sent.get("timestamp").getAsLong())),
				((TextView) sentRow.findViewById(R.id.chat_item_dateTextView)).getText().toString());
		assertEquals("", ((EditText) chat.findViewById(R.id.chat_inputEditText)).getText().toString());

		write(party, "Hi Jan");
		waitFor(() -> shown(list()).size() == 3);
		write(party, "How are you?");
		waitFor(() -> shown(list()).size() == 4);
		runFor(2500);
		assertEquals(Arrays.asList("-- " + today, "> Hello Anna", "< Hi Jan", "< How are you?"), shown(list()));
	}

	@Test
	public void emoticonsAreSentAsMainLiteralsAndShownAsEmojiImages() {
		openChat();
		keyboard(chat, true);
		type("Hi :-)");
		chat.findViewById(R.id.chat_toggleEmojiButton).performClick();
		EmojiBoardView board = chat.findViewById(R.id.chat_emojiBoard);
		assertEquals(0, board.getLayoutParams().height);
		keyboard(chat, false);
		assertEquals(KEYBOARD, board.getLayoutParams().height);

		GridView grid = board.findViewById(R.id.chat_emojiBoard_gridView);
		int heart = position(grid, "heart");
		grid.performItemClick(grid.getAdapter().getView(heart, null, grid), heart, heart);
		EditText input = chat.findViewById(R.id.chat_inputEditText);
		assertEquals(1, input.getText().getSpans(0, input.length(), EmojiImageSpan.class).length);
		chat.findViewById(R.id.chat_sendButton).performClick();
		waitFor(() -> read(party).size() == 1);
		assertEquals("Hi :)<3", read(party).get(0).getAsJsonObject().get("content").getAsString());
		waitFor(() -> shown(list()).size() == 2);
		assertEquals(Arrays.asList("smile", "heart"), emojis(rows(list()).get(1)));

		write(party, "Bye ;-)");
		waitFor(() -> shown(list()).size() == 3);
		assertEquals(Arrays.asList("wink"), emojis(rows(list()).get(2)));
	}

	// ---- Job 10: chat images

	@Test
	public void chosenPictureIsUploadedSentShownAndReceivedOneOpensInViewerWithZoom() throws Exception {
		openChat();
		chat.findViewById(R.id.chat_sendButton).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(1);
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(galleryPicture(jpeg(0xff2288aa, 800, 600))));

		waitFor(() -> read(party).size() == 1);
		String[] sent = read(party).get(0).getAsJsonObject().get("content").getAsString().split("\\[IMG\\]|;");
		assertEquals(Arrays.asList("", "800", "600"), Arrays.asList(sent[0], sent[2], sent[3]));
		assertEquals(800, decode(download(sent[1])).getWidth());
		waitFor(() -> shown(list()).size() == 2 && rows(list()).get(1).getId() == R.id.chat_item_image_sent
				&& image(rows(list()).get(1)) != null);

		String url = json(party.call("POST", "chat/" + chatId + "/photo", jpeg(0xff33aa22, 540, 540))).get("url").getAsString();
		write(party, "[IMG]" + url + ";540;540[IMG]");
		waitFor(() -> shown(list()).size() == 3 && image(rows(list()).get(2)) != null);
		assertEquals(Arrays.asList("> [image]", "< [image]"), shown(list()).subList(1, 3));

		ChatItemView received = child(list(), 2);
		received.performClick();
		Activity viewer = next();
		assertEquals(ImageViewerActivity.class, viewer.getClass());
		assertEquals(new ImageID(Images.TYPE_IN_CHAT_FULL_SIZE, url), viewer.getIntent().getSerializableExtra("EXTRA_IMAGE_ID"));
		ImageView full = viewer.findViewById(R.id.imageviewer_imageView);
		waitFor(() -> full.getDrawable() != null);
		assertEquals(540, ((BitmapDrawable) full.getDrawable()).getBitmap().getWidth());
		clock(100);
		float scale = scale(full);
		doubleTap(full);
		runFor(500);
		assertTrue(scale(full) > scale * 1.5f);
	}

	// ---- Job 10: chat commands

	@Test
	public void addToContactsSendsRequestAndPartysConfirmationMakesFriends() {
		openChat();
		sidepane(R.id.chat_sidepane_addToContactsButton);
		press(chat, "decisionDialog", R.id.dialog_confirmButton);
		waitFor(() -> message(chat, "messageDialog").equals(chat.getString(R.string.dialog_message_contactRequestSent_message)));
		assertEquals("[CONTACT-REQUEST]", read(party).get(0).getAsJsonObject().get("content").getAsString());
		press(chat, "messageDialog", R.id.dialog_cancelButton);

		write(party, "[CONTACT-CONFIRMED]");
		waitFor(() -> message(chat, "messageDialog").equals(chat.getString(R.string.dialog_message_contactConfirmed_message)));
		assertEquals(View.GONE, chat.findViewById(R.id.chat_sidepane_addToContactsButton).getVisibility());
		assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_sidepane_alreadyInContactsButton).getVisibility());
		assertTrue(me.call("GET", "profiles/me/friends", null).contains(party.account.id));
		assertTrue(shown(list()).isEmpty());
	}

	@Test
	public void partysRejectionShowsRejectedMessageAndPartysRequestCanBeConfirmed() {
		openChat();
		sidepane(R.id.chat_sidepane_addToContactsButton);
		press(chat, "decisionDialog", R.id.dialog_confirmButton);
		waitFor(() -> read(party).size() == 1);
		write(party, "[CONTACT-REJECT]");
		waitFor(() -> message(chat, "messageDialog").equals(chat.getString(R.string.dialog_message_contactRejected_message)));
		press(chat, "messageDialog", R.id.dialog_cancelButton);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_sidepane_addToContactsButton).getVisibility());
		assertTrue(me.call("GET", "profiles/me/friends", null).equals("[]"));

		write(party, "[CONTACT-REQUEST]");
		waitFor(() -> dialog(chat, "decisionDialog") != null && dialog(chat, "decisionDialog").isAdded()
				&& message(chat, "decisionDialog").equals(chat.getString(R.string.dialog_decision_confirmContact_message)));
		press(chat, "decisionDialog", R.id.dialog_confirmButton);
		waitFor(() -> read(party).size() == 2);
		assertEquals("[CONTACT-CONFIRMED]", read(party).get(1).getAsJsonObject().get("content").getAsString());
		assertTrue(party.call("GET", "profiles/me/friends", null).contains(me.account.id));
		assertEquals(View.GONE, chat.findViewById(R.id.chat_sidepane_addToContactsButton).getVisibility());
	}

	@Test
	public void blockEndsChatForBoth() {
		openChat();
		sidepane(R.id.chat_sidepane_blockButton);
		press(chat, "decisionDialog", R.id.dialog_confirmButton);
		waitFor(() -> message(chat, "errorDialog").equals(chat.getString(R.string.dialog_error_chatEnded_userBlocked_message)));
		party.call("GET", "chat/read/" + chatId + "?since=0", null);
		assertEquals(418, party.status);
		assertTrue(me.call("GET", "profiles/me/blocked", null).contains(party.account.id));
		press(chat, "errorDialog", R.id.dialog_cancelButton);
		assertEquals(RatingActivity.class, next().getClass());
	}

	@Test
	public void blockedSideSeesPartyBlockedMessage() {
		openChat();
		write(party, "[BLOCK-REQUEST]");
		waitFor(() -> message(chat, "errorDialog").equals(chat.getString(R.string.dialog_error_chatEnded_partyBlocked_message)));
		press(chat, "errorDialog", R.id.dialog_cancelButton);
		assertEquals(RatingActivity.class, next().getClass());
	}

	@Test
	public void endChatClosesItAndOpensRating() {
		openChat();
		sidepane(R.id.chat_sidepane_endChatButton);
		press(chat, "decisionDialog", R.id.dialog_confirmButton);
		Activity rating = next();
		assertEquals(RatingActivity.class, rating.getClass());
		assertTrue(chat.isFinishing());
		party.call("GET", "chat/read/" + chatId + "?since=0", null);
		assertEquals(410, party.status);
	}

	@Test
	public void partyEndingChatShowsChatEndedMessage() {
		openChat();
		party.call("DELETE", "chat/" + chatId, null);
		waitFor(() -> message(chat, "errorDialog").equals(chat.getString(R.string.dialog_error_chatEnded_message)));
		press(chat, "errorDialog", R.id.dialog_cancelButton);
		assertEquals(RatingActivity.class, next().getClass());
	}

	@Test
	public void endingChatWithFriendGoesBackAndShowsPastMessages() {
		pastChat(me, party, 2);
		openChat();
		assertEquals(View.GONE, chat.findViewById(R.id.chat_sidepane_addToContactsButton).getVisibility());
		waitFor(() -> shown(list()).size() == 3);
		assertEquals(Arrays.asList("< m1", "> m2"), shown(list()).subList(1, 3));
		chat.onBackPressed();
		press(chat, "decisionDialog", R.id.dialog_confirmButton);
		waitFor(chat::isFinishing);
		runFor(500);
		assertTrue(!started());
	}

	// ---- Job 12: chat history

	@Test
	public void chatHistoryShowsPastMessagesPortionByPortionAndConnectCallsAgain() {
		pastChat(me, party, 25);
		Activity roulette = start(me);
		Activity contacts = AppDriver.launch(ContactsActivity.class, new Intent(roulette, ContactsActivity.class).putExtras(roulette.getIntent()));
		ListView contactList = contacts.findViewById(R.id.contacts_contactsListView);
		waitFor(() -> contactList.getAdapter() != null && contactList.getAdapter().getCount() == 1);
		contactList.performItemClick(contactList.getAdapter().getView(0, null, contactList), 0, 0);
		ChatHistoryActivity history = (ChatHistoryActivity) next();
		assertEquals("Anna Nowak", ((TextView) history.findViewById(R.id.chathistory_titleTextView)).getText().toString());

		ChatListView list = history.findViewById(R.id.chathistory_messageListView);
		waitFor(() -> shown(list).size() == 19);
		assertEquals(messages(8, 25), shown(list).subList(1, 19));
		loadMore(list);
		waitFor(() -> shown(list).size() == 26);
		assertEquals(messages(1, 25), shown(list).subList(1, 26));
		loadMore(list);
		waitFor(() -> !(list.getAdapter().getView(0, null, list) instanceof ChatLoadHistoryView));
		assertEquals(26, shown(list).size());

		String partyDevice = device(party);
		history.findViewById(R.id.chathistory_connectButton).performClick();
		assertTrue(history.isFinishing());
		HandshakeActivity handshake = (HandshakeActivity) next();
		assertEquals(HandshakeRole.CALLER, handshake.getIntent().getSerializableExtra("EXTRA_ROLE"));
		assertEquals(party.account.id, ((Profile) handshake.getIntent().getSerializableExtra("EXTRA_PARTY_PROFILE")).getId());
		waitFor(() -> GoogleCloudMessaging.sentTo(partyDevice).size() == 1);
		JsonObject invitation = json(GoogleCloudMessaging.sentTo(partyDevice).get(0));
		assertEquals("INVITATION", invitation.get("type").getAsString());
		assertEquals(me.account.id, invitation.get("userId").getAsString());
		assertEquals(handshake.getString(R.string.handshake_headerConnecting),
				((TextView) handshake.findViewById(R.id.handshake_headerTextView)).getText().toString());
	}

	// ---- shared with PushJobsTest

	/** A user registered through the server as the app registers one: details and a 540x540 photo (the size the app uploads). */
	static AppDriver.Party user(String firstName, String lastName, String gender, long birthdate) {
		AppDriver.Party user = new AppDriver.Party(firstName, lastName).register(gender, birthdate);
		user.call("POST", "profiles/me/photo", jpeg(0xffcc6633, 540, 540));
		return user;
	}

	/**
	 * This device signs in with that user's account and starts: the screen the start reaches. From there on the app's
	 * clock runs as on a device, with the time the test waits (waitFor, runFor, next): Robolectric's choreographer would
	 * otherwise run every animation to its end at once, and the handshake's timers are animations.
	 */
	static Activity start(AppDriver.Party me) {
		FacebookAccounts.signIn(me.account.id);
		ShadowChoreographer.setPaused(true);
		Activity activity = follow(AppDriver.launchStartup());
		assertEquals(RouletteActivity.class, activity.getClass());
		return activity;
	}

	/** Launches what the app starts, one after the other, until a screen waits for the user (nothing started for 3 s). */
	static Activity follow(Activity activity) {
		while (true) {
			long end = System.currentTimeMillis() + 3000;
			waitFor(() -> started() || System.currentTimeMillis() > end);
			if (!started())
				return activity;
			activity = next();
		}
	}

	static boolean started() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
	}

	/** The party invites; the screen on top opens the handshake; the user takes the chat. */
	static ChatActivity acceptInvitation(AppDriver.Party party, AppDriver.Party me) {
		invite(party, me);
		Activity handshake = next();
		assertEquals(HandshakeActivity.class, handshake.getClass());
		handshake.findViewById(R.id.handshake_chatButton).performClick();
		return (ChatActivity) next();
	}

	/** The user's own device, registered with the server: the pushes its client gets are GoogleCloudMessaging.sentTo(it). */
	static String device(AppDriver.Party user) {
		String token = "device-" + UUID.randomUUID();
		user.call("POST", "device/register", "{\"deviceToken\":\"" + token + "\",\"os\":\"Android\",\"osVersion\":\"14\"}");
		return token;
	}

	static String invite(AppDriver.Party from, AppDriver.Party to) {
		return json(from.call("POST", "chat/invite", "{\"deviceToken\":\"\",\"userId\":\"" + to.account.id + "\"}")).get("chatInviteId").getAsString();
	}

	/** A chat the two had before, played through the server: messages from party (odd) and me (even), then they became friends. */
	static void pastChat(AppDriver.Party me, AppDriver.Party party, int messages) {
		String inviteId = invite(party, me);
		String id = json(me.call("POST", "chat/confirm_invitation", "{\"deviceToken\":\"\",\"chatInviteId\":\"" + inviteId + "\"}"))
				.get("chatId").getAsString();
		for (int i = 1; i <= messages; i++)
			write(i % 2 == 1 ? party : me, id, "m" + i);
		write(party, id, "[CONTACT-REQUEST]");
		write(me, id, "[CONTACT-CONFIRMED]");
		me.call("DELETE", "chat/" + id, null);
	}

	static void write(AppDriver.Party from, String chatId, String message) {
		JsonObject body = new JsonObject();
		body.addProperty("message", message);
		from.call("POST", "chat/write/" + chatId + "?since=0", body.toString());
		assertEquals(200, from.status);
	}

	/** Launches what the app starts next (waiting up to 15 s). */
	static Activity next() {
		waitFor(ChatJobsTest::started);
		return AppDriver.next(0);
	}

	/** Lets the app's clock run for that many milliseconds at once. */
	static void clock(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the app, its clock keeping pace with the time waited, until the condition holds (15 s bound). */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			clock(10);
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
		}
	}

	/** Runs the app for that long, its clock keeping pace. */
	static void runFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() >= end);
	}

	/** Opens or closes the soft keyboard as the window does: the content area shrinks by its height or grows back. */
	static void keyboard(Activity activity, boolean open) {
		clock(100);
		activity.findViewById(android.R.id.content).setPadding(0, 0, 0, open ? KEYBOARD : 0);
		clock(100);
	}

	static JsonObject json(String text) {
		return JsonParser.parseString(text).getAsJsonObject();
	}

	static Fragment dialog(FragmentActivity activity, String tag) {
		activity.getSupportFragmentManager().executePendingTransactions();
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	static String message(FragmentActivity activity, String tag) {
		Fragment dialog = dialog(activity, tag);
		return dialog == null || dialog.getView() == null ? ""
				: ((TextView) dialog.getView().findViewById(R.id.dialog_messageTextView)).getText().toString();
	}

	static void press(FragmentActivity activity, String tag, int button) {
		dialog(activity, tag).getView().findViewById(button).performClick();
		runFor(10);
	}

	static byte[] jpeg(int color, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/**
	 * Every row the chat list shows, as its adapter gives it to the list. These copies are never attached, so their
	 * show animation is stopped (Robolectric runs animations of detached views too, which no device draws).
	 */
	static List<ChatItemView> rows(ListView list) {
		List<ChatItemView> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row instanceof ChatItemView) {
				((ChatItemView) row).resetAnimation();
				rows.add((ChatItemView) row);
			}
		}
		return rows;
	}

	/** The rows as the user reads them: "-- date" separators, "> " sent and "< " received texts or images. */
	static List<String> shown(ListView list) {
		List<String> shown = new ArrayList<>();
		for (ChatItemView row : rows(list)) {
			String side = row.getChatItem().isReceived() ? "< " : "> ";
			if (row.getChatItem() instanceof DateSeparatorChatItem)
				shown.add("-- " + ((TextView) row.findViewById(R.id.chat_item_dateTextView)).getText());
			else if (row instanceof TextChatItemView)
				shown.add(side + ((TextView) row.findViewById(R.id.chat_item_textView)).getText());
			else if (row instanceof ImageChatItemView)
				shown.add(side + "[image]");
		}
		return shown;
	}

	// ---- helpers of this class

	void openChat() {
		start(me);
		chat = acceptInvitation(party, me);
		chatId = chat.getIntent().getStringExtra("EXTRA_CHAT_ID");
	}

	ChatListView list() {
		return chat.findViewById(R.id.chat_messageListView);
	}

	void write(AppDriver.Party from, String message) {
		write(from, chatId, message);
	}

	JsonArray read(AppDriver.Party reader) {
		return json(reader.call("GET", "chat/read/" + chatId + "?since=0", null)).getAsJsonArray("messages");
	}

	void type(String text) {
		EditText input = chat.findViewById(R.id.chat_inputEditText);
		input.setText(text);
		input.setSelection(input.length());
	}

	void sidepane(int button) {
		chat.findViewById(R.id.chat_sidepaneButton).performClick();
		clock(1500);
		assertTrue(chat.findViewById(button).isEnabled());
		chat.findViewById(button).performClick();
		clock(1500);
	}

	static List<String> messages(int from, int to) {
		List<String> messages = new ArrayList<>();
		for (int i = from; i <= to; i++)
			messages.add((i % 2 == 1 ? "< m" : "> m") + i);
		return messages;
	}

	static void loadMore(ChatListView list) {
		View load = list.getAdapter().getView(0, null, list);
		assertTrue(load instanceof ChatLoadHistoryView);
		assertEquals(View.VISIBLE, load.findViewById(R.id.chat_item_loadhistory_button).getVisibility());
		load.findViewById(R.id.chat_item_loadhistory_button).performClick();
	}

	static int position(GridView grid, String emojiName) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (((Emoji) grid.getAdapter().getItem(i)).getName().equals(emojiName))
				return i;
		throw new AssertionError(emojiName);
	}

	static List<String> emojis(ChatItemView row) {
		CharSequence text = ((TextView) row.findViewById(R.id.chat_item_textView)).getText();
		List<String> names = new ArrayList<>();
		for (EmojiImageSpan span : ((Spanned) text).getSpans(0, text.length(), EmojiImageSpan.class))
			names.add(span.getEmoji().getName());
		return names;
	}

	static android.graphics.drawable.Drawable image(ChatItemView row) {
		return ((ImageView) row.findViewById(R.id.chat_item_imageView)).getDrawable();
	}

	/** The row the list has laid out on screen at that adapter position. */
	static ChatItemView child(ListView list, int position) {
		clock(100);
		return (ChatItemView) list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static float scale(ImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	static void doubleTap(View view) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
	}

	static byte[] download(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	static Bitmap decode(byte[] jpeg) {
		return android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
	}

	/** A picture in the gallery as a picker hands it back: a content Uri of a JPEG file. */
	static Uri galleryPicture(byte[] jpeg) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(jpeg);
		}
		Robolectric.setupContentProvider(Gallery.class, Gallery.AUTHORITY);
		return Uri.parse("content://" + Gallery.AUTHORITY + "/images/" + Uri.encode(file.getAbsolutePath()));
	}

	/** The gallery's media provider: the path column and the file of a picture. */
	public static class Gallery extends ContentProvider {
		static final String AUTHORITY = "test.gallery";

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
			cursor.addRow(new Object[] { uri.getLastPathSegment() });
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
			return ParcelFileDescriptor.open(new File(uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

}
