package com.alnovel.bangbang.photopreview;

import com.alnovel.bangbang.control.BaseUIControl;
import com.alnovel.bangbang.facebook.FacebookProfileInfo;
import com.alnovel.bangbang.gcm.PushMessageSupplier;
import com.alnovel.bangbang.imageprocessing.ImageConverter;
import com.alnovel.bangbang.images.Images;
import com.alnovel.bangbang.rest.RESTClient;
import com.alnovel.bangbang.transaction.cases.PhotoPreviewCompletionTransaction;
import com.alnovel.bangbang.userdata.UserDataStorage;
import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.imageprovider.provider.ImageProvider;
import com.alnovel.imageprovider.storage.ImageStorage;

/**
 * Default Control for the Photo Preview UI.
 * <p>
 *     This class expects a {@link PhotoPreviewUI} that displays
 *     a Drawable containing the image to display, and sets up a Button
 *     listener. When the Button is pressed and the listener triggers,
 *     the image is sent to the backend to be processed.
 * <p>
 */
public class PhotoPreviewControl extends BaseUIControl
                                 implements PhotoPreviewCompletionTransaction.Handler {
    // UI
    private PhotoPreviewUI ui; // not null

    // back-end
    private RESTClient restClient;  // not null
    private UserDataStorage userDataStorage;    // not null
    private ImageProvider imageProvider;    // not null
    private ImageStorage imageStorage;   // not null
    private ImageConverter imageConverter;   // not null
    private ImageID facebookPhotoImageID;    // not null
    private boolean photoIsSilhouette;
    private FacebookProfileInfo facebookProfileInfo;    // not null

    // state
    private boolean initialDataLoaded;
    private boolean selfieTaken;

    public PhotoPreviewControl(PhotoPreviewUI ui, RESTClient restClient,
                               UserDataStorage userDataStorage, ImageProvider imageProvider,
                               ImageStorage imageStorage, ImageConverter imageConverter,
                               PushMessageSupplier pushMessageSupplier,
                               ImageID facebookPhotoImageID, boolean photoIsSilhouette,
                               FacebookProfileInfo facebookProfileInfo) {
        // The UI and push supplier also go to the base control, which owns the progress and error
        // dialogs used below.
        super(ui, pushMessageSupplier);

        this.ui = ui;
        this.restClient = restClient;
        this.userDataStorage = userDataStorage;
        this.imageProvider = imageProvider;
        this.imageStorage = imageStorage;
        this.imageConverter = imageConverter;
        this.facebookPhotoImageID = facebookPhotoImageID;
        this.photoIsSilhouette = photoIsSilhouette;
        this.facebookProfileInfo = facebookProfileInfo;

        // This flag guards onControlResume so the initial data is pushed to the UI only once per
        // control.
        this.initialDataLoaded = false;
        this.selfieTaken = false;
    }

    @Override
    protected boolean isAcceptingChatInvitations() {
        return false;
    }

    // ***********
    // LIFE CYCLE
    // ***********

    @Override
    public void onControlResume() {
        // Resume runs again after the selfie maker returns, and its result is delivered before
        // resume. Without this guard, the Facebook photo and the disabled button would overwrite
        // the selfie state.
        if (!initialDataLoaded) {
            ui.loadPhoto(imageProvider.prepareImage(false, facebookPhotoImageID));
            ui.updateGreetingsText(facebookProfileInfo.getFirstName());
            ui.updateDirectionsText(photoIsSilhouette);
            // A silhouette requires a selfie. The button stays disabled until onSelfieTaken
            // enables it.
            ui.updateConfirmButtonStatus(!photoIsSilhouette); // if it's a silhouette, button starts disabled

            initialDataLoaded = true;
        }
    }

    // ***********
    // INPUT EVENTS
    // ***********

    public void onSelfieButtonPressed() {
        // launch the selfie maker UI
        ui.launchSelfieMakerUI();
    }

    /**
     * This is only called after a RESULT_OK from the selfie maker, and it expects the new image
     * under Images.LOCAL_PROFILE_PHOTO. Repeated calls just reload that image.
     */
    public void onSelfieTaken() {
        // selfie has been taken
        selfieTaken = true;

        // load the image and reload the data
        ui.loadPhoto(imageProvider.prepareImage(false, Images.LOCAL_PROFILE_PHOTO));

        // show directions
        ui.updateDirectionsText(false);

        // button should be enabled
        ui.updateConfirmButtonStatus(true);
    }

    public void onConfirmButtonPressed() {
        // start a transaction through which the profile photo will be sent
        byte[] imageDataToPost;
        // The photo source and the conversion flag both follow selfieTaken. A selfie is sent as
        // stored, while the Facebook photo is posted with conversion requested.
        if (selfieTaken) {
            // no conversion will be needed
            imageDataToPost = imageStorage.retrieveImageData(Images.LOCAL_PROFILE_PHOTO);
        } else {
            // Facebook photo may need conversion
            imageDataToPost = imageStorage.retrieveImageData(facebookPhotoImageID);
        }
        // Kept as the current operation, so the finish callback acts only on the transaction it
        // recognises as current.
        currentAsyncOperation = createPhotoPreviewCompletionTransaction(imageDataToPost, !selfieTaken).start();

        // show a progress dialog
        ui.showProgressDialog();
    }

    // **********
    // OUTPUT EVENTS
    // **********

    @Override
    public void onPhotoPreviewCompletionTransactionFinished(PhotoPreviewCompletionTransaction transaction,
                                                            PhotoPreviewCompletionTransaction.Output output) {

        // try to handle it as the current asynchronous operation
        boolean isCurrent = tryHandleAsyncOperationFinish(transaction, true);

        // A finished transaction that is no longer current is ignored, with no navigation and no
        // error dialog.
        if (isCurrent) {
            // handle the transaction finish
            if (transaction.isSuccessful()) {
                // proceed to the user details
                ui.launchUserDetailsUI();
            } else {
                // show an error
                ui.showErrorDialog(transaction.getStatusCode());
            }
        }
    }

    // ************
    // FACTORY METHOD
    // ************

    /**
     * Creates a {@link PhotoPreviewCompletionTransaction}.
     * Can be overwritten for testing purposes.
     */
    protected PhotoPreviewCompletionTransaction createPhotoPreviewCompletionTransaction(
            byte[] profilePhotoImageData, boolean photoConversionRequired) {
        // Credentials are read when each transaction is created, not when the control is
        // constructed.
        return new PhotoPreviewCompletionTransaction(restClient, userDataStorage.retrieveUserCredentials(), imageConverter, this, profilePhotoImageData, photoConversionRequired);
    }
}
