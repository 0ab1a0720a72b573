/*
 * Drives a handshake screen through the modes QUESTION, CONNECTING, READY and DEAD. It starts in
 * QUESTION, moves to CONNECTING when chat is pressed, and to DEAD on timeout. READY is entered
 * only through a subclass call to switchMode. One UI expiration timer drives onTimerUpdate and
 * onTimerFinish, whose effects depend on the current mode. Expiry in QUESTION or CONNECTING shows
 * a timeout dialog, and expiry in READY opens the chat with the chat ID last given to setChatID.
 * Subclasses supply the header, the first-resume work, the cancel and pass handling, and the
 * connecting behaviour.
 */
package com.alnovel.bangbang.handshake;

import android.graphics.drawable.BitmapDrawable;

import com.alnovel.bangbang.control.BaseUIControl;
import com.alnovel.bangbang.dialog.ErrorDialogVariant;
import com.alnovel.bangbang.dialog.MessageDialogVariant;
import com.alnovel.bangbang.gcm.PushMessageSupplier;
import com.alnovel.bangbang.images.Images;
import com.alnovel.bangbang.profile.Gender;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.rest.RESTClient;
import com.alnovel.bangbang.rest.RESTCredentials;
import com.alnovel.bangbang.userdata.UserDataStorage;
import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.imageprovider.provider.ImageProvider;

public abstract class BaseHandshakeControl extends BaseUIControl {
	/**
	 * The timer starts with this length on the first resume. The base class does not restart it
	 * when chat is pressed, so CONNECTING gets what remains: pressing at 7 seconds left leaves 7
	 * seconds before the party timeout.
	 */
	private static final int QUESTION_EXPIRATION_SECONDS = 10;
	/**
	 * Entering READY restarts the timer for 2 seconds, after which onTimerFinish opens the chat
	 * UI.
	 */
	private static final int READY_EXPIRATION_SECONDS = 2;
	private String chatID;
	private Mode currentMode;
	/**
	 * Ensures the ratings animation and the question timer start only on the first resume, not
	 * each time the screen returns.
	 */
	private boolean onResumedAlreadyCalled;
	protected RESTClient restClient;
	protected UserDataStorage userDataStorage;
	protected HandshakeUI ui;
	protected Profile partyProfile;
	protected ImageProvider imageProvider;
	
	public BaseHandshakeControl(HandshakeUI ui, RESTClient restClient, UserDataStorage userDataStorage, 
								ImageProvider imageProvider, PushMessageSupplier pushMessageSupplier, Profile partyProfile) {
		super(ui, pushMessageSupplier);
		this.ui = ui;
		this.restClient = restClient;
		this.userDataStorage = userDataStorage;
		this.imageProvider = imageProvider;
		this.partyProfile = partyProfile;
		this.onResumedAlreadyCalled = false;
		// This runs from the constructor, so a subclass's getQuestionHeaderType executes before
		// that subclass's own fields are initialised. ui and partyProfile must be non-null here.
		switchMode(Mode.QUESTION);
	}
	
	protected void setChatID(String chatID) {
		this.chatID = chatID;
	}
	
	protected Mode getCurrentMode() {
		return currentMode;
	}
	
	@Override
	public void onControlResume() {
		super.onControlResume();
		
		if (!onResumedAlreadyCalled) {
			ui.startPartyRatingsAnimation();
			ui.startExpirationTimer(QUESTION_EXPIRATION_SECONDS);
			onResumedAlreadyCalled = true;
			handleFirstControlResume();
		}
	}
	
	@Override
	public void onControlDestroy() {
		super.onControlDestroy();
		ui.stopExpirationTimer();
	}
	
	@Override
	public void onErrorDialogCancelled(ErrorDialogVariant variant) {
		super.onErrorDialogCancelled(variant);
		ui.finishAndReturnToPreviousUI();
	}
	
	@Override
	public void onMessageDialogCancelled(MessageDialogVariant variant) {
		super.onMessageDialogCancelled(variant);
		
		// Only these three handshake-ending dialogs close the screen when cancelled; other message
		// dialogs leave it open.
		if (variant == MessageDialogVariant.HANDSHAKE_SELF_TIMEOUT || variant == MessageDialogVariant.HANDSHAKE_PARTY_TIMEOUT
			|| variant == MessageDialogVariant.HANDSHAKE_REJECTION) {
			ui.finishAndReturnToPreviousUI();
		}
	}	
	
	public void onCancelButtonPressed() {
		ui.finishAndReturnToPreviousUI();
		handleCancelButtonPressed();
	}
	
	public void onPassButtonPressed() {
		ui.finishAndReturnToPreviousUI();
		handlePassButtonPressed();
	}
	
	public void onChatButtonPressed() {
		switchMode(Mode.CONNECTING);
	}
	
	public void onTimerUpdate(float timerValue, float timerFraction) {
		if (currentMode == Mode.QUESTION) {
			// floor truncates the countdown, so 9.7 seconds left shows as 9.
			ui.updateChatButtonText((int) Math.floor(timerValue));
		} else if (currentMode == Mode.CONNECTING && hasConnectingTimer()) {
			// The connecting countdown is drawn only when the subclass opts in through
			// hasConnectingTimer.
			ui.updateHandshakeTimer((int) Math.floor(timerValue), timerFraction);
		}
	}
	
	public void onTimerFinish() {
		// In DEAD, expiry does nothing, so a finish that arrives after the timeout dialog has no
		// further effect.
		if (currentMode == Mode.QUESTION || currentMode == Mode.CONNECTING) {
			// Expiry while still in QUESTION selects HANDSHAKE_SELF_TIMEOUT; expiry during
			// CONNECTING selects HANDSHAKE_PARTY_TIMEOUT.
			MessageDialogVariant variant = (currentMode == Mode.QUESTION ? MessageDialogVariant.HANDSHAKE_SELF_TIMEOUT 
														  : MessageDialogVariant.HANDSHAKE_PARTY_TIMEOUT);
			ui.showMessageDialog(variant);
			switchMode(Mode.DEAD);
		} else if (currentMode == Mode.READY) {
			ui.finishAndStartChatUI(chatID, partyProfile);
		}
	}
	
	protected void switchMode(Mode newMode) {
		// The mode is stored before any UI work, so subclass hooks and timer callbacks during
		// these calls already see the new mode.
		this.currentMode = newMode;
		
		switch (currentMode) {
		case QUESTION:
			ui.setHeaderText(getQuestionHeaderType(), partyProfile.getName());
			ui.setCancelButtonVisible(false);
			ui.setPartyNameVisible(partyProfile.isFriend());
			ui.loadPartyProfile(partyProfile, getPartyPhotoImage());
			break;
		case CONNECTING:
			ui.setHeaderText(HandshakeHeaderType.CONNECTING, partyProfile.getName());
			ui.setCancelButtonVisible(true);
			handleConnectingModeStart();
			break;
		case READY:
			// Any gender other than FEMALE, including null, selects READY_MALE.
			HandshakeHeaderType readyHeaderType = (partyProfile.getGender() == Gender.FEMALE ? HandshakeHeaderType.READY_FEMALE 
																							 : HandshakeHeaderType.READY_MALE);
			ui.setHeaderText(readyHeaderType, partyProfile.getName());
			ui.setCancelButtonVisible(false);
			ui.setPartyNameVisible(true);
			ui.switchBottomViewToSuccessIndicator();
			ui.startExpirationTimer(READY_EXPIRATION_SECONDS);
			break;
		case DEAD:
		default:
			break;
		}
	}
	
	protected abstract HandshakeHeaderType getQuestionHeaderType();
	protected abstract void handleFirstControlResume();
	protected abstract void handleCancelButtonPressed();
	protected abstract void handlePassButtonPressed();
	protected abstract boolean hasConnectingTimer();
	protected abstract void handleConnectingModeStart();
	
	protected RESTCredentials getCredentials() {
		return userDataStorage.retrieveUserCredentials();
	}
	
	protected BitmapDrawable getPartyPhotoImage() {
		// Asks the image provider for the party's photo, keyed by the profile-photo type and the
		// photo URL. It runs during construction through switchMode(QUESTION).
		return imageProvider.prepareImage(false, new ImageID(Images.TYPE_PROFILE_PHOTO, partyProfile.getPhotoURL()));
	}
	
	protected static enum Mode {
		QUESTION,
		CONNECTING,
		READY,
		DEAD
	}
}
