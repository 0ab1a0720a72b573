/*
 * Turns two zero-based seek bar positions into ratings, keeps their labels current, holds
 * non-premium users below the top value and sends the rating to the server. onControlResume fills
 * in the party's name and photo and reseeds the stored values from the bars. The raw-value
 * callbacks keep currentLikeness and currentAttractiveness at position plus one.
 * onRateButtonPressed sends a RateChatRequest built from those values times ten, and the response
 * callback either shows an error dialog or closes the screen.
 */
package com.alnovel.bangbang.rating;

import com.alnovel.bangbang.control.BaseUIControl;
import com.alnovel.bangbang.dialog.DecisionDialogVariant;
import com.alnovel.bangbang.gcm.PushMessageSupplier;
import com.alnovel.bangbang.images.Images;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.rest.RESTClient;
import com.alnovel.bangbang.rest.request.RateChatRequest;
import com.alnovel.bangbang.userdata.UserDataStorage;
import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.imageprovider.provider.ImageProvider;

/**
 * UIControl for managing {@code RatingActivity}.
 */
public class RatingControl extends BaseUIControl implements RateChatRequest.Handler {

    private RatingUI ui;
    private RESTClient restClient;
    private UserDataStorage userDataStorage;
    private ImageProvider imageProvider;
    private String chatID;
    /**
     * Taken from an intent extra and dereferenced in onControlResume and createRateChatRequest, so
     * it must not be null.
     */
    private Profile partyProfile;

    /*
     * next two variables support a hack to make the UI react in premium-specific way if the current
     * seekbar progress is 11 (it is artificially limited by 10 in UI)
     */
    private int currentLikeness;
    private int currentAttractiveness;

    public RatingControl(RatingUI mainUI, RESTClient restClient, UserDataStorage userDataStorage,
            ImageProvider imageProvider, PushMessageSupplier pushMessageSupplier, String chatID,
            Profile partyProfile) {
        super(mainUI, pushMessageSupplier);
        this.ui = mainUI;
        this.restClient = restClient;
        this.userDataStorage = userDataStorage;
        this.imageProvider = imageProvider;
        this.chatID = chatID;
        this.partyProfile = partyProfile;
    }

    @Override
    public void onControlResume() {
        super.onControlResume();
        ImageID imageID = new ImageID(Images.TYPE_PROFILE_PHOTO, partyProfile.getPhotoURL());
        ui.updateProfileName(partyProfile.getName());
        ui.updateProfilePhoto(imageProvider.prepareImage(false, imageID));
        // Reseeding here means that pressing rate before any drag still uses the bars' current
        // positions rather than the fields' initial zero.
        onLikenessRawValueChanged(ui.getLikenessRawValue());
        onAttractivenessRawValueChanged(ui.getAttractivenessRawValue());
    }

    @Override
    public boolean onBackButtonPressed() {
        // just terminate, nothing special needs to be done
        return true;
    }

    @Override
    protected boolean isAcceptingChatInvitations() {
        return false;
    }

    public void onLikenessRawValueChanged(int likenessRawValue) {
        // Position 0 shows 1 and position 10 shows 11, the value that
        // onLikenessStoppedTrackingTouch treats as premium-only.
        currentLikeness = likenessRawValue + 1;
        ui.updateLikenessLabel(Integer.toString(currentLikeness));
    }

    public void onAttractivenessRawValueChanged(int attractivenessRawValue) {
        currentAttractiveness = attractivenessRawValue + 1;
        ui.updateAttractivenessLabel(Integer.toString(currentAttractiveness));
    }

    public void onRateButtonPressed() {
        sendRateChatRequest();
        ui.showProgressDialog();
    }

    public void onLikenessStoppedTrackingTouch() {
        // A non-premium user who releases at 11 is moved back to raw 9, which the seek bar reports
        // back so the label reads 10, and is then offered premium.
        if (currentLikeness == 11 && !userDataStorage.isPremiumUser()) {
            ui.setRawLikeness(9);
            ui.showDecisionDialog(DecisionDialogVariant.BUY_PREMIUM);
        }
    }

    public void onAttractivenessStoppedTrackingTouch() {
        if (currentAttractiveness == 11 && !userDataStorage.isPremiumUser()) {
            ui.setRawAttractiveness(9);
            ui.showDecisionDialog(DecisionDialogVariant.BUY_PREMIUM);
        }
    }

    @Override
    public void onRateChatResponseReceived(RateChatRequest request, int statusCode) {
        boolean isCurrent = tryHandleAsyncOperationFinish(request, true);
        if (isCurrent) {
            // The HttpClient runnable starts the status at 0 and keeps it when no HTTP response is
            // obtained. Any other code, including HTTP error codes, closes the screen.
            if (statusCode == 0) {
                ui.showErrorDialog(0);
            }
            else {
                ui.finishAndReturnToPreviousUI();
            }
        }
    }

    /**
     * The arguments are attractiveness first, then likeness, the same order in which
     * sendRateChatRequest passes them.
     */
    protected RateChatRequest createRateChatRequest(int attractivenessRating, int likenessRating) {
        return new RateChatRequest(userDataStorage.retrieveUserCredentials(),
                chatID, partyProfile.getId(), attractivenessRating, likenessRating);
    }

    private void sendRateChatRequest() {
        // Ratings are sent in steps of ten: likeness 7 and attractiveness 11 become 70 and 110.
        // The request is stored as currentAsyncOperation before it is sent, so it is already
        // recorded when the response arrives.
        RateChatRequest request = createRateChatRequest(currentAttractiveness * 10, currentLikeness * 10);
        currentAsyncOperation = request;
        restClient.sendRESTRequest(request, this);
    }

}
