/*
 * Drives the handshake for the side that received an invitation. On first resume it ends the
 * handshake if the invitation arrived 60 seconds or more ago. The pass button sends a reject
 * request, and entering the connecting mode sends a confirm request for the stored invitation ID.
 * A successful confirm response while still connecting moves to READY with the chat ID and caches
 * the server's timestamp; a failed response ends the handshake in DEAD.
 */
package com.alnovel.bangbang.handshake;

import com.alnovel.bangbang.asynchronous.StatusCode;
import com.alnovel.bangbang.dialog.MessageDialogVariant;
import com.alnovel.bangbang.gcm.PushMessageSupplier;
import com.alnovel.bangbang.profile.Gender;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.rest.RESTClient;
import com.alnovel.bangbang.rest.request.ConfirmChatInvitationRequest;
import com.alnovel.bangbang.rest.request.RejectChatRequest;
import com.alnovel.bangbang.userdata.UserDataStorage;
import com.alnovel.imageprovider.provider.ImageProvider;

import java.util.Date;

public class HandshakeRecipientControl extends BaseHandshakeControl implements
        ConfirmChatInvitationRequest.Handler, RejectChatRequest.Handler {

    private String invitationId;

    /**
     * Arrival time in milliseconds from the launch intent, or -1 when it is unknown.
     */
    private final long invitationArrivalTimestamp;

    public HandshakeRecipientControl(HandshakeUI ui, RESTClient restClient,
            UserDataStorage userDataStorage, ImageProvider imageProvider,
            PushMessageSupplier pushMessageSupplier, Profile partyProfile, String invitationId,
            long invitationArrivalTimestamp) {

        super(ui, restClient, userDataStorage, imageProvider, pushMessageSupplier, partyProfile);
        this.invitationId = invitationId;
        this.invitationArrivalTimestamp = invitationArrivalTimestamp;
    }

    @Override
    protected boolean isAcceptingChatInvitations() {
        return false;
    }

    @Override
    protected void handleFirstControlResume() {
        long timestamp = new Date().getTime();
        // The age is valid only strictly after arrival and less than 60000 ms later; for example,
        // with arrival at 1000000, a current time of 1030000 passes, 1070000 fails, and a clock
        // earlier than the arrival also fails.
        boolean invitationAgeWithinAllowedRange = timestamp > invitationArrivalTimestamp &&
                timestamp < invitationArrivalTimestamp + 60000;
        // The -1 sentinel skips the check entirely, so an invitation with no arrival time is never
        // timed out here.
        if (invitationArrivalTimestamp != -1 && !invitationAgeWithinAllowedRange) {
            ui.showMessageDialog(MessageDialogVariant.HANDSHAKE_SELF_TIMEOUT);
            switchMode(Mode.DEAD);
        }
    }

    @Override
    protected HandshakeHeaderType getQuestionHeaderType() {
        return partyProfile.isFriend() ? HandshakeHeaderType.INCOMING_FRIEND :
                partyProfile.getGender() == Gender.FEMALE ? HandshakeHeaderType.INCOMING_FEMALE :
                        HandshakeHeaderType.INCOMING_MALE;
    }

    @Override
    protected void handlePassButtonPressed() {
        RejectChatRequest rejectRequest = new RejectChatRequest(getCredentials(), invitationId);
        restClient.sendRESTRequest(rejectRequest, this);
    }

    @Override
    protected void handleConnectingModeStart() {
        ui.switchBottomViewToEmptyView();
        // The recipient has no connecting countdown, so any expiration timer is stopped and the
        // bottom area cleared before the confirm request is sent.
        ui.stopExpirationTimer();
        ConfirmChatInvitationRequest confirmRequest = createConfirmChatInvitationRequest(
                invitationId);
        currentAsyncOperation = confirmRequest;
        restClient.sendRESTRequest(confirmRequest, this);
    }

    protected ConfirmChatInvitationRequest createConfirmChatInvitationRequest(
            String invitationId) {
        return new ConfirmChatInvitationRequest(getCredentials(),
                userDataStorage.retrieveGCMRegistrationID(), invitationId);
    }

    @Override
    protected void handleCancelButtonPressed() {
        // Not interested.
    }

    @Override
    protected boolean hasConnectingTimer() {
        return false;
    }

    @Override
    public void onConfirmChatInvitationResponseReceived(ConfirmChatInvitationRequest request,
            int statusCode, ChatConfirmation chatConfirmation, long currentAPITimestamp) {
        boolean handled = tryHandleAsyncOperationFinish(request, false);
        if (handled) {
            if (statusCode == StatusCode.OK) {
                // A success that arrives after the mode has left CONNECTING is ignored rather than
                // reviving the handshake.
                if (getCurrentMode() == Mode.CONNECTING) {
                    setChatID(chatConfirmation.getChatID());
                    switchMode(Mode.READY);
                    // Caches the API's current timestamp from the response, not the device clock.
                    ui.cacheChatInvitationTimestamp(currentAPITimestamp);
                }
            }
            else {
                // Failures end the handshake whatever the current mode.
                ui.showErrorDialog(statusCode);
                switchMode(Mode.DEAD);
            }
        }
    }

    @Override
    public void onRejectChatResponseReceived(RejectChatRequest request, int errorCode) {

    }
}
