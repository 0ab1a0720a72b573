/*
 * Drives the handshake for the side that starts it. When the connecting mode starts, it reports a
 * waiting-for-confirmation lifecycle phase, starts a 60-second expiration timer and sends an
 * invite request. The invite response stores the invitation ID, and a confirmation push carrying
 * that ID moves the handshake to READY with the chat ID. A matching rejection push or a failed
 * invite ends the handshake in DEAD. Push listening is tied to resume and pause, and pending
 * confirmations are replayed on each resume.
 */
package com.alnovel.bangbang.handshake;

import com.alnovel.bangbang.asynchronous.StatusCode;
import com.alnovel.bangbang.dialog.MessageDialogVariant;
import com.alnovel.bangbang.gcm.ConfirmationPushListener;
import com.alnovel.bangbang.gcm.PushMessageSupplier;
import com.alnovel.bangbang.lifecycle.AppLifecyclePhase;
import com.alnovel.bangbang.lifecycle.AppLifecycleTracker;
import com.alnovel.bangbang.profile.Gender;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.rest.RESTClient;
import com.alnovel.bangbang.rest.request.InviteToChatRequest;
import com.alnovel.bangbang.rest.request.UnlockProfileRequest;
import com.alnovel.bangbang.userdata.UserDataStorage;
import com.alnovel.imageprovider.provider.ImageProvider;

public class HandshakeCallerControl extends BaseHandshakeControl implements
        InviteToChatRequest.Handler, UnlockProfileRequest.Handler, ConfirmationPushListener {

    /**
     * Length of the expiration countdown started when connecting begins.
     */
    private static final int CONNECTING_EXPIRATION_SECONDS = 60;

    private PushMessageSupplier pushMessageSupplier;

    private AppLifecycleTracker appLifecycleTracker;

    /**
     * Set only by a successful invite response; until then every confirmation or rejection push is
     * ignored.
     */
    private String invitationID;

    private boolean forceChat;

    /**
     * Guards the forced chat start so it runs on the first resume only; the flag is set only when
     * forceChat is true.
     */
    private boolean onResumedAlreadyCalled;

    public HandshakeCallerControl(HandshakeUI ui, RESTClient restClient,
            AppLifecycleTracker appLifecycleTracker, UserDataStorage userDataStorage,
            ImageProvider imageProvider, PushMessageSupplier pushMessageSupplier,
            Profile partyProfile, boolean forceChat) {

        super(ui, restClient, userDataStorage, imageProvider, pushMessageSupplier, partyProfile);
        this.pushMessageSupplier = pushMessageSupplier;
        this.appLifecycleTracker = appLifecycleTracker;
        this.forceChat = forceChat;
    }

    @Override
    protected boolean isAcceptingChatInvitations() {
        return false;
    }

    @Override
    public void onControlResume() {
        super.onControlResume();
        pushMessageSupplier.addConfirmationPushListener(this);
        // Confirmations that arrived while the listener was removed are replayed here; each must
        // still pass the mode and invitation ID checks in onConfirmationPushReceived.
        for (ChatConfirmation confirmation : pushMessageSupplier.retrievePendingConfirmations()) {
            onConfirmationPushReceived(confirmation);
        }
        if (!onResumedAlreadyCalled && forceChat) {
            onChatButtonPressed();
            onResumedAlreadyCalled = true;
        }
    }

    @Override
    public void onControlPause() {
        super.onControlPause();
        pushMessageSupplier.removeConfirmationPushListener(this);
    }

    @Override
    public void onControlDestroy() {
        super.onControlDestroy();
        // Ends the lifecycle phase reported in handleConnectingModeStart; this runs on destroy
        // whatever mode the handshake reached.
        appLifecycleTracker.reportLifecyclePhaseEnd(AppLifecyclePhase.WAITING_FOR_CHAT_CONFIRMATION);
    }

    @Override
    public boolean onBackButtonPressed() {
        // Leaving while still in the question mode sends the same unlock request as the pass
        // button, before the base class handles the back press.
        if (getCurrentMode() == Mode.QUESTION) {
            sendUnlockRequest();
        }
        return super.onBackButtonPressed();
    }

    @Override
    protected HandshakeHeaderType getQuestionHeaderType() {
        // Friend status takes precedence over gender; any gender other than FEMALE gives the male
        // header.
        return partyProfile.isFriend() ? HandshakeHeaderType.QUESTION_FRIEND :
                partyProfile.getGender() == Gender.FEMALE ? HandshakeHeaderType.QUESTION_FEMALE :
                        HandshakeHeaderType.QUESTION_MALE;

    }

    @Override
    protected void handleFirstControlResume() {
    }

    @Override
    protected void handlePassButtonPressed() {
        sendUnlockRequest();
    }

    private void sendUnlockRequest() {
        UnlockProfileRequest unlockProfileRequest = new UnlockProfileRequest(getCredentials(),
                partyProfile.getId());
        restClient.sendRESTRequest(unlockProfileRequest, this);
    }

    @Override
    protected void handleConnectingModeStart() {
        pushMessageSupplier.retrievePendingConfirmations();
        appLifecycleTracker.reportLifecyclePhase(AppLifecyclePhase.WAITING_FOR_CHAT_CONFIRMATION);
        ui.switchBottomViewToHandshakeTimer();
        ui.startExpirationTimer(CONNECTING_EXPIRATION_SECONDS);
        InviteToChatRequest inviteRequest = createInviteToChatRequest(partyProfile.getId());
        // Recorded as the current operation so that tryHandleAsyncOperationFinish can match the
        // response to this request.
        currentAsyncOperation = inviteRequest;
        restClient.sendRESTRequest(inviteRequest, this);
    }

    @Override
    protected void handleCancelButtonPressed() {
        // Not interested.
    }

    protected InviteToChatRequest createInviteToChatRequest(String chatPartnerID) {
        return new InviteToChatRequest(getCredentials(),
                userDataStorage.retrieveGCMRegistrationID(), chatPartnerID);
    }

    @Override
    protected boolean hasConnectingTimer() {
        return true;
    }

    @Override
    public void onInviteToChatResponseReceived(InviteToChatRequest request, int statusCode,
            ChatInvitation chatInvitation) {
        // The response is acted on only if tryHandleAsyncOperationFinish accepts it.
        boolean handled = tryHandleAsyncOperationFinish(request, false);
        if (handled) {
            if (statusCode == StatusCode.OK) {
                invitationID = chatInvitation.getChatInvitationID();
            }
            else {
                // On failure, the countdown started in handleConnectingModeStart is stopped, the
                // error is shown and the handshake is ended.
                ui.stopExpirationTimer();
                ui.showErrorDialog(statusCode);
                switchMode(Mode.DEAD);
            }
        }
    }

    @Override
    public void onUnlockProfileResponseReceived(UnlockProfileRequest request, int errorCode) {

    }

    @Override
    public void onConfirmationPushReceived(ChatConfirmation chatConfirmation) {
        // All three checks must hold: the handshake is still connecting, an invitation ID is
        // already known, and the push's ID equals it; for example, a push for an older invitation
        // is dropped.
        if (getCurrentMode() == Mode.CONNECTING
                && invitationID != null
                && invitationID.equals(chatConfirmation.getChatInvitationID())) {

            setChatID(chatConfirmation.getChatID());
            switchMode(Mode.READY);
            // The invitation time comes from the push itself and is cached on the UI for the chat
            // screen.
            ui.cacheChatInvitationTimestamp(chatConfirmation.getCreatedInvitationTime());
        }
    }

    @Override
    public void onRejectionPushReceived(ChatRejection chatRejection) {
        if (getCurrentMode() == Mode.CONNECTING
                && invitationID != null
                && invitationID.equals(chatRejection.getChatInvitationID())) {

            ui.showMessageDialog(MessageDialogVariant.HANDSHAKE_REJECTION);
            switchMode(Mode.DEAD);
        }
    }
}
