/*
 * Runs one chat screen: it tracks which input is showing (none, keyboard or emoji board) and which
 * send is in flight, sends read, write, close and history requests through the REST client, and
 * feeds server replies into Chat, which the UI list reads through getChatItems. New messages
 * arrive by polling: read responses and plain write responses schedule a one-shot timer that,
 * after a second, posts back to the main thread and sends the next read. currentTimestamp is
 * shared by every read and write and moves forward only in handleChatUpdate. Contact and block
 * actions are written as command markup flagged as special writes, and their replies are handled
 * apart from typed messages. Mode FINISHED makes the read and write reply handlers do nothing and
 * stops polling from being rescheduled.
 */
package com.alnovel.bangbang.chat;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import com.alnovel.bangbang.asynchronous.AsyncOperation;
import com.alnovel.bangbang.asynchronous.StatusCode;
import com.alnovel.bangbang.chat.command.ChatCommand;
import com.alnovel.bangbang.chat.command.ChatCommandParser;
import com.alnovel.bangbang.chat.command.ChatCommandType;
import com.alnovel.bangbang.chat.item.ChatItem;
import com.alnovel.bangbang.chat.lib.Chat;
import com.alnovel.bangbang.chat.lib.ChatControlHelper;
import com.alnovel.bangbang.chat.lib.ChatListener;
import com.alnovel.bangbang.chat.primitive.ChatHistoryPortion;
import com.alnovel.bangbang.chat.primitive.ChatUpdate;
import com.alnovel.bangbang.dialog.DecisionDialogVariant;
import com.alnovel.bangbang.dialog.ErrorDialogVariant;
import com.alnovel.bangbang.dialog.MessageDialogVariant;
import com.alnovel.bangbang.emoji.Emoji;
import com.alnovel.bangbang.emoji.EmojiParser;
import com.alnovel.bangbang.emoji.EmojiPlacement;
import com.alnovel.bangbang.emoji.EmojiRegistry;
import com.alnovel.bangbang.gcm.ChatMessagePushListener;
import com.alnovel.bangbang.gcm.PushMessageSupplier;
import com.alnovel.bangbang.imageprocessing.ImageConverter;
import com.alnovel.bangbang.images.Images;
import com.alnovel.bangbang.lifecycle.AppLifecyclePhase;
import com.alnovel.bangbang.lifecycle.AppLifecycleTracker;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.rest.RESTClient;
import com.alnovel.bangbang.rest.request.CloseChatRequest;
import com.alnovel.bangbang.rest.request.GetChatHistoryRequest;
import com.alnovel.bangbang.rest.request.ReadChatRequest;
import com.alnovel.bangbang.rest.request.WriteToChatRequest;
import com.alnovel.bangbang.sidepane.SidepaneUIControl;
import com.alnovel.bangbang.transaction.cases.ChatImageUploadTransaction;
import com.alnovel.bangbang.userdata.UserDataStorage;
import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.imageprovider.provider.ImageProvider;
import com.alnovel.imageprovider.provider.ImageUpdateListener;
import com.alnovel.imageprovider.storage.ImageStorage;
import com.alnovel.uicontrol.UIState;
import com.alnovel.util.math.Vector2Di;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class ChatControl extends SidepaneUIControl implements ChatListener,
		ReadChatRequest.Handler, WriteToChatRequest.Handler,
		CloseChatRequest.Handler, ChatMessagePushListener,
		ChatImageUploadTransaction.Handler, GetChatHistoryRequest.Handler,
		ImageUpdateListener {

	/**
	 * Delay in milliseconds between a reply and the next poll, so 1000 means one read per second
	 * at most while replies keep coming.
	 */
	private static final long POLLING_COOLDOWN = 1000L;

	private RESTClient restClient;
	private AppLifecycleTracker appLifecycleTracker;
	private UserDataStorage userDataStorage;
	private ImageStorage imageStorage;
	private ImageProvider imageProvider;
	private ImageConverter imageConverter;
	private EmojiRegistry emojiRegistry;
	private PushMessageSupplier pushMessageSupplier;

	private ChatUI ui;

	/**
	 * Sent with each chat request; the read, write and close requests all address the chat by this
	 * value.
	 */
	private String chatID;
	private Profile partyProfile;

	private EmojiParser emojiParser;
	private Chat chat;
	private ChatControlHelper chatControlHelper;

	/**
	 * FINISHED is entered once the chat has ended or a block applies; the read and write reply
	 * handlers check it first.
	 */
	private Mode currentMode;
	/**
	 * Guards overlapping work: sending text, starting an upload from the send button and inserting
	 * emoji are only allowed while this is NO_ACTION.
	 */
	private Action currentAction;
	private String currentInputText;
	private Timer pollingTimer;
	/**
	 * Kept so onControlDestroy can abort a history load that is still pending.
	 */
	private AsyncOperation chatHistoryAsyncOperation;

	/**
	 * The "since" value for reads and writes; it starts at chatStartTimestamp and is advanced by
	 * handleChatUpdate.
	 */
	private long currentTimestamp;

	/**
	 * Makes the blocked-chat dialog show once, even when several replies come back with 418.
	 */
	private boolean usersBlocked;

	public ChatControl(ChatUI ui, RESTClient restClient,
			AppLifecycleTracker appLifecycleTracker,
			UserDataStorage userDataStorage, ImageStorage imageStorage,
			ImageProvider imageProvider, ImageConverter imageConverter,
			EmojiRegistry emojiRegistry, PushMessageSupplier pushMessageSupplier,
			String chatID, Profile partyProfile, long chatStartTimestamp) {
		super(ui, pushMessageSupplier);
		this.ui = ui;
		this.restClient = restClient;
		this.appLifecycleTracker = appLifecycleTracker;
		this.userDataStorage = userDataStorage;
		this.imageStorage = imageStorage;
		this.imageProvider = imageProvider;
		this.imageConverter = imageConverter;
		this.emojiRegistry = emojiRegistry;
		this.pushMessageSupplier = pushMessageSupplier;

		this.emojiParser = new EmojiParser(emojiRegistry);

		// Chat is given this control as its listener.
		this.chat = new Chat(emojiParser, this);
		this.chatID = chatID;
		this.chatControlHelper = new ChatControlHelper(ui, imageStorage,
				imageProvider, chat);
		this.partyProfile = partyProfile;

		currentTimestamp = chatStartTimestamp;
		currentMode = Mode.NO_INPUT;
		currentAction = Action.NO_ACTION;
		currentInputText = "";

		// This first timer is only ever cancelled; it exists so stopPolling has a timer to cancel
		// before schedulePolling has run.
		pollingTimer = createPollingTimer();

		updatePartyDetails();

		// Paired with reportLifecyclePhaseEnd in onControlDestroy.
		appLifecycleTracker.reportLifecyclePhase(AppLifecyclePhase.IN_CHAT);
	}

	// ***************************** CONTROL LIFECYCLE
	// ***************************** 

	@Override
	protected boolean isAcceptingChatInvitations() {
		return false;
	}

	@Override
	public void onControlCreate() {
		super.onControlCreate();

		// Loads the first history portion; the load-history button sends the same request for the
		// next portion.
		sendGetChatHistoryRequest();

		if (partyProfile.isFriend()) {
			ui.hideAddToContactsButton();
		}

		userDataStorage.storeOpenChatID(chatID);
	}

	@Override
	public void onControlResume() {
		super.onControlResume();

		pushMessageSupplier.addChatMessagePushListener(this);
		imageProvider.addImageUpdateListener(this);

		// While a text send is in flight its write reply reschedules polling, so no extra read is
		// sent here. Otherwise a read goes out at once, and any pending timer is cancelled so this
		// read's reply schedules the next poll.
		if (currentAction != Action.SENDING_TEXT) {
			ReadChatRequest request = createReadChatRequest(currentTimestamp);
			restClient.sendRESTRequest(request, this);
			stopPolling();
		}
	}

	@Override
	public void onControlPause() {
		super.onControlPause();

		pushMessageSupplier.removeChatMessagePushListener(this);
		imageProvider.removeImageUpdateListener(this);
		// Polling stops on pause; trySchedulePolling also checks for RESUMED, so a reply that
		// arrives late does not restart it.
		stopPolling();
	}

	@Override
	public void onImageAvailable(ImageID imageID, BitmapDrawable bitmapImage) {
		// Only in-chat images refresh message bubbles; when one is discarded the same call is made
		// with a null image.
		if (imageID.getType() == Images.TYPE_IN_CHAT) {
			ui.tryRefreshInChatImage(imageID, bitmapImage);
		}
	}

	@Override
	public void onImageDiscarded(ImageID imageID) {
		if (imageID.getType() == Images.TYPE_IN_CHAT) {
			ui.tryRefreshInChatImage(imageID, null);
		}
	}

	@Override
	public void onControlDestroy() {
		super.onControlDestroy();

		appLifecycleTracker
				.reportLifecyclePhaseEnd(AppLifecyclePhase.IN_CHAT);

		// The history request may still be pending when the screen is destroyed.
		if (chatHistoryAsyncOperation != null) {
			chatHistoryAsyncOperation.abort();
		}
	}

	// ***************************** UI INTERACTION CALLBACKS
	// ***************************** 

	@Override
	public void onSidepaneButtonPressed() {
		super.onSidepaneButtonPressed();

		// Opening the sidepane closes both the keyboard and the emoji board.
		switchToNoInputMode();
	}

	@Override
	public boolean onBackButtonPressed() {
		// Returns true in every case, so this screen always consumes the back key. During an image
		// upload, back cancels the upload; with no input or the keyboard shown it asks to end the
		// chat; in emoji mode it only closes the board.
		boolean backKeyConsumed = super.onBackButtonPressed();

		if (!backKeyConsumed) {
			if (currentAction == Action.SENDING_IMAGE) {
				onCancelImageUploadButtonPressed();
			} else {
				switch (currentMode) {
				case NO_INPUT:
				case SOFT_INPUT:
					ui.showDecisionDialog(DecisionDialogVariant.END_CHAT);
					break;

				case EMOJI_INPUT:
					switchToNoInputMode();
					break;

				default:
					break;
				}
			}
		}

		return true;
	}

	public ArrayList<ChatItem> getChatItems() {
		return chat.getChatItems();
	}

	public void onInputTextChanged(String text) {
		currentInputText = text;
		updateSendButtonMode();
	}

	/**
	 * Runs on the main thread, posted there by the timer task in schedulePolling.
	 */
	public void onPollingTimerFinish() {
		ReadChatRequest request = createReadChatRequest(currentTimestamp);
		restClient.sendRESTRequest(request, this);
	}

	public void onToggleEmojiButtonPressed() {
		switch (currentMode) {
		case NO_INPUT:
		case SOFT_INPUT:
			switchToEmojiMode();
			break;

		case EMOJI_INPUT:
			switchToSoftInputMode();
			break;

		default:
			break;
		}
	}

	/**
	 * The send button also opens the upload menu: it does so with no input shown, or when the text
	 * is empty. For example, "hi" typed in SOFT_INPUT is sent, while "" opens the menu. Presses
	 * are ignored while any action is in flight.
	 */
	public void onSendButtonClicked(String inputText) {
		if (currentAction == Action.NO_ACTION) {
			switch (currentMode) {
			case NO_INPUT:
				ui.launchImageUploadMenu();
				break;

			case SOFT_INPUT:
			case EMOJI_INPUT:
				if (inputText.length() > 0) {
					// Input stays blocked and the action stays SENDING_TEXT until the write reply
					// arrives; polling is stopped so that reply is the next one to update the
					// chat.
					ui.blockUserInput();

					currentAction = Action.SENDING_TEXT;

					WriteToChatRequest request = createWriteToChatRequest(
							currentTimestamp,
							convertEmoticonsToMainLiterals(inputText), false);
					restClient.sendRESTRequest(request, this);

					stopPolling();
				} else {
					ui.launchImageUploadMenu();
				}
				break;

			default:
				break;
			}
		}
	}

	public void onSoftInputOpened() {
		switchToSoftInputMode();
	}

	public void onSoftInputClosed() {
		// Only SOFT_INPUT falls back to no input; when the keyboard closes because the emoji board
		// opened, the mode stays EMOJI_INPUT.
		switch (currentMode) {
		case SOFT_INPUT:
			switchToNoInputMode();
			break;

		default:
			break;
		}
	}

	public void onEmojiPressed(Emoji emoji) {
		// No emoji can be inserted while text or an image is being sent.
		if (currentAction == Action.NO_ACTION) {
			int drawableIdentifier = emojiRegistry
					.getDrawableIdentifierForEmoji(emoji);
			ui.insertEmojiIntoInput(emoji, drawableIdentifier);
		}
	}

	public void onEndChatButtonPressed() {
		ui.showDecisionDialog(DecisionDialogVariant.END_CHAT);
	}

	public void onAddToContactsButtonPressed() {
		ui.startSidepaneSlideOutAnimation();
		ui.showDecisionDialog(DecisionDialogVariant.ADD_CONTACT);
	}

	public void onBlockProfileButtonPressed() {
		ui.startSidepaneSlideOutAnimation();
		ui.showDecisionDialog(DecisionDialogVariant.BLOCK_PROFILE);
	}

	public void onEndChatDialogConfirmed() {
		CloseChatRequest request = createCloseChatRequest();
		restClient.sendRESTRequest(request, this);

		// The progress dialog is dismissed only when closing fails; on success the screen
		// finishes.
		ui.showProgressDialog();
	}

	public void onAddContactDialogConfirmed() {
		// Special writes carry command markup and are flagged true; they leave user input and
		// currentAction alone, and their reply takes the special branch in
		// onWriteToChatResponseReceived.
		WriteToChatRequest request = createWriteToChatRequest(
				currentTimestamp, ChatCommandType.CONTACT_REQUEST.getMarkup(),
				true);
		restClient.sendRESTRequest(request, this);
	}

	public void onConfirmContactDialogConfirmed() {
		WriteToChatRequest request = createWriteToChatRequest(
				currentTimestamp,
				ChatCommandType.CONTACT_CONFIRMATION.getMarkup(), true);
		restClient.sendRESTRequest(request, this);
		// The button is hidden at once, without waiting for the write reply.
		ui.hideAddToContactsButton();
	}

	public void onConfirmContactDialogRejected() {
		WriteToChatRequest request = createWriteToChatRequest(
				currentTimestamp,
				ChatCommandType.CONTACT_REJECTION.getMarkup(), true);
		restClient.sendRESTRequest(request, this);
	}

	public void onBlockProfileDialogConfirmed() {
		WriteToChatRequest request = createWriteToChatRequest(
				currentTimestamp, ChatCommandType.PROFILE_BLOCK.getMarkup(),
				true);
		restClient.sendRESTRequest(request, this);
	}

	private void switchToNoInputMode() {
		ui.setEmojiIconForToggleEmojiButton();
		// true: the board goes at once, as no keyboard opens to take its place. When switching to
		// soft input the keyboard is opening, so the board waits for it.
		ui.hideEmojiBoard(true);
		ui.hideSoftInput();

		currentMode = Mode.NO_INPUT;

		updateSendButtonMode();
	}

	private void switchToSoftInputMode() {
		ui.setEmojiIconForToggleEmojiButton();
		ui.hideEmojiBoard(false);
		ui.showSoftInput();

		currentMode = Mode.SOFT_INPUT;

		updateSendButtonMode();
	}

	private void switchToEmojiMode() {
		ui.setTextIconForToggleEmojiButton();
		ui.showEmojiBoard();
		ui.hideSoftInput();

		currentMode = Mode.EMOJI_INPUT;

		updateSendButtonMode();
	}

	private void switchToFinishedMode() {
		currentMode = Mode.FINISHED;
	}

	private void updatePartyDetails() {
		ImageID partyImageID = new ImageID(Images.TYPE_PROFILE_PHOTO,
				partyProfile.getPhotoURL());
		// prepareImage is asked for the party's profile photo, which is looked up by its photo
		// URL.
		ui.setPartyImage(imageProvider.prepareImage(false, partyImageID));

		ui.setPartyName(partyProfile.getName());
	}

	private void updateSendButtonMode() {
		// With no input shown the upload icon is used even if text remains; otherwise the send
		// icon appears only for non-empty text.
		if (currentMode == Mode.NO_INPUT) {
			ui.setUploadIconForSendButton();
		} else if (currentInputText.length() > 0) {
			ui.setSendIconForSendButton();
		} else {
			ui.setUploadIconForSendButton();
		}
	}

	public void onImageChosenForUpload(String imagePath,
			InputStream imageInputStream) {
		ChatImageUploadTransaction chatImageUploadTransaction = createChatImageUploadTransaction(
				imagePath, imageInputStream);
		// Stored in the base class field that tryAbortCurrentAsyncOperation and
		// tryHandleAsyncOperationFinish work on.
		currentAsyncOperation = chatImageUploadTransaction.start();

		ui.switchToImageUploadLayout();
		currentAction = Action.SENDING_IMAGE;
	}

	public void onChatItemClicked(ChatItem item) {
		chatControlHelper.onChatItemClicked(item);
	}

	public void onCancelImageUploadButtonPressed() {
		// Layout and action are reset before the abort; the upload result is acted on only if
		// tryHandleAsyncOperationFinish still reports the transaction as current.
		ui.switchToInputLayout();
		currentAction = Action.NO_ACTION;

		tryAbortCurrentAsyncOperation();
	}

	public void onLoadHistoryButtonPressed() {
		sendGetChatHistoryRequest();
	}

	public void onChatEndedDialogCancelled() {
		finishChatUI();
	}

	// ***************************** COMMAND HANDLING
	// ***************************** 

	@Override
	public void handleReceivedContactRequestCommand() {
		ui.showDecisionDialog(DecisionDialogVariant.CONFIRM_CONTACT);
	}

	@Override
	public void handleReceivedContactConfirmationCommand() {
		ui.showMessageDialog(MessageDialogVariant.CONTACT_CONFIRMED);
		ui.hideAddToContactsButton();

	}

	@Override
	public void handleReceivedContactRejectionCommand() {
		ui.showMessageDialog(MessageDialogVariant.CONTACT_REJECTED);
	}

	@Override
	public void handleReceivedProfileBlockCommand() {
	}

	// ***************************** REQUEST RESPONSE HANDLING
	// ***************************** 

	@Override
	public void onReadChatResponseReceived(ReadChatRequest request,
			int statusCode, ChatUpdate chatUpdate) {
		// After FINISHED, read replies are dropped and no further poll is scheduled. 404 and 410
		// mean the chat has ended, 418 is shown as the party having blocked, NETWORK_ERROR is
		// silent and simply retried at the next poll, and other codes show a dialog.
		if (currentMode != Mode.FINISHED) {
			if (statusCode == StatusCode.OK) {
				ArrayList<ChatMessage> chatMessages = chatUpdate
						.getChatMessages();
				handleChatUpdate(chatMessages, null);
			} else if (statusCode == StatusCode.NOT_FOUND || statusCode == StatusCode.GONE) {
				ui.showErrorDialog(ErrorDialogVariant.CHAT_ENDED_ERROR);
				switchToFinishedMode();
			} else if (statusCode == 418) {
				if (!usersBlocked) {
					ui.showErrorDialog(ErrorDialogVariant.CHAT_ENDED_PARTY_BLOCKED_ERROR);
					usersBlocked = true;
					switchToFinishedMode();
				}
			} else if (statusCode != StatusCode.NETWORK_ERROR) {
				ui.showErrorDialog(statusCode);
			}

			// In the branches that switched to FINISHED, the mode check inside trySchedulePolling
			// keeps polling off.
			trySchedulePolling();
		}
	}

	@Override
	public void onWriteToChatResponseReceived(WriteToChatRequest request,
			int statusCode, ChatUpdate chatUpdate) {
		if (currentMode != Mode.FINISHED) {
			if (statusCode == StatusCode.NOT_FOUND || statusCode == StatusCode.GONE) {
				ui.showErrorDialog(ErrorDialogVariant.CHAT_ENDED_ERROR);
				switchToFinishedMode();
			} else if (statusCode == 418) {
				if (!usersBlocked) {
					ui.showErrorDialog(ErrorDialogVariant.CHAT_ENDED_PARTY_BLOCKED_ERROR);
					usersBlocked = true;
					switchToFinishedMode();
				}
			} else if (request.isSpecialWrite()) {
				if (statusCode == StatusCode.OK) {
					ChatCommand chatCommand = new ChatCommandParser()
							.parseCommand(request.getNewMessage());
					if (chatCommand != null
							&& chatCommand.getType() == ChatCommandType.CONTACT_REQUEST) {
						ui.showMessageDialog(MessageDialogVariant.CONTACT_REQUEST_SENT);
					} else if (chatCommand != null
							&& chatCommand.getType() == ChatCommandType.PROFILE_BLOCK) {
						ui.showErrorDialog(ErrorDialogVariant.CHAT_ENDED_USER_BLOCKED_ERROR);
						usersBlocked = true;
						switchToFinishedMode();
					}
				} else {
					ui.showErrorDialog(statusCode);
				}
			} else {
				// For a plain write, input is unblocked and the action cleared whatever the
				// status.
				ui.allowUserInput();
				currentAction = Action.NO_ACTION;

				if (statusCode == StatusCode.OK) {
					ui.clearInputText();

					ArrayList<ChatMessage> chatMessages = chatUpdate
							.getChatMessages();

					// The user's own message is appended after the received ones and stamped with
					// the reply's timestamp; its text is the converted one that was sent.
					ChatMessage sentMessage = new ChatMessage(chatUpdate
							.getTimestamp(), request.getNewMessage(), false);
					handleChatUpdate(chatMessages, sentMessage);
				} else if (statusCode != StatusCode.NETWORK_ERROR) {
					ui.showErrorDialog(statusCode);
				}

				trySchedulePolling();
			}
		}
	}

	@Override
	public void onCloseChatResponseReceived(CloseChatRequest request,
			int statusCode) {
		// 404 and 410 say the chat has ended already, which is what was asked.
		if (statusCode == StatusCode.OK || statusCode == StatusCode.NOT_FOUND
				|| statusCode == StatusCode.GONE) {
			switchToFinishedMode();
			finishChatUI();
		} else {
			ui.dismissProgressDialog();
			ui.showErrorDialog(statusCode);
		}
	}

	@Override
	public void onGetChatHistoryResponseReceived(GetChatHistoryRequest request,
			int statusCode, ChatHistoryPortion historyPortion) {
		chatControlHelper.onGetChatHistoryResponseReceived(request, statusCode,
				historyPortion);
	}

	@Override
	public void onChatImageUploadTransactionFinished(
			ChatImageUploadTransaction transaction,
			ChatImageUploadTransaction.Output output) {
		// Results from an upload that is no longer current, such as a cancelled one, are ignored.
		boolean isCurrent = tryHandleAsyncOperationFinish(transaction, false);

		if (isCurrent) {
			ui.switchToInputLayout();
			currentAction = Action.NO_ACTION;

			if (transaction.isSuccessful()) {
				Vector2Di imageBounds = output.getImageBounds();
				// The image command carries the URL and the bounds as strings, so bounds (640,
				// 480) give "640" and "480". It is sent as a plain write, so its reply appends the
				// message and restarts polling.
				ChatCommand chatCommand = new ChatCommand(
						ChatCommandType.IMAGE, output.getImageURL(), ""
								+ imageBounds.getX(), "" + imageBounds.getY());

				WriteToChatRequest request = createWriteToChatRequest(
						currentTimestamp, chatCommand.getCommandText(), false);
				restClient.sendRESTRequest(request, this);

				stopPolling();
			} else {
				ui.showErrorDialog(transaction.getStatusCode());
			}
		}
	}

	// ***************************** PUSH MESSAGE HANDLING
	// ***************************** 

	@Override
	public void onChatMessagePushReceived(ChatMessageReminder chatMessageReminder) {
	}

	// **************************** HELPER METHODS
	// ***************************** 

	protected Timer createPollingTimer() {
		// A daemon Timer, so its thread does not keep the process alive.
		return new Timer(true);
	}

	protected ReadChatRequest createReadChatRequest(long sinceTimestamp) {
		return new ReadChatRequest(userDataStorage.retrieveUserCredentials(),
				chatID, sinceTimestamp);
	}

	protected WriteToChatRequest createWriteToChatRequest(long sinceTimestamp,
			String newMessage, boolean specialWrite) {
		return new WriteToChatRequest(userDataStorage.retrieveUserCredentials(),
				chatID, sinceTimestamp, newMessage, specialWrite);
	}

	protected GetChatHistoryRequest createGetChatHistoryRequest(int historyPortion) {
		return new GetChatHistoryRequest(
				userDataStorage.retrieveUserCredentials(), partyProfile.getId(),
				historyPortion);
	}

	protected CloseChatRequest createCloseChatRequest() {
		return new CloseChatRequest(userDataStorage.retrieveUserCredentials(),
				chatID);
	}

	protected ChatImageUploadTransaction createChatImageUploadTransaction(
			String imagePath, InputStream imageInputStream) {
		return new ChatImageUploadTransaction(restClient,
				userDataStorage.retrieveUserCredentials(),
				imageStorage, imageConverter, this, chatID, imagePath,
				imageInputStream);
	}

	private String convertEmoticonsToMainLiterals(String inputText) {
		StringBuilder builder = new StringBuilder(inputText);
		ArrayList<EmojiPlacement> emojiPlacements = emojiParser.parseEmojis(
				inputText, true);
		// Replacements run in reverse of the parser's order. With placements at [0,2) and [5,7),
		// replacing [5,7) first keeps [0,2) valid even if a literal's length differs.
		Collections.reverse(emojiPlacements);

		for (EmojiPlacement emojiPlacement : emojiPlacements) {
			builder.replace(emojiPlacement.getStartIndex(),
					emojiPlacement.getEndIndex(), emojiPlacement.getEmoji()
							.getMainLiteral());
		}

		return builder.toString();
	}

	private void stopPolling() {
		// A cancelled java.util.Timer drops its pending task and cannot schedule again, which is
		// why schedulePolling builds a new one.
		pollingTimer.cancel();
	}

	private void trySchedulePolling() {
		if (getUIState() == UIState.RESUMED
				&& currentMode != Mode.FINISHED) {
			schedulePolling();
		}
	}

	private void schedulePolling() {
		stopPolling();

		pollingTimer = createPollingTimer();

		pollingTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's own thread; posting to the main looper keeps
				// request sending and UI work on the main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						onPollingTimerFinish();
					}
				});
			}
		}, POLLING_COOLDOWN);
	}

	private void handleChatUpdate(ArrayList<ChatMessage> receivedMessages,
			ChatMessage sentMessage) {
		// The timestamp moves to one past the last received message, so the next read asks only
		// for newer ones; a last message at 1500 gives 1501. An empty list leaves it unchanged,
		// and the sent message never moves it.
		if (!receivedMessages.isEmpty()) {
			currentTimestamp = receivedMessages.get(receivedMessages.size() - 1)
					.getTimestamp() + 1;
		}

		ArrayList<ChatMessage> newMessages = new ArrayList<ChatMessage>(
				receivedMessages);
		if (sentMessage != null) {
			newMessages.add(sentMessage);
		}

		// The list is refreshed only when Chat reports that it added something.
		if (chat.addNewMessages(newMessages)) {
			ui.refreshMessageList(false);
		}
	}

	private void sendGetChatHistoryRequest() {
		// The helper supplies the portion index and also handles the reply through
		// onGetChatHistoryResponseReceived.
		GetChatHistoryRequest request = createGetChatHistoryRequest(chatControlHelper
				.getCurrentHistoryPortion());
		chatHistoryAsyncOperation = request;

		restClient.sendRESTRequest(request, this);
	}

	private void finishChatUI() {
		// Friends go back to the previous screen; anyone else leads to the rating screen.
		if (partyProfile.isFriend()) {
			ui.finishAndReturnToPreviousUI();
		} else {
			ui.finishAndLaunchRatingUI();
		}
	}

	private enum Mode {
		NO_INPUT, SOFT_INPUT, EMOJI_INPUT, FINISHED
	}

	private enum Action {
		NO_ACTION, SENDING_TEXT, SENDING_IMAGE
	}

}
