/*
 * Refreshes one profile by id: it requests the profile from the server, storing the profile and
 * the server time, then asks the image provider to prepare that profile's photo. Image listeners
 * are registered only when the photo step becomes current and are removed when the transaction
 * ends either way. The photo step counts as done whether the download succeeds or fails, so only
 * the profile request can fail the refresh.
 */
package com.alnovel.bangbang.transaction.cases;

import org.apache.http.HttpStatus;

import android.graphics.drawable.BitmapDrawable;

import com.alnovel.bangbang.images.Images;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.rest.RESTClient;
import com.alnovel.bangbang.rest.RESTCredentials;
import com.alnovel.bangbang.rest.request.ProfileRequest;
import com.alnovel.bangbang.transaction.BaseChainedTransaction;
import com.alnovel.bangbang.transaction.Transaction;
import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.imageprovider.provider.ImageDownloadListener;
import com.alnovel.imageprovider.provider.ImageProvider;
import com.alnovel.imageprovider.provider.ImageUpdateListener;

public class ProfileRefreshTransaction
extends BaseChainedTransaction<ProfileRefreshTransaction.OpId>
implements
	ProfileRequest.Handler,
	ImageUpdateListener,
	ImageDownloadListener {
	
	public interface Handler {
		public void onProfileRefreshTransactionFinished(
			ProfileRefreshTransaction transaction,
			Output output
		);
	}
	
	/**
	 * Getters read the transaction's fields when called; an Output is only created on success.
	 */
	public class Output {
		
		public Profile getProfile() {
			return profile;
		}
		
		public long getServerTime(){
			return serverTime;
		}
	}
	
	/**
	 * Order matters: OP_PROFILE_PHOTO builds its image id from the profile fetched by OP_PROFILE.
	 */
	protected enum OpId {
		OP_PROFILE,
		OP_PROFILE_PHOTO
	}
	
	private Handler handler;
	private ImageProvider imageProvider;
	private String profileID;
	private Profile profile;
	private long serverTime;
	/**
	 * Set by the first matching image event; until then isNextOperation keeps selecting
	 * OP_PROFILE_PHOTO.
	 */
	private boolean photoPrepared;

	public ProfileRefreshTransaction(
		RESTClient restClient,
		RESTCredentials credentials,
		ImageProvider imageProvider,
		Handler handler,
		String profileID) {
		
		super(restClient, credentials);
		
		this.handler = handler;
		this.imageProvider = imageProvider;
		this.profileID = profileID;
	}

	@Override
	public Transaction start() {
		
		return super.start();
	}
	
	public String getProfileID() {
		return profileID;
	}

	@Override
	protected OpId[] getOperationOrder() {
		return OpId.values();
	}

	@Override
	protected boolean isNextOperation(OpId operationId) {
		switch (operationId) {
		case OP_PROFILE:
			return profile == null;
			
		case OP_PROFILE_PHOTO:
			return !photoPrepared;
		}
		
		return false;
	}
	
	@Override
	protected void onCurrentOperationChanged(OpId newOperationId) {
		switch (newOperationId) {
		case OP_PROFILE_PHOTO:			
			// Registering here rather than in start means the transaction listens for image events
			// only during the photo step.
			imageProvider.addImageUpdateListener(this);
			imageProvider.addImageDownloadListener(this);
			break;
            
        default:
            break;
		}
	}

	@Override
	protected void executeOperation(OpId operationId) {
		switch (operationId) {
		case OP_PROFILE:
			restClient.sendRESTRequest(createProfileRequest(profileID), this);
			break;
			
		case OP_PROFILE_PHOTO:
			imageProvider.prepareImage(
				true,
				new ImageID(
						Images.TYPE_PROFILE_PHOTO,
						profile.getPhotoURL()
				)
			);
			break;
        
        default:
            break;
		}
	}

	@Override
	protected void onSuccess() {
		// Removal runs on both the success and failure paths, including a failure during the
		// profile request, before the listeners were added.
		imageProvider.removeImageUpdateListener(this);
		imageProvider.removeImageDownloadListener(this);
		
		handler.onProfileRefreshTransactionFinished(
			this,
			new Output()
		);
	}

	@Override
	protected void onFailure() {
		imageProvider.removeImageUpdateListener(this);
		imageProvider.removeImageDownloadListener(this);
		
		// A failed refresh gives the handler null instead of an Output.
		handler.onProfileRefreshTransactionFinished(this, null);
	}

	@Override
	public void onProfileResponseReceived(
		ProfileRequest request,
		int statusCode,
		Profile profile, long serverTime) {
		
		if (statusCode == HttpStatus.SC_OK) {
			this.profile = profile;
			this.serverTime = serverTime;
			reportOperationSuccess();
		}
		else {
			reportOperationFailure(statusCode);
		}
	}

	@Override
	public void onImageDownloadFailed(ImageID imageID) {
		// A failed download is treated as the photo being available, so the step completes and the
		// refresh still succeeds without a photo.
		onImageAvailable(imageID, null);
	}

	/**
	 * Rebuilds the id that executeOperation requested from the profile's photo URL and compares it
	 * with equals; a matching event, with or without a bitmap, marks the photo prepared.
	 */
	@Override
	public void onImageAvailable(ImageID imageID, BitmapDrawable bitmapImage) {
		// Only the profile's own photo is of interest here.
		if (imageID.equals(
				new ImageID(
						Images.TYPE_PROFILE_PHOTO,
						profile.getPhotoURL()))) {

			photoPrepared = true;
			reportOperationSuccess();
		}
	}

	@Override
	public void onImageDiscarded(ImageID imageID) {
	}
	
	protected ProfileRequest createProfileRequest(String profileID) {
		return new ProfileRequest(getCredentials(), profileID);
	}

}
