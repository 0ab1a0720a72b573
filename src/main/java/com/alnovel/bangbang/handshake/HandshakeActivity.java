/*
 * Screen for a two-party chat handshake: it shows the other party's profile, animated ratings, a
 * header, a countdown and pass and chat buttons, and then returns either to the previous screen or
 * on to the chat screen. The activity is only the view layer. It picks a caller or recipient
 * control from the role extra in the launch intent and forwards every button press and timer tick
 * to that control, which drives the screen back through the HandshakeUI methods. The launch intent
 * also serves as shared state: startWithParams fills it, setUpControl reads it, and
 * cacheChatInvitationTimestamp adds to it before it is handed on to the chat screen.
 */
package com.alnovel.bangbang.handshake;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alnovel.bangbang.R;
import com.alnovel.bangbang.chat.ChatActivity;
import com.alnovel.bangbang.context.BaseActivity;
import com.alnovel.bangbang.context.Beans;
import com.alnovel.bangbang.context.IntentConstants;
import com.alnovel.bangbang.handshake.timer.HandshakeTimer;
import com.alnovel.bangbang.handshake.timer.HandshakeTimerListener;
import com.alnovel.bangbang.handshake.timer.HandshakeTimerView;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.util.format.RatingsFormatUtility;
import com.alnovel.bangbang.view.FontFitButton_RobotoCondensedBold;
import com.alnovel.uicontrol.StatefulUIControl;

public class HandshakeActivity extends BaseActivity implements HandshakeUI {

    /**
     * Child indices passed to the bottom ViewFlipper's setDisplayedChild; they must match the
     * order of the children in the handshake_activity layout.
     */
    private static final int VIEW_HANDSHAKE_TIMER = 1;
    private static final int VIEW_SUCCESS_INDICATOR = 2;
    private static final int VIEW_EMPTY = 3;

    /**
     * Intent extra keys used only by this screen; startWithParams writes them and setUpControl
     * reads them back.
     */
    private static final String EXTRA_ROLE = "EXTRA_ROLE";
    private static final String EXTRA_INVITATION_ID = "EXTRA_INVITATION_ID";
    private static final String EXTRA_FORCE_CHAT = "EXTRA_FORCE_CHAT";

    /**
     * Either the caller or the recipient control, chosen once in setUpControl; every click and
     * timer listener forwards to this field.
     */
    private BaseHandshakeControl control;

    private TextView headerView;

    private ImageButton cancelButton;

    private HandshakeProfileView profileView;

    private TextView partyAttractivenessTextView;

    private TextView partyLikenessTextView;

    private TextView partyNameView;

    private TextView partyNamePlaceholderView;

    private FontFitButton_RobotoCondensedBold passButton;

    private FontFitButton_RobotoCondensedBold chatButton;

    private ViewFlipper bottomViewFlipper;

    private HandshakeTimerView bottomTimerView;

    /**
     * Created in setUpTimer, so it is null until initializeUI has run; startExpirationTimer and
     * stopExpirationTimer depend on that order.
     */
    private HandshakeTimer expirationTimer;

    @Override
    public void setHeaderText(HandshakeHeaderType type, String nickname) {
        // Only the READY variants format the nickname into their string; every other case ignores
        // it, so it may be null for them.
        switch (type) {
            case QUESTION_FRIEND:
                headerView.setText(R.string.handshake_headerQuestion_friend);
                break;

            case QUESTION_FEMALE:
                headerView.setText(R.string.handshake_headerQuestion_female);
                break;

            case QUESTION_MALE:
                headerView.setText(R.string.handshake_headerQuestion_male);
                break;

            case INCOMING_FRIEND:
                headerView.setText(R.string.handshake_headerIncoming_friend);
                break;

            case INCOMING_FEMALE:
                headerView.setText(R.string.handshake_headerIncoming_female);
                break;

            case INCOMING_MALE:
                headerView.setText(R.string.handshake_headerIncoming_male);
                break;

            case READY_FEMALE:
                headerView.setText(getString(R.string.handshake_headerReady_female, nickname));
                break;

            case READY_MALE:
                headerView.setText(getString(R.string.handshake_headerReady_male, nickname));
                break;

            case CONNECTING:
                headerView.setText(R.string.handshake_headerConnecting);
                break;
        }
    }

    @Override
    public void setCancelButtonVisible(boolean visible) {
        cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadPartyProfile(Profile profile, BitmapDrawable photoDrawable) {
        profileView.loadProfile(profile, photoDrawable);
        partyNameView.setText(profile.getName());
    }

    @Override
    public void setPartyNameVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the layout space of both views, so swapping the real
        // name for its placeholder does not shift the surrounding layout.
        partyNameView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        partyNamePlaceholderView.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void startPartyRatingsAnimation() {
        profileView.startRatingsAnimation();
    }

    @Override
    public void startExpirationTimer(int totalSeconds) {
        expirationTimer.start(totalSeconds);
    }

    @Override
    public void stopExpirationTimer() {
        expirationTimer.stop();
    }

    @Override
    public void updateChatButtonText(int remainingSeconds) {
        // The seconds count is appended after the template in parentheses; for example, 12 seconds
        // gives the template text followed by " (12)".
        String formatTemplate = getString(R.string.handshake_chatButton_textFormat);
        chatButton.setText(formatTemplate + " (" + remainingSeconds + ")");
    }

    @Override
    public void switchBottomViewToHandshakeTimer() {
        bottomViewFlipper.setDisplayedChild(VIEW_HANDSHAKE_TIMER);
        // Both action buttons are disabled while the timer shows, so the user cannot pass or chat
        // during a running handshake; nothing in this class re-enables them.
        passButton.setEnabled(false);
        chatButton.setEnabled(false);
    }

    @Override
    public void switchBottomViewToSuccessIndicator() {
        bottomViewFlipper.setDisplayedChild(VIEW_SUCCESS_INDICATOR);
    }

    @Override
    public void switchBottomViewToEmptyView() {
        bottomViewFlipper.setDisplayedChild(VIEW_EMPTY);
    }

    @Override
    public void updateHandshakeTimer(int remainingSeconds, float remainingFraction) {
        bottomTimerView.setTimerValueAndFraction(remainingSeconds, remainingFraction);
    }

    @Override
    public void finishAndReturnToPreviousUI() {
        finish();
    }

    @Override
    public void finishAndStartChatUI(String chatID, Profile partyProfile) {
        // The current intent is passed on so that its extras, including any timestamp cached by
        // cacheChatInvitationTimestamp, reach the chat screen; the handshake screen then closes.
        ChatActivity.startWithParams(getIntent(), this, chatID, partyProfile);
        finish();
    }

    @Override
    public void cacheChatInvitationTimestamp(long invitationTimestamp) {
        // Stores the timestamp in this activity's own intent instead of a field, which is how
        // finishAndStartChatUI later carries it forward.
        setIntent(getIntent().putExtra(IntentConstants.EXTRA_CHAT_INVITATION_TIMESTAMP, invitationTimestamp));
    }

    @Override
    protected void setUpView() {
        // Window features must be requested before setContentView, so this call has to stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.handshake_activity);

        headerView = (TextView) findViewById(R.id.handshake_headerTextView);
        cancelButton = (ImageButton) findViewById(R.id.handshake_cancelButton);
        profileView = (HandshakeProfileView) findViewById(R.id.handshake_profileView);
        partyAttractivenessTextView = (TextView) findViewById(R.id.handshake_attractivenessTextView);
        partyLikenessTextView = (TextView) findViewById(R.id.handshake_likenenessTextView);
        partyNameView = (TextView) findViewById(R.id.handshake_nameTextView);
        partyNamePlaceholderView = (TextView) findViewById(R.id.handshake_namePlaceholderTextView);
        passButton = (FontFitButton_RobotoCondensedBold) findViewById(R.id.handshake_passButton);
        chatButton = (FontFitButton_RobotoCondensedBold) findViewById(R.id.handshake_chatButton);
        bottomViewFlipper = (ViewFlipper) findViewById(R.id.handshake_bottomViewSwitcher);
        bottomTimerView = (HandshakeTimerView) findViewById(R.id.handshake_bottomTimerView);
    }

    @Override
    protected StatefulUIControl setUpControl() {
        // A missing role and a RECIPIENT role both fall through to the recipient control; only an
        // explicit CALLER gets the caller control.
        HandshakeRole handshakeRole = (HandshakeRole) getIntent().getSerializableExtra(EXTRA_ROLE);
        if (handshakeRole == HandshakeRole.CALLER) {
            control = new HandshakeCallerControl(this, Beans.getRESTClient(this),
                    Beans.getAppLifecycleTracker(this), Beans.getUserDataStorage(this),
                    Beans.getImageProvider(this), Beans.getPushMessageSupplier(this),
                    (Profile) getIntent().getSerializableExtra(IntentConstants.EXTRA_PARTY_PROFILE),
                    getIntent().getBooleanExtra(EXTRA_FORCE_CHAT, false));
        }
        else {
            // The invitationArrival extra is not written by startWithParams. It is present only if
            // the copied original intent carried it; otherwise it defaults to -1, which the
            // recipient control treats as unknown and uses to skip its age check.
            control = new HandshakeRecipientControl(this, Beans.getRESTClient(this),
                    Beans.getUserDataStorage(this), Beans.getImageProvider(this),
                    Beans.getPushMessageSupplier(this),
                    (Profile) getIntent().getSerializableExtra(IntentConstants.EXTRA_PARTY_PROFILE),
                    getIntent().getStringExtra(EXTRA_INVITATION_ID),
                    getIntent().getLongExtra("invitationArrival", -1));
        }
        return control;
    }

    @Override
    protected void initializeUI() {
        // Depends on the view fields bound in setUpView. The timer is created here rather than in
        // setUpView, so any timer call must come after this method.
        setEqualTextSizeForButtons();
        setUpViewSwitcher();
        setUpListeners();
        setUpTimer();
    }

    private void setEqualTextSizeForButtons() {
        // Each refit listener returns the smaller of its own proposed size and the other button's
        // current size, so both buttons settle on the smaller text; for example, if pass proposes
        // 18 while chat is at 14, pass uses 14.
        passButton.setRefitListener(new FontFitButton_RobotoCondensedBold.RefitListener() {
            @Override
            public float onRefittingPerformed(int eventID, float oldTextSize) {
                return chatButton.getTextSize() > oldTextSize ? oldTextSize :
                        chatButton.getTextSize();
            }
        });
        chatButton.setRefitListener(new FontFitButton_RobotoCondensedBold.RefitListener() {
            @Override
            public float onRefittingPerformed(int eventID, float oldTextSize) {
                return passButton.getTextSize() > oldTextSize ? oldTextSize :
                        passButton.getTextSize();
            }
        });
    }

    private void setUpViewSwitcher() {
        bottomViewFlipper.setInAnimation(this, R.anim.simple_fadein);
        bottomViewFlipper.setOutAnimation(this, R.anim.simple_fadeout);
    }

    private void setUpTimer() {
        expirationTimer = new HandshakeTimer();
        // Ticks and the finish event go straight to the control, which decides what the UI shows;
        // the activity itself keeps no timer state.
        expirationTimer.setListener(new HandshakeTimerListener() {
            @Override
            public void onTimerUpdate(float remainingTime, float progress) {
                control.onTimerUpdate(remainingTime, progress);
            }

            @Override
            public void onTimerFinish() {
                control.onTimerFinish();
            }
        });
    }

    private void setUpListeners() {
        profileView.setListener(new HandshakeProfileView.Listener() {
            // Called on each animation step with the partly filled ratings, so the numeric labels
            // count up together with the drawn ratings.
            @Override
            public void onRatingsUpdated(int attractivenessRating, int likenessRating) {
                partyAttractivenessTextView.setText(
                        RatingsFormatUtility.formattedRatingString(attractivenessRating));
                partyLikenessTextView.setText(
                        RatingsFormatUtility.formattedRatingString(likenessRating));
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                control.onCancelButtonPressed();
            }
        });
        passButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                control.onPassButtonPressed();
            }
        });
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                control.onChatButtonPressed();
            }
        });
    }

    public static void startWithParams(Intent originalIntent, Context context,
            HandshakeRole handshakeRole, Profile partyProfile, String invitationId,
            boolean forceChat) {
        // Extras from the original intent are copied first, so the role, profile, invitation ID
        // and force flag written next override any keys of the same name that it carried.
        Intent intent = new Intent(context, HandshakeActivity.class).putExtras(originalIntent);
        intent.putExtra(EXTRA_ROLE, handshakeRole);
        intent.putExtra(IntentConstants.EXTRA_PARTY_PROFILE, partyProfile);
        intent.putExtra(EXTRA_INVITATION_ID, invitationId);
        intent.putExtra(EXTRA_FORCE_CHAT, forceChat);
        context.startActivity(intent);
    }
}
