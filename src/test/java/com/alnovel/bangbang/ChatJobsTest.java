/*
 * Tests the chat and chat-history screens end to end. Each test signs the device in up to the
 * roulette, has the party invite through the server, and takes the chat from the handshake screen.
 * It then checks what the ChatActivity shows and what the server stored, reading back over HTTP as
 * the party. The chat list is read by building every adapter row and flattening it to strings such
 * as "> text", "< text" or "-- date". Dialogs are found by tag, and later screens are taken with
 * AppDriver.next.
 */
package com.alnovel.bangbang;

import static com.alnovel.bangbang.AppDriver.awaitDialogTitle;
import static com.alnovel.bangbang.AppDriver.bornYearsAgo;
import static com.alnovel.bangbang.AppDriver.clock;
import static com.alnovel.bangbang.AppDriver.decode;
import static com.alnovel.bangbang.AppDriver.dialog;
import static com.alnovel.bangbang.AppDriver.dialogMessage;
import static com.alnovel.bangbang.AppDriver.download;
import static com.alnovel.bangbang.AppDriver.jpeg;
import static com.alnovel.bangbang.AppDriver.json;
import static com.alnovel.bangbang.AppDriver.next;
import static com.alnovel.bangbang.AppDriver.press;
import static com.alnovel.bangbang.AppDriver.runFor;
import static com.alnovel.bangbang.AppDriver.runUntil;
import static com.alnovel.bangbang.AppDriver.settleRestCalls;
import static com.alnovel.bangbang.AppDriver.started;
import static com.alnovel.bangbang.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnovel.bangbang.AppDriver.Party;
import com.alnovel.bangbang.chat.ChatActivity;
import com.alnovel.bangbang.chat.ChatMessage;
import com.alnovel.bangbang.chat.emoji.EmojiBoardView;
import com.alnovel.bangbang.chat.emoji.EmojiImageSpan;
import com.alnovel.bangbang.chat.item.DateSeparatorChatItem;
import com.alnovel.bangbang.chat.lib.Chat;
import com.alnovel.bangbang.chat.lib.ChatListener;
import com.alnovel.bangbang.chat.list.ChatItemView;
import com.alnovel.bangbang.chat.list.ChatListView;
import com.alnovel.bangbang.chat.list.ChatLoadHistoryView;
import com.alnovel.bangbang.chat.list.ImageChatItemView;
import com.alnovel.bangbang.chat.list.TextChatItemView;
import com.alnovel.bangbang.chathistory.ChatHistoryActivity;
import com.alnovel.bangbang.contacts.ContactsActivity;
import com.alnovel.bangbang.context.Beans;
import com.alnovel.bangbang.emoji.Emoji;
import com.alnovel.bangbang.emoji.EmojiParser;
import com.alnovel.bangbang.handshake.HandshakeActivity;
import com.alnovel.bangbang.handshake.HandshakeRole;
import com.alnovel.bangbang.images.Images;
import com.alnovel.bangbang.imageviewer.ImageViewerActivity;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.rating.RatingActivity;
import com.alnovel.bangbang.util.format.DateFormatUtility;
import com.alnovel.imageprovider.domain.ImageID;
import com.facebook.FacebookAccounts;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import replacement.server.ApiServer;

/** Chat jobs (10 chat, 12 chat history): the signed-in user takes a chat the party invites to, and plays it. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	/** Height the soft keyboard takes from the window. */
	static final int KEYBOARD = 300;

	/**
	 * Registered fresh in setUp for every test. me is the account this device signs in with; party
	 * is the other side, played over HTTP.
	 */
	Party me, party;
	/**
	 * Set by openChat; null in tests that never open a chat.
	 */
	ChatActivity chat;
	/**
	 * The chat id the chat screen was started with; read uses it for server reads.
	 */
	String chatId;

	@Before
	public void setUp() throws Exception {
		// Reset comes before registration, so both users land on an emptied server.
		AppDriver.reset();
		me = new Party("Jan", "Kowalski").register("MALE", bornYearsAgo(36));
		party = new Party("Anna", "Nowak").register("FEMALE", bornYearsAgo(31));
	}

	// ---- Job 10: chat text

	@Test
	public void chatTextIsSentToServerAndPartyMessagesArriveByPolling() {
		openChat();
		assertEquals("Anna Nowak", text(chat, R.id.chat_titleTextView));
		assertNotNull(((ImageView) chat.findViewById(R.id.chat_partyPhotoImageView)).getDrawable());

		keyboard(chat, true);
		type("Hello Anna");
		chat.findViewById(R.id.chat_sendButton).performClick();
		// The app's own formatter builds today's separator text, so the comparison does not depend
		// on the locale format.
		String today = DateFormatUtility.formattedChatMessageDateSeparatorString(new GregorianCalendar()).toString();
		runUntil(() -> shown(list()).equals(Arrays.asList("-- " + today, "> Hello Anna")));
		// The party reads the server's copy to check what the app really sent.
		JsonObject sent = read(party).get(0).getAsJsonObject();
		assertEquals("Hello Anna", sent.get("content").getAsString());
		ChatItemView sentRow = rows(list()).get(1);
		// The row's date and its H:mm label match the server's timestamp for the message.
		assertEquals(sent.get("timestamp").getAsLong(), sentRow.getChatItem().getDate().getTimeInMillis());
		assertEquals(new SimpleDateFormat("H:mm").format(new Date(sent.get("timestamp").getAsLong())),
				((TextView) sentRow.findViewById(R.id.chat_item_dateTextView)).getText().toString());
		assertEquals("", text(chat, R.id.chat_inputEditText));

		// Each write is awaited on its own, so each one arrives through a separate poll.
		party.write(chatId, "Hi Jan");
		runUntil(() -> shown(list()).size() == 3);
		party.write(chatId, "How are you?");
		runUntil(() -> shown(list()).size() == 4);
		// The extra 2.5 s of polling must add no duplicate rows.
		runFor(2500);
		assertEquals(Arrays.asList("-- " + today, "> Hello Anna", "< Hi Jan", "< How are you?"), shown(list()));
	}

	@Test
	public void emoticonsAreSentAsMainLiteralsAndShownAsEmojiImages() {
		openChat();
		keyboard(chat, true);
		type("Hi :-)");
		// The board is toggled while the keyboard is open: its height stays 0 until the keyboard
		// closes, then it takes the keyboard's 300.
		chat.findViewById(R.id.chat_toggleEmojiButton).performClick();
		EmojiBoardView board = chat.findViewById(R.id.chat_emojiBoard);
		assertEquals(0, board.getLayoutParams().height);
		keyboard(chat, false);
		assertEquals(KEYBOARD, board.getLayoutParams().height);

		GridView grid = board.findViewById(R.id.chat_emojiBoard_gridView);
		// Looked up by name, so the grid's order does not matter.
		int heart = position(grid, "heart");
		grid.performItemClick(grid.getAdapter().getView(heart, null, grid), heart, heart);
		EditText input = chat.findViewById(R.id.chat_inputEditText);
		assertEquals(1, input.getText().getSpans(0, input.length(), EmojiImageSpan.class).length);
		chat.findViewById(R.id.chat_sendButton).performClick();
		runUntil(() -> read(party).size() == 1);
		// The typed ":-)" goes out as ":)" and the picked heart as "<3".
		assertEquals("Hi :)<3", read(party).get(0).getAsJsonObject().get("content").getAsString());
		runUntil(() -> shown(list()).size() == 2);
		// Both literals come back as emoji spans in the sent row, named smile and heart.
		assertEquals(Arrays.asList("smile", "heart"), emojis(rows(list()).get(1)));

		party.write(chatId, "Bye ;-)");
		runUntil(() -> shown(list()).size() == 3);
		// The party's ";-)" arrives as the wink emoji.
		assertEquals(Arrays.asList("wink"), emojis(rows(list()).get(2)));

		// a selection made backward, from the end to after "a", is replaced too
		type("abc");
		// Anchor 3, focus 1: "bc" is selected, and picking the heart gives "a <3 " with the span
		// starting at index 1.
		input.setSelection(3, 1);
		grid.performItemClick(grid.getAdapter().getView(heart, null, grid), heart, heart);
		assertEquals("a <3 ", input.getText().toString());
		assertEquals(1, input.getText().getSpanStart(input.getText().getSpans(0, input.length(), EmojiImageSpan.class)[0]));
	}

	// ---- Job 10: chat images

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // real decoding: a file that is no picture gives no bitmap
	public void chosenPictureIsUploadedSentShownAndReceivedOneOpensInViewerWithZoom() throws Exception {
		openChat();
		// a file that is no picture: an error, and nothing is sent
		chat.findViewById(R.id.chat_sendButton).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The result is handed straight back as the picker would return it, pointing at a file
		// that is no picture.
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(galleryPicture("no picture".getBytes())));
		runUntil(() -> dialog(chat, "errorDialog") != null);
		press(chat, "errorDialog", R.id.dialog_cancelButton);
		assertEquals(0, read(party).size());

		chat.findViewById(R.id.chat_sendButton).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(1);
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		// An 800x600 JPEG, through the gallery provider.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(galleryPicture(jpeg(0xff2288aa, 800, 600))));

		runUntil(() -> read(party).size() == 1);
		// The content is "[IMG]url;800;600[IMG]". Splitting on "[IMG]" or ";" gives "", url,
		// "800", "600"; the trailing empty part is dropped by split.
		String[] sent = read(party).get(0).getAsJsonObject().get("content").getAsString().split("\\[IMG\\]|;");
		assertEquals(Arrays.asList("", "800", "600"), Arrays.asList(sent[0], sent[2], sent[3]));
		// The uploaded file is downloaded back and still 800 wide.
		assertEquals(800, decode(download(sent[1])).getWidth());
		runUntil(() -> shown(list()).size() == 2 && rows(list()).get(1).getId() == R.id.chat_item_image_sent
				&& image(rows(list()).get(1)) != null);

		// The party uploads its own photo, gets its URL and sends it in the same image format.
		String url = json(party.call("POST", "chat/" + chatId + "/photo", jpeg(0xff33aa22, 540, 540))).get("url").getAsString();
		party.write(chatId, "[IMG]" + url + ";540;540[IMG]");
		runUntil(() -> shown(list()).size() == 3 && image(rows(list()).get(2)) != null);
		assertEquals(Arrays.asList("> [image]", "< [image]"), shown(list()).subList(1, 3));

		// child takes the row the list laid out, not a copy from rows, so the click goes through
		// the list's own view.
		ChatItemView received = child(list(), 2);
		received.performClick();
		Activity viewer = next(15000);
		assertEquals(ImageViewerActivity.class, viewer.getClass());
		// The viewer gets the full-size image type with the party's URL.
		assertEquals(new ImageID(Images.TYPE_IN_CHAT_FULL_SIZE, url), viewer.getIntent().getSerializableExtra("EXTRA_IMAGE_ID"));
		ImageView full = viewer.findViewById(R.id.imageviewer_imageView);
		runUntil(() -> full.getDrawable() != null);
		assertEquals(540, ((BitmapDrawable) full.getDrawable()).getBitmap().getWidth());
		// The looper runs 100 ms so the viewer's layout is done before the first scale is read.
		clock(100);
		float scale = scale(full);
		doubleTap(full);
		// The choreographer is paused, so the zoom needs runFor to play out; afterwards the scale
		// must be more than 1.5 times the start.
		runFor(500);
		assertTrue(scale(full) > scale * 1.5f);
	}

	// ---- Job 10: chat commands

	@Test
	public void addToContactsSendsRequestAndPartysConfirmationMakesFriends() {
		openChat();
		// sidepane opens the pane, presses the button, and waits out the animations.
		sidepane(R.id.chat_sidepane_addToContactsButton);
		press(chat, "decisionDialog", R.id.dialog_confirmButton);
		runUntil(() -> chat.getString(R.string.dialog_message_contactRequestSent_message).equals(dialogMessage(chat, "messageDialog")));
		// The request goes out as a command literal in the content.
		assertEquals("[CONTACT-REQUEST]", read(party).get(0).getAsJsonObject().get("content").getAsString());
		press(chat, "messageDialog", R.id.dialog_cancelButton);

		party.write(chatId, "[CONTACT-CONFIRMED]");
		runUntil(() -> chat.getString(R.string.dialog_message_contactConfirmed_message).equals(dialogMessage(chat, "messageDialog")));
		assertEquals(View.GONE, chat.findViewById(R.id.chat_sidepane_addToContactsButton).getVisibility());
		assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_sidepane_alreadyInContactsButton).getVisibility());
		assertTrue(me.call("GET", "profiles/me/friends", null).contains(party.account.id));
		// Commands add no row, not even a date separator.
		assertTrue(shown(list()).isEmpty());
	}

	@Test
	public void partysRejectionShowsRejectedMessageAndPartysRequestCanBeConfirmed() {
		openChat();
		sidepane(R.id.chat_sidepane_addToContactsButton);
		press(chat, "decisionDialog", R.id.dialog_confirmButton);
		// The request must reach the server before the rejection is written, so the two messages
		// keep their order.
		runUntil(() -> read(party).size() == 1);
		party.write(chatId, "[CONTACT-REJECT]");
		runUntil(() -> chat.getString(R.string.dialog_message_contactRejected_message).equals(dialogMessage(chat, "messageDialog")));
		press(chat, "messageDialog", R.id.dialog_cancelButton);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_sidepane_addToContactsButton).getVisibility());
		// After a rejection the server's friend list is the empty JSON array.
		assertTrue(me.call("GET", "profiles/me/friends", null).equals("[]"));

		party.write(chatId, "[CONTACT-REQUEST]");
		// Earlier dialogs have been dismissed, so the wait is for a newly added decision dialog
		// showing the confirm-contact message.
		runUntil(() -> dialog(chat, "decisionDialog") != null && dialog(chat, "decisionDialog").isAdded()
				&& chat.getString(R.string.dialog_decision_confirmContact_message).equals(dialogMessage(chat, "decisionDialog")));
		press(chat, "decisionDialog", R.id.dialog_confirmButton);
		runUntil(() -> read(party).size() == 2);
		// The confirmation is the second message in the chat, after the first request.
		assertEquals("[CONTACT-CONFIRMED]", read(party).get(1).getAsJsonObject().get("content").getAsString());
		assertTrue(party.call("GET", "profiles/me/friends", null).contains(me.account.id));
		assertEquals(View.GONE, chat.findViewById(R.id.chat_sidepane_addToContactsButton).getVisibility());
	}

	@Test
	public void blockEndsChatForBoth() {
		openChat();
		sidepane(R.id.chat_sidepane_blockButton);
		press(chat, "decisionDialog", R.id.dialog_confirmButton);
		runUntil(() -> chat.getString(R.string.dialog_error_chatEnded_userBlocked_message).equals(dialogMessage(chat, "errorDialog")));
		// The party reading after the block gets status 418.
		party.call("GET", "chat/read/" + chatId + "?since=0", null);
		assertEquals(418, party.status);
		assertTrue(me.call("GET", "profiles/me/blocked", null).contains(party.account.id));
		press(chat, "errorDialog", R.id.dialog_cancelButton);
		// Dismissing the error moves the app on to rating.
		assertEquals(RatingActivity.class, next(15000).getClass());
	}

	@Test
	public void blockedSideSeesPartyBlockedMessage() {
		openChat();
		party.write(chatId, "[BLOCK-REQUEST]");
		runUntil(() -> chat.getString(R.string.dialog_error_chatEnded_partyBlocked_message).equals(dialogMessage(chat, "errorDialog")));
		press(chat, "errorDialog", R.id.dialog_cancelButton);
		assertEquals(RatingActivity.class, next(15000).getClass());
	}

	@Test
	public void sendAfterPartysBlockShowsPartyBlockedMessage() {
		openChat();
		keyboard(chat, true);
		type("Hi");
		// No REST call of the app is under way when the party writes the block and send is
		// pressed.
		settleRestCalls();
		party.write(chatId, "[BLOCK-REQUEST]");
		chat.findViewById(R.id.chat_sendButton).performClick();
		runUntil(() -> chat.getString(R.string.dialog_error_chatEnded_partyBlocked_message).equals(dialogMessage(chat, "errorDialog")));
		press(chat, "errorDialog", R.id.dialog_cancelButton);
		assertEquals(RatingActivity.class, next(15000).getClass());
	}

	@Test
	public void endChatClosesItAndOpensRating() {
		openChat();
		sidepane(R.id.chat_sidepane_endChatButton);
		press(chat, "decisionDialog", R.id.dialog_confirmButton);
		Activity rating = next(15000);
		assertEquals(RatingActivity.class, rating.getClass());
		assertTrue(chat.isFinishing());
		party.call("GET", "chat/read/" + chatId + "?since=0", null);
		// The party reading the ended chat gets status 410.
		assertEquals(410, party.status);
	}

	/** Ending the chat with the server down, or refusing, shows the error and keeps the chat. */
	@Test
	public void endChatFailuresKeepTheChat() {
		openChat();
		// Calls are settled first, so none is under way when the server stops.
		settleRestCalls();
		ApiServer.stop();
		sidepane(R.id.chat_sidepane_endChatButton);
		press(chat, "decisionDialog", R.id.dialog_confirmButton);
		// While the server is down, the network error is shown and the progress dialog is gone.
		assertEquals("Network error", awaitDialogTitle(chat, "errorDialog"));
		assertNull(dialog(chat, "progressDialog"));
		press(chat, "errorDialog", R.id.dialog_cancelButton);
		ApiServer.start();
		// the token the device holds is revoked: the server answers 401
		FacebookAccounts.register(me.account.id, "Jan", null, "Kowalski", me.account.pictureUrl);
		chat.findViewById(R.id.chat_sidepane_endChatButton).performClick();
		press(chat, "decisionDialog", R.id.dialog_confirmButton);
		// The wait ends either when the chat finishes or when the progress dialog is gone; only
		// the second may happen.
		runUntil(() -> chat.isFinishing() || dialog(chat, "progressDialog") == null);
		assertFalse(chat.isFinishing());
	}

	@Test
	public void partyEndingChatShowsChatEndedMessage() {
		openChat();
		// The party deletes the chat on the server; the app learns of it by polling.
		party.call("DELETE", "chat/" + chatId, null);
		runUntil(() -> chat.getString(R.string.dialog_error_chatEnded_message).equals(dialogMessage(chat, "errorDialog")));
		press(chat, "errorDialog", R.id.dialog_cancelButton);
		assertEquals(RatingActivity.class, next(15000).getClass());
	}

	@Test
	public void endingChatWithFriendGoesBackAndShowsPastMessages() {
		// After pastChat the two are friends, so add-to-contacts is hidden and the past messages
		// are listed.
		pastChat(me, party, 2);
		openChat();
		assertEquals(View.GONE, chat.findViewById(R.id.chat_sidepane_addToContactsButton).getVisibility());
		runUntil(() -> shown(list()).size() == 3);
		// m1 was written by the party and m2 by me, shown after one separator.
		assertEquals(Arrays.asList("< m1", "> m2"), shown(list()).subList(1, 3));
		chat.onBackPressed();
		press(chat, "decisionDialog", R.id.dialog_confirmButton);
		runUntil(chat::isFinishing);
		runFor(500);
		// Closing a chat with a friend starts no activity, so no rating screen appears.
		assertTrue(!started());
	}

	// ---- Job 12: chat history

	@Test
	public void chatHistoryShowsPastMessagesPortionByPortionAndConnectCallsAgain() {
		// 25 past messages give three portions to load.
		pastChat(me, party, 25);
		Activity roulette = start(me);
		// The contacts screen gets the roulette's extras, as the app passes them.
		Activity contacts = AppDriver.launch(ContactsActivity.class, new Intent(roulette, ContactsActivity.class).putExtras(roulette.getIntent()));
		ListView contactList = contacts.findViewById(R.id.contacts_contactsListView);
		runUntil(() -> contactList.getAdapter() != null && contactList.getAdapter().getCount() == 1);
		contactList.performItemClick(contactList.getAdapter().getView(0, null, contactList), 0, 0);
		ChatHistoryActivity history = (ChatHistoryActivity) next(15000);
		assertEquals("Anna Nowak", text(history, R.id.chathistory_titleTextView));

		ChatListView list = history.findViewById(R.id.chathistory_messageListView);
		// The first portion holds m8 to m25, 18 messages, plus one separator: 19 rows.
		runUntil(() -> shown(list).size() == 19);
		assertEquals(messages(8, 25), shown(list).subList(1, 19));
		loadMore(list);
		// The next portion completes m1 to m25, plus the separator: 26 rows.
		runUntil(() -> shown(list).size() == 26);
		assertEquals(messages(1, 25), shown(list).subList(1, 26));
		loadMore(list);
		// A third load finds nothing more; the load row goes away and the count stays 26.
		runUntil(() -> !(list.getAdapter().getView(0, null, list) instanceof ChatLoadHistoryView));
		assertEquals(26, shown(list).size());

		// The device is registered before connecting, so the invitation push is recorded for its
		// token.
		String partyDevice = party.registerDevice();
		history.findViewById(R.id.chathistory_connectButton).performClick();
		// The history screen finishes as soon as connect is pressed.
		assertTrue(history.isFinishing());
		HandshakeActivity handshake = (HandshakeActivity) next(15000);
		assertEquals(HandshakeRole.CALLER, handshake.getIntent().getSerializableExtra("EXTRA_ROLE"));
		assertEquals(party.account.id, ((Profile) handshake.getIntent().getSerializableExtra("EXTRA_PARTY_PROFILE")).getId());
		// Exactly one push reaches the party's device: an INVITATION naming me.
		runUntil(() -> GoogleCloudMessaging.sentTo(partyDevice).size() == 1);
		JsonObject invitation = json(GoogleCloudMessaging.sentTo(partyDevice).get(0));
		assertEquals("INVITATION", invitation.get("type").getAsString());
		assertEquals(me.account.id, invitation.get("userId").getAsString());
		assertEquals(handshake.getString(R.string.handshake_headerConnecting), text(handshake, R.id.handshake_headerTextView));
	}

	/** A received block reaches the chat's listener; history commands add no item and no second separator. */
	@Test
	public void receivedBlockIsToldAndHistoryCommandsAddNoSeparator() {
		List<String> calls = new ArrayList<>();
		// The proxy records each listener method name and returns null.
		Chat c = new Chat(new EmojiParser(Beans.getEmojiRegistry(RuntimeEnvironment.getApplication())), (ChatListener) Proxy.newProxyInstance(
				ChatListener.class.getClassLoader(), new Class<?>[] { ChatListener.class }, (p, m, a) -> {
					calls.add(m.getName());
					return null;
				}));
		// Two plain messages and a block arrive; the only listener call is the block handler.
		c.addNewMessages(new ArrayList<>(Arrays.asList(message(2, "a"), message(3, "b"), message(3, "[BLOCK-REQUEST]"))));
		assertEquals(Arrays.asList("handleReceivedProfileBlockCommand"), calls);
		c.addHistoryMessages(new ArrayList<>(Arrays.asList(message(1, "[CONTACT-REQUEST]"), message(1, "[BLOCK-REQUEST]"), message(1, "h"))));
		// separator, h, separator, a, separator, b
		assertEquals(6, c.getChatItems().size());
	}

	static ChatMessage message(int day, String content) {
		// day picks a day of one fixed month at 12:00, so messages with equal days share a
		// separator.
		return new ChatMessage(new GregorianCalendar(2024, 0, day, 12, 0).getTimeInMillis(), content, true);
	}

	// ---- shared with PushJobsTest

	/**
	 * This device starts signed in with that user's account, up to the roulette, the choreographer paused: the app's
	 * clock runs as on a device, with the time the test waits (AppDriver.runUntil, runFor, next). Robolectric's
	 * choreographer would otherwise run every animation to its end at once, and the handshake's timers are animations.
	 */
	static Activity start(Party me) {
		ShadowChoreographer.setPaused(true);
		return AppDriver.startSignedIn(me);
	}

	/** The party invites; the screen on top opens the handshake; the user takes the chat. */
	static ChatActivity acceptInvitation(Party party, Party me) {
		// The invitation reaches this device; next then opens the handshake, and its chat button
		// opens the chat.
		party.invite(me);
		Activity handshake = next(15000);
		assertEquals(HandshakeActivity.class, handshake.getClass());
		handshake.findViewById(R.id.handshake_chatButton).performClick();
		return (ChatActivity) next(15000);
	}

	/** A chat the two had before, played through the server: messages from party (odd) and me (even), then they became friends. */
	static void pastChat(Party me, Party party, int messages) {
		// The party invites and me confirms.
		String id = party.chat(me);
		// Odd numbers go from the party and even ones from me. For messages 2, the party writes m1
		// and me writes m2.
		for (int i = 1; i <= messages; i++)
			(i % 2 == 1 ? party : me).write(id, "m" + i);
		party.write(id, "[CONTACT-REQUEST]");
		me.write(id, "[CONTACT-CONFIRMED]");
		// Deleted by me, so the chat is over but its messages stay in the history.
		me.call("DELETE", "chat/" + id, null);
	}

	/** Opens or closes the soft keyboard as the window does: the content area shrinks by its height or grows back. */
	static void keyboard(Activity activity, boolean open) {
		// 100 ms on the looper before and after the padding change lets the layout passes around
		// it run.
		clock(100);
		activity.findViewById(android.R.id.content).setPadding(0, 0, 0, open ? KEYBOARD : 0);
		clock(100);
	}

	/**
	 * Every row of the chat list (also those scrolled out of a short list), built through its adapter as the list
	 * builds them, once the list has laid out what it shows: so the list itself, not this reader, plays a new row's
	 * show animation, and these copies, never attached, start none.
	 */
	static List<ChatItemView> rows(ListView list) {
		// Rows are read only after the list has laid out.
		if (list.isLayoutRequested())
			runUntil(() -> !list.isLayoutRequested());
		List<ChatItemView> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView builds a fresh row at each position. Rows that are no
			// ChatItemView, such as the load-history row, are skipped.
			View row = list.getAdapter().getView(i, null, list);
			if (row instanceof ChatItemView)
				rows.add((ChatItemView) row);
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
		// Taken from the intent that started the chat screen.
		chatId = chat.getIntent().getStringExtra("EXTRA_CHAT_ID");
	}

	ChatListView list() {
		return chat.findViewById(R.id.chat_messageListView);
	}

	JsonArray read(Party reader) {
		// since=0 returns every message of the chat as the reader sees it.
		return json(reader.call("GET", "chat/read/" + chatId + "?since=0", null)).getAsJsonArray("messages");
	}

	void type(String text) {
		EditText input = chat.findViewById(R.id.chat_inputEditText);
		input.setText(text);
		// The cursor goes to the end, so a picked emoji lands after the typed text.
		input.setSelection(input.length());
	}

	void sidepane(int button) {
		chat.findViewById(R.id.chat_sidepaneButton).performClick();
		// The pane's opening animation is run out by 1.5 s of clock before waiting for the button
		// to be enabled; the same follows the press.
		clock(1500);
		runUntil(() -> chat.findViewById(button).isEnabled());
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
		// Position 0 must be the load-history row with its button visible.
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
		// Emoji names in span order.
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
		// The child index is the adapter position minus the first visible position. The row must
		// be on screen.
		return (ChatItemView) list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static float scale(ImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		// MSCALE_X of the image matrix, the horizontal scale.
		return values[Matrix.MSCALE_X];
	}

	static void doubleTap(View view) {
		// Two 50 ms taps at the view's centre, their downs 150 ms apart, fall within Android's
		// double-tap timeout.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A picture in the gallery as a picker hands it back: a content Uri of a JPEG file. */
	static Uri galleryPicture(byte[] jpeg) throws IOException {
		// One file in the cache directory, overwritten on each call.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(jpeg);
		}
		// Registers the provider under its authority before the Uri is used.
		Robolectric.setupContentProvider(Gallery.class, Gallery.AUTHORITY);
		// Uri.encode encodes "/" too, so the whole path is one segment, which getLastPathSegment
		// decodes back.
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
			// One row whose DATA column holds the file path taken from the Uri.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
			cursor.addRow(new Object[] { uri.getLastPathSegment() });
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
			// The file at the path in the Uri, opened read-only.
			return ParcelFileDescriptor.open(new File(uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			// Always image/jpeg, even for the file that is no picture.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes do nothing: insert returns null, delete and update return 0.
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
