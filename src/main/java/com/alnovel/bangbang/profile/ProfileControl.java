/*
 * Logic behind the profile screen, driving a ProfileUI and the shared image provider. On create it
 * shows the profile it was given. On each resume it listens for images and requests the profile
 * photo, which reaches the screen through onImageAvailable, and it stops listening on pause. When
 * a new selfie is accepted, it reads the local photo bytes and uploads them in a
 * PhotoPreviewCompletionTransaction. On success it stores the bytes under the profile photo's
 * ImageID and reloads that image.
 */
package com.alnovel.bangbang.profile;

import android.graphics.drawable.BitmapDrawable;

import com.alnovel.bangbang.facebook.FacebookAPI;
import com.alnovel.bangbang.gcm.PushMessageSupplier;
import com.alnovel.bangbang.geo.GeoLocationProvider;
import com.alnovel.bangbang.homeflow.HomeFlowBaseControl;
import com.alnovel.bangbang.imageprocessing.ImageConverter;
import com.alnovel.bangbang.images.Images;
import com.alnovel.bangbang.lifecycle.AppLifecycleTracker;
import com.alnovel.bangbang.rest.RESTClient;
import com.alnovel.bangbang.transaction.cases.PhotoPreviewCompletionTransaction;
import com.alnovel.bangbang.userdata.UserDataStorage;
import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.imageprovider.provider.ImageProvider;
import com.alnovel.imageprovider.provider.ImageUpdateListener;
import com.alnovel.imageprovider.storage.ImageStorage;

public class ProfileControl extends HomeFlowBaseControl implements ImageUpdateListener, PhotoPreviewCompletionTransaction.Handler {

	private ProfileUI ui;
	
	private ImageProvider imageProvider;
	
	private Profile userProfile;
	
	private ImageStorage imageStorage;
	
	private UserDataStorage userDataStorage;
	
	private RESTClient restClient;
	
	private ImageConverter imageConverter;
	
	/**
	 * Set in onSelfieAccepted and read when the upload transaction finishes, so the same bytes
	 * that were sent are stored locally. It may be null if storage returned nothing.
	 */
	private byte[] imageDataToPost;
	
	/**
	 * Makes the ratings animation run only on the first resume of this control instance.
	 */
	private boolean ratingsAnimationAlreadyStarted;

	public ProfileControl(ProfileUI ui,
			RESTClient restClient,
			UserDataStorage userDataStorage,
			ImageProvider imageProvider,
			PushMessageSupplier pushMessageSupplier,
			GeoLocationProvider geoLocationProvider,
			AppLifecycleTracker appLifecycleTracker,
			FacebookAPI facebookAPI,
			Profile userProfile,
			ImageStorage imageStorage,
			ImageConverter imageConverter) {

		super(ui, restClient, userDataStorage, geoLocationProvider, pushMessageSupplier, facebookAPI, appLifecycleTracker);
		
		this.ui = ui;
		this.imageProvider = imageProvider;
		// Set only here; its photo URL is the key of every profile-photo ImageID this class
		// builds.
		this.userProfile = userProfile;
		this.imageStorage = imageStorage;
		this.userDataStorage = userDataStorage;
		this.restClient = restClient;
		this.imageConverter = imageConverter;
	}

	@Override
	protected boolean isAcceptingChatInvitations() {
		
		return true;
	}
	
	@Override
	public void onControlCreate() {
		super.onControlCreate();
		
		ui.loadUserProfile(userProfile);
	}
	
	@Override
	public void onControlResume() {
		super.onControlResume();
		
		// The listener is registered before the request, so any update that the request produces
		// already has a receiver.
		imageProvider.addImageUpdateListener(this);
		imageProvider.prepareImage(false, new ImageID(Images.TYPE_PROFILE_PHOTO, userProfile.getPhotoURL()));
		
		if (!ratingsAnimationAlreadyStarted) {
			
			ui.startRatingsAnimation();
			ratingsAnimationAlreadyStarted = true;
		}
	}
	
	@Override
	public void onControlPause() {
		super.onControlPause();
		
		// While paused, no image updates reach the UI.
		imageProvider.removeImageUpdateListener(this);
	}

	@Override
	protected HomeFlowScreenType homeFlowScreenType() {
		
		return HomeFlowScreenType.PROFILE;
	}
	
	public void onEditDetailsButtonPressed() {
		
		ui.launchUserDetailsUI();
	}
	
	public void onProfileViewClicked() {
		
		ui.launchSelfieMakerUI();
	}
	
	public void onSelfieAccepted() {
		
		// The progress dialog shown here is dismissed in
		// onPhotoPreviewCompletionTransactionFinished, on both the success and the failure path.
		ui.showProgressDialog();
		
		imageDataToPost = imageStorage.retrieveImageData(Images.LOCAL_PROFILE_PHOTO);
		
		// Keeping the started operation in currentAsyncOperation lets the finish handler tell
		// whether a finishing transaction is still the current one.
		currentAsyncOperation = createPhotoPreviewCompletionTransaction(imageDataToPost).start();
	}
	
	public void onSelfieTaken() {
		
		ui.launchSelfiePreview();
	}
	
	@Override
	public void onImageAvailable(ImageID imageID, BitmapDrawable bitmapImage) {
		
		// Only profile-photo images whose URL matches the profile's are shown; images for other
		// IDs are ignored.
		if (imageID.getType() == Images.TYPE_PROFILE_PHOTO) {
			
			// Null-safe URL match: if both URLs are null they match, but null against a non-null
			// URL does not.
			if ((imageID.getUrl() == null)
					? (userProfile.getPhotoURL() == null)
					: imageID.getUrl().equals(userProfile.getPhotoURL())) {
				
				ui.loadProfilePhoto(bitmapImage);
			}
		}
	}
		
	@Override
	public void onImageDiscarded(ImageID imageID) {
	}
	
	protected PhotoPreviewCompletionTransaction createPhotoPreviewCompletionTransaction(byte[] profilePhotoImageData) {
		
		// The user credentials are read from storage each time a transaction is built.
		return new PhotoPreviewCompletionTransaction(
				restClient, userDataStorage.retrieveUserCredentials(), imageConverter,
				this, profilePhotoImageData, true);
	}
	
	@Override
	public void onPhotoPreviewCompletionTransactionFinished(
			PhotoPreviewCompletionTransaction transaction,
			PhotoPreviewCompletionTransaction.Output output) {
		
		// If the transaction is no longer the current operation, nothing below runs.
		boolean isCurrent = tryHandleAsyncOperationFinish(transaction, true);
		
		if (isCurrent) {
			
			if (transaction.isSuccessful()) {
				
				if (imageDataToPost != null) {
					
					// The uploaded bytes are stored under the same ImageID that is then
					// invalidated and prepared again below.
					imageStorage.storeImage(new ImageID(Images.TYPE_PROFILE_PHOTO, userProfile.getPhotoURL()), imageDataToPost);
				}
				
				// We need to force image provider to remove the image from its cache first, before any attempts to prepare it for usage.
				imageProvider.invalidateCache(new ImageID(Images.TYPE_PROFILE_PHOTO, userProfile.getPhotoURL()));
				imageProvider.prepareImage(false, new ImageID(Images.TYPE_PROFILE_PHOTO, userProfile.getPhotoURL()));
				
				ui.dismissProgressDialog();
			}
			else {
				
				ui.dismissProgressDialog();
				// The error dialog receives the failed transaction's status code.
				ui.showErrorDialog(transaction.getStatusCode());
			}
		}
	}
}
