/*
 * Runs the chat screen. It finds the views, builds a ChatControl from application beans and this
 * activity's intent extras, and forwards user events to that control: buttons, keys, soft
 * keyboard, sidepane, message list, emoji board, dialogs, and gallery or camera results. In the
 * other direction it implements ChatUI, whose methods change titles, icons, layouts, input state
 * and navigation. The emoji board is coordinated with the soft keyboard through two deferral flags
 * that the soft-input listener consumes. initializeUI and the listeners it wires rely on the views
 * found in setUpView and on the control created in setUpControl.
 */
package com.alnovel.bangbang.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.chat.emoji.EmojiBoardListener;
import com.alnovel.bangbang.chat.emoji.EmojiBoardView;
import com.alnovel.bangbang.chat.emoji.EmojiImageSpan;
import com.alnovel.bangbang.chat.emoji.EmojiTextWatcher;
import com.alnovel.bangbang.chat.item.ChatItem;
import com.alnovel.bangbang.chat.list.ChatListListener;
import com.alnovel.bangbang.chat.list.ChatListView;
import com.alnovel.bangbang.chat.sidepane.ChatSidepaneListener;
import com.alnovel.bangbang.chat.sidepane.ChatSidepaneView;
import com.alnovel.bangbang.context.BaseActivity;
import com.alnovel.bangbang.context.Beans;
import com.alnovel.bangbang.context.IntentConstants;
import com.alnovel.bangbang.dialog.DecisionDialogListener;
import com.alnovel.bangbang.dialog.DecisionDialogVariant;
import com.alnovel.bangbang.dialog.ErrorDialogVariant;
import com.alnovel.bangbang.dialog.ImageUploadUtility;
import com.alnovel.bangbang.emoji.Emoji;
import com.alnovel.bangbang.imageviewer.ImageViewerActivity;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.rating.RatingActivity;
import com.alnovel.bangbang.util.DimensionsUtility;
import com.alnovel.bangbang.util.SoftInputUtility;
import com.alnovel.bangbang.view.SoftInputMeasureListener;
import com.alnovel.bangbang.view.SoftInputMeasuringRelativeLayout;
import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.uicontrol.StatefulUIControl;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ChatActivity extends BaseActivity implements ChatUI, DecisionDialogListener {

    /**
     * Cross-fade length in milliseconds between the send and upload icons. It is used only when
     * the button already showed an icon; otherwise the transition runs with 0 ms.
     */
    public static final int SEND_BUTTON_TRANSITION_DURATION = 300;

    /**
     * Created in setUpControl; the listeners set in setUpListeners and the dialog callbacks
     * forward their events to it.
     */
    private ChatControl control;

    /**
     * Root layout that tracks whether the soft keyboard is open and how tall it is; both drive
     * when and how tall the emoji board is shown.
     */
    private SoftInputMeasuringRelativeLayout softInputMeasuringView;

    private ChatSidepaneView sidepaneView;

    private View mainView;

    private TextView titleTextView;

    private ImageButton sidepaneButton;

    private ImageView partyPhotoImageView;

    private ChatListView chatListView;

    private EditText inputEditText;

    private ImageButton toggleEmojiButton;

    private ImageButton sendButton;

    private EmojiBoardView emojiBoardView;

    private View imageUploadLayout;

    private ImageButton cancelImageUploadButton;

    /**
     * The two transition drawables hold the same icons in opposite layer order, so starting either
     * one always fades towards the icon in its name: this one from upload to send, the upload one
     * from send to upload.
     */
    private TransitionDrawable sendIconTransitionDrawable;

    private TransitionDrawable uploadIconTransitionDrawable;

    /**
     * Set when the emoji board is requested while the keyboard is open on Honeycomb or later;
     * onSoftInputClosed then shows the board and clears the flag.
     */
    private boolean showEmojiBoardOnSoftInputClosed;

    /**
     * Set when a non-forced hide arrives while the keyboard is closed; onSoftInputOpened then
     * hides the board at once and clears the flag.
     */
    private boolean hideEmojiBoardOnSoftInputOpened;

    public ChatActivity() {
        this.showEmojiBoardOnSoftInputClosed = false;
        this.hideEmojiBoardOnSoftInputOpened = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the two ImageUploadUtility request codes are handled here; results for other codes
        // go only to the superclass.
        if (requestCode == ImageUploadUtility.REQUEST_CODE_IMAGE_PICK) { // Image picked from gallery
            handleImagePickResult(resultCode, data);
        } else if (requestCode == ImageUploadUtility.REQUEST_CODE_IMAGE_CAPTURE) { // Photo taken with camera
            handleImageCaptureResult(resultCode);
        }
    }

    @Override
    public void onErrorDialogCancelled(ErrorDialogVariant errorDialogVariant) {
        super.onErrorDialogCancelled(errorDialogVariant);

        // Only the three chat-ended variants notify the control; every other error dialog is
        // handled by the superclass call alone.
        if (errorDialogVariant == ErrorDialogVariant.CHAT_ENDED_ERROR || errorDialogVariant == ErrorDialogVariant.CHAT_ENDED_USER_BLOCKED_ERROR || errorDialogVariant == ErrorDialogVariant.CHAT_ENDED_PARTY_BLOCKED_ERROR) {
            control.onChatEndedDialogCancelled();
        }
    }

    @Override
    public void setPartyName(final String partyName) {
        titleTextView.setText(partyName);
    }

    @Override
    public void setPartyImage(BitmapDrawable partyImage) {
        partyPhotoImageView.setImageDrawable(partyImage);
    }

    @Override
    public void refreshMessageList(final boolean addingFromHistory) {
        // The list is rebuilt from the control's current items; the flag passes on whether this
        // refresh comes from loading history.
        chatListView.setChatItems(control.getChatItems(), addingFromHistory);
    }

    @Override
    public void clearInputText() {
        final Editable editable = inputEditText.getText();
        // TextKeyListener.clear removes the text and also the editor's input state, such as
        // pending autotext; an already empty field is left untouched.
        if (editable.length() > 0) TextKeyListener.clear(editable);
    }

    @Override
    public void insertEmojiIntoInput(final Emoji emoji, final int drawableIdentifierForEmoji) {
        EmojiImageSpan.insertEmojiSpanWithGuardingSpaces(inputEditText, emoji, drawableIdentifierForEmoji);
    }

    @Override
    public void showEmojiBoard() {
        // With the keyboard open on Honeycomb or later, showing is postponed until
        // onSoftInputClosed. Otherwise the board is sized to the last measured keyboard height and
        // faded in at once, e.g. a 300 px keyboard gives a 300 px board.
        if (softInputMeasuringView.isSoftInputOpen() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // Show emoji board once soft input is closed
            showEmojiBoardOnSoftInputClosed = true;
        } else { // Keyboard already closed, or running on older Androids
            DimensionsUtility.changeLayoutHeight(emojiBoardView, softInputMeasuringView.getSoftInputHeight());
            emojiBoardView.startFadeInAnimation();
        }
    }

    @Override
    public void hideEmojiBoard(boolean forceNow) {
        // A forced hide, or one while the keyboard is open, collapses the board to zero height and
        // clears any running animation. Otherwise the board stays until onSoftInputOpened hides
        // it, so the space stays filled until the keyboard takes it.
        if (forceNow || softInputMeasuringView.isSoftInputOpen()) { // Hide emoji board as soon as possible
            DimensionsUtility.changeLayoutHeight(emojiBoardView, 0);
            emojiBoardView.clearAnimation();
        } else { // Postpone hiding emoji board until soft input is opened
            hideEmojiBoardOnSoftInputOpened = true;
        }
    }

    @Override
    public void setTextIconForToggleEmojiButton() {
        toggleEmojiButton.setImageResource(R.drawable.chat_icon_text);
    }

    @Override
    public void setEmojiIconForToggleEmojiButton() {
        toggleEmojiButton.setImageResource(R.drawable.chat_icon_emoji);
    }

    @Override
    public void setSendIconForSendButton() {
        // Nothing happens if the send icon is already set. A button with no drawable yet gets the
        // send icon without animation (duration 0). If another drawable was shown, the icon fades
        // from upload to send over 300 ms, since startTransition always begins at the first layer.
        if (sendButton.getDrawable() != sendIconTransitionDrawable) {
            final boolean transitionFromUpload = sendButton.getDrawable() != null;
            sendButton.setImageDrawable(sendIconTransitionDrawable);
            sendIconTransitionDrawable.startTransition(transitionFromUpload ? SEND_BUTTON_TRANSITION_DURATION : 0);
        }
    }

    @Override
    public void setUploadIconForSendButton() {
        // Mirror of setSendIconForSendButton: the upload drawable starts at the send layer and
        // fades to upload, instantly when the button had no drawable.
        if (sendButton.getDrawable() != uploadIconTransitionDrawable) {
            final boolean transitionFromSend = sendButton.getDrawable() != null;
            sendButton.setImageDrawable(uploadIconTransitionDrawable);
            uploadIconTransitionDrawable.startTransition(transitionFromSend ? SEND_BUTTON_TRANSITION_DURATION : 0);
        }
    }

    @Override
    public void switchToImageUploadLayout() {
        imageUploadLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void switchToInputLayout() {
        // GONE rather than INVISIBLE takes the upload layout out of layout calculations while
        // typing.
        imageUploadLayout.setVisibility(View.GONE);
    }

    @Override
    public void startSidepaneSlideInAnimation() {
        sidepaneView.startSlideInAnimation();
    }

    @Override
    public void startSidepaneSlideOutAnimation() {
        sidepaneView.startSlideOutAnimation();
    }

    @Override
    public void showSoftInput() {
        SoftInputUtility.showSoftInput(ChatActivity.this, inputEditText);
    }

    @Override
    public void hideSoftInput() {
        SoftInputUtility.hideSoftInput(ChatActivity.this);
    }

    @Override
    public void blockUserInput() {
        // Greys the text and installs a filter that rejects every edit. allowUserInput restores
        // the dark colour and sets an empty filter array, which also drops any filters set
        // earlier, such as from the layout.
        inputEditText.setTextColor(getResources().getColor(R.color.bbSemiLight));
        inputEditText.setFilters(new InputFilter[] { allBlockingInputFilter() });
    }

    @Override
    public void allowUserInput() {
        inputEditText.setTextColor(getResources().getColor(R.color.bbDark));
        inputEditText.setFilters(new InputFilter[] {});
    }

    @Override
    public void launchImageUploadMenu() {
        ImageUploadUtility.showImageUploadDialog(ChatActivity.this);
    }

    @Override
    public void tryRefreshInChatImage(ImageID fullImageID, BitmapDrawable drawableToSet) {
        chatListView.tryRefreshInChatImage(fullImageID, drawableToSet);
    }

    @Override
    public void finishAndLaunchRatingUI() {
        // The rating screen receives all extras of this activity's intent, such as the chat id and
        // party profile, and finishing takes the chat off the back stack.
        startActivity(new Intent(ChatActivity.this, RatingActivity.class).putExtras(getIntent()));
        finish();
    }

    @Override
    public void finishAndReturnToPreviousUI() {
        finish();
    }

    @Override
    public void launchImageViewerUI(ImageID fullSizeImageID) {
        ImageViewerActivity.startActivity(this, getIntent(), fullSizeImageID);
    }

    @Override
    public void disableLoadingHistory() {
        chatListView.disableLoadingHistory();
    }

    @Override
    public void hideAddToContactsButton() {
        sidepaneView.hideAddToContactsButton();
    }

    @Override
    public void onDecisionDialogDismissedWithCancellation(DecisionDialogVariant decisionDialogVariant) {
        // Only a cancelled CONFIRM_CONTACT dialog is reported; cancelling any other decision
        // dialog does nothing here.
        if (decisionDialogVariant == DecisionDialogVariant.CONFIRM_CONTACT) {
            control.onConfirmContactDialogRejected();
        }
    }

    @Override
    public void onDecisionDialogDismissedWithConfirmation(DecisionDialogVariant decisionDialogVariant) {
        // Each of the four known variants maps to its own control callback; confirmations of any
        // other variant are ignored.
        if (decisionDialogVariant == DecisionDialogVariant.END_CHAT) {
            control.onEndChatDialogConfirmed();
        } else if (decisionDialogVariant == DecisionDialogVariant.ADD_CONTACT) {
            control.onAddContactDialogConfirmed();
        } else if (decisionDialogVariant == DecisionDialogVariant.CONFIRM_CONTACT) {
            control.onConfirmContactDialogConfirmed();
        } else if (decisionDialogVariant == DecisionDialogVariant.BLOCK_PROFILE) {
            control.onBlockProfileDialogConfirmed();
        }
    }

    @Override
    protected void setUpView() {
        // This must come before setContentView, since Android throws if a window feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.chat_activity);

        // Each cast assumes chat_activity defines that id with that view class; a mismatch throws
        // ClassCastException when the screen is set up.
        softInputMeasuringView = (SoftInputMeasuringRelativeLayout)findViewById(R.id.general_softInputMeasuringLayout);
        sidepaneView = (ChatSidepaneView)findViewById(R.id.chat_sidepaneView);
        mainView = findViewById(R.id.chat_mainView);
        titleTextView = (TextView)findViewById(R.id.chat_titleTextView);
        sidepaneButton = (ImageButton)findViewById(R.id.chat_sidepaneButton);
        partyPhotoImageView = (ImageView)findViewById(R.id.chat_partyPhotoImageView);
        chatListView = (ChatListView)findViewById(R.id.chat_messageListView);
        inputEditText = (EditText)findViewById(R.id.chat_inputEditText);
        toggleEmojiButton = (ImageButton)findViewById(R.id.chat_toggleEmojiButton);
        sendButton = (ImageButton)findViewById(R.id.chat_sendButton);
        emojiBoardView = (EmojiBoardView)findViewById(R.id.chat_emojiBoard);
        imageUploadLayout = findViewById(R.id.chat_imageUploadLayout);
        cancelImageUploadButton = (ImageButton)findViewById(R.id.chat_cancelImageUploadButton);
    }

    @Override
    protected StatefulUIControl setUpControl() {
        // Assigns the field and returns the same instance. A missing chat id or profile extra
        // arrives as null, and a missing invitation timestamp as 0.
        return control = new ChatControl(ChatActivity.this,
                                         Beans.getRESTClient(ChatActivity.this),
                                         Beans.getAppLifecycleTracker(ChatActivity.this),
                                         Beans.getUserDataStorage(ChatActivity.this),
                                         Beans.getImageStorage(ChatActivity.this),
                                         Beans.getImageProvider(ChatActivity.this),
                                         Beans.getImageConverter(ChatActivity.this),
                                         Beans.getEmojiRegistry(ChatActivity.this),
                                         Beans.getPushMessageSupplier(ChatActivity.this),
                                         getIntent().getStringExtra(IntentConstants.EXTRA_CHAT_ID),
                                         (Profile)getIntent().getSerializableExtra(IntentConstants.EXTRA_PARTY_PROFILE),
                                         getIntent().getLongExtra(IntentConstants.EXTRA_CHAT_INVITATION_TIMESTAMP, 0l));
    }

    @Override
    protected void initializeUI() {
        // setSendIconForSendButton and setUploadIconForSendButton compare against and install
        // these two drawables, so they must exist before either is called.
        sendIconTransitionDrawable = createSendIconTransitionDrawable();
        uploadIconTransitionDrawable = createUploadIconTransitionDrawable();
        sidepaneView.initialize(mainView);
        chatListView.initialize(Beans.getImageProvider(ChatActivity.this));
        // The custom action id is KEYCODE_ENTER, which is why the editor-action listener below
        // accepts that value alongside IME_ACTION_DONE.
        inputEditText.setImeActionLabel(getString(R.string.chat_keyboard_done_text), KeyEvent.KEYCODE_ENTER);
        inputEditText.requestFocus();
        setUpListeners();
    }

    private void setUpListeners() {
        // Each keyboard event reaches the control first; then any deferred emoji-board change is
        // applied and its flag cleared. The hide is forced so it cannot be postponed again.
        softInputMeasuringView.setSoftInputMeasureListener(new SoftInputMeasureListener() {
            @Override
            public void onSoftInputOpened() {
                control.onSoftInputOpened();

                if (hideEmojiBoardOnSoftInputOpened) {
                    hideEmojiBoard(true);
                    hideEmojiBoardOnSoftInputOpened = false;
                }
            }

            @Override
            public void onSoftInputClosed() {
                control.onSoftInputClosed();

                if (showEmojiBoardOnSoftInputClosed) {
                    showEmojiBoard();
                    showEmojiBoardOnSoftInputClosed = false;
                }
            }
        });
        sidepaneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                control.onSidepaneButtonPressed();
            }
        });
        sidepaneView.setListener(new ChatSidepaneListener() {
            @Override
            public void onSidepaneClosed() {
                control.onSidepaneClosed();
            }

            @Override
            public void onEndChatButtonPressed() {
                control.onEndChatButtonPressed();
            }

            @Override
            public void onAddToContactsButtonPressed() {
                control.onAddToContactsButtonPressed();
            }

            @Override
            public void onBlockProfileButtonPressed() {
                control.onBlockProfileButtonPressed();
            }
        });
        chatListView.setListener(new ChatListListener() {
            @Override
            public void onChatItemClicked(ChatItem chatItem) {
                control.onChatItemClicked(chatItem);
            }

            @Override
            public void onLoadHistoryButtonClicked() {
                control.onLoadHistoryButtonPressed();
            }
        });
        toggleEmojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                control.onToggleEmojiButtonPressed();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preprocessInputTextAndLaunchSendButtonEvent();
            }
        });
        emojiBoardView.setEmojiBoardListener(new EmojiBoardListener() {
            @Override
            public void onEmojiPressed(Emoji emoji) {
                control.onEmojiPressed(emoji);
            }
        });
        cancelImageUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                control.onCancelImageUploadButtonPressed();
            }
        });
        // Only the key-down of Enter sends and is consumed, which keeps Enter from inserting a
        // line break; the key-up and all other keys fall through to default handling.
        inputEditText.setOnKeyListener(new View.OnKeyListener() { // Needed for detecting enter button pressed
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isConsumed = false;

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        preprocessInputTextAndLaunchSendButtonEvent();
                        isConsumed = true;
                    }
                }

                return isConsumed;
            }
        });
        // Triggered by the soft keyboard's action button; it accepts the custom id set in
        // initializeUI and the standard Done action.
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() { // Needed for detecting Done button soft keyboard pressed
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isConsumed = false;

                if (actionId == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                    preprocessInputTextAndLaunchSendButtonEvent();
                    isConsumed = true;
                }

                return isConsumed;
            }
        });
        // Watchers run in the order they were added, so for each change the prompting watcher is
        // called after the emoji watcher.
        inputEditText.addTextChangedListener(new EmojiTextWatcher(inputEditText));
        inputEditText.addTextChangedListener(new PromptingTextWatcher());
    }

    private void preprocessInputTextAndLaunchSendButtonEvent() {
        // Guarding spaces around emoji spans are removed, then surrounding whitespace is trimmed,
        // e.g. '  hi  ' becomes 'hi' and a blank input becomes an empty string; the control
        // decides what to do with it.
        String processedInputString = EmojiImageSpan.extractStringWithoutGuardingSpaces(inputEditText);
        processedInputString = processedInputString.trim();
        control.onSendButtonClicked(processedInputString);
    }

    private void handleImagePickResult(int resultCode, Intent data) {
        // A successful pick with a content URI passes its path and an opened stream to the
        // control; a failed open shows a toast. RESULT_OK without data falls to the else branch
        // and also shows the failure toast, while a cancel shows nothing.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            try {
                control.onImageChosenForUpload(ImageUploadUtility.extractPickedImagePath(this, data), ImageUploadUtility.extractPickedImageInputStream(this, data));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.chat_uploadImage_chooseFromGalleryFailure, Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode != Activity.RESULT_CANCELED) { // Show error message unless activity cancelled
            Toast.makeText(ChatActivity.this, R.string.chat_uploadImage_chooseFromGalleryFailure, Toast.LENGTH_SHORT).show();
        }
    }

    private void handleImageCaptureResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            // The photo path comes from ImageUploadUtility; the opened stream is handed to the
            // control and is not closed here. A missing file shows the failure toast.
            final String takenPhotoPath = ImageUploadUtility.getTakenPhotoImagePath(this);

            try {
                control.onImageChosenForUpload(takenPhotoPath, new FileInputStream(takenPhotoPath));
            } catch (final FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.chat_uploadImage_takePhotoFailure, Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode != Activity.RESULT_CANCELED) { // Show error message unless activity cancelled
            Toast.makeText(ChatActivity.this, R.string.chat_uploadImage_takePhotoFailure, Toast.LENGTH_SHORT).show();
        }
    }

    private InputFilter allBlockingInputFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning the replaced part of dest undoes every edit. Typing 'a' at the end
                // gives dstart == dend and an empty result, so nothing is inserted; deleting 'b'
                // returns 'b', so it stays.
                return dest.subSequence(dstart, dend);
            }
        };
    }

    private TransitionDrawable createUploadIconTransitionDrawable() {
        final TransitionDrawable transitionDrawable = new TransitionDrawable(
                new Drawable[] {
                        getResources().getDrawable(R.drawable.chat_sendbutton_send),
                        getResources().getDrawable(R.drawable.chat_sendbutton_upload)
                });
        // Cross-fading makes the first layer fade out while the second fades in, instead of
        // drawing the second over a fully opaque first.
        transitionDrawable.setCrossFadeEnabled(true);
        return transitionDrawable;
    }

    private TransitionDrawable createSendIconTransitionDrawable() {
        final TransitionDrawable transitionDrawable = new TransitionDrawable(
                new Drawable[] {
                        getResources().getDrawable(R.drawable.chat_sendbutton_upload),
                        getResources().getDrawable(R.drawable.chat_sendbutton_send)
                });
        transitionDrawable.setCrossFadeEnabled(true);
        return transitionDrawable;
    }

    /**
     * Reports the trimmed input after each change, e.g. 'hi ' arrives as 'hi' and spaces only as
     * an empty string.
     */
    private final class PromptingTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {
            control.onInputTextChanged(s.toString().trim());
        }
    }

    /**
     * Copies every extra of originalIntent, then sets the chat id and party profile over them. The
     * invitation timestamp reaches setUpControl only if originalIntent carried it; otherwise it
     * reads as 0.
     */
    public static void startWithParams(Intent originalIntent, Context activityContext, String chatId, Profile partyProfile) {
        final Intent intent = new Intent(activityContext, ChatActivity.class).putExtras(originalIntent);
        intent.putExtra(IntentConstants.EXTRA_CHAT_ID, chatId);
        intent.putExtra(IntentConstants.EXTRA_PARTY_PROFILE, partyProfile);
        activityContext.startActivity(intent);
    }
}
