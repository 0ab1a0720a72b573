/*
 * Drives the contacts screen. Each resume, and each pull-to-refresh, starts a contact-list REST
 * request. Its response is used only while it is still the current async operation, and then fills
 * both contactProfiles and the list view. Delete and block go through a progress dialog and a REST
 * request, and a success reloads the list. Blocking first waits on a decision dialog and keeps the
 * chosen profile in profileToBlock until the confirmation arrives. Profile photos are requested
 * through the ImageProvider for as long as the control is resumed, and they come back through the
 * ImageUpdateListener callbacks to the UI.
 */
package com.alnovel.bangbang.contacts;

import android.graphics.drawable.BitmapDrawable;

import com.alnovel.bangbang.asynchronous.StatusCode;
import com.alnovel.bangbang.dialog.DecisionDialogVariant;
import com.alnovel.bangbang.facebook.FacebookAPI;
import com.alnovel.bangbang.gcm.PushMessageSupplier;
import com.alnovel.bangbang.geo.GeoLocationProvider;
import com.alnovel.bangbang.homeflow.HomeFlowBaseControl;
import com.alnovel.bangbang.images.Images;
import com.alnovel.bangbang.lifecycle.AppLifecycleTracker;
import com.alnovel.bangbang.profile.Profile;
import com.alnovel.bangbang.rest.RESTClient;
import com.alnovel.bangbang.rest.request.BlockProfileRequest;
import com.alnovel.bangbang.rest.request.DeleteContactRequest;
import com.alnovel.bangbang.rest.request.GetContactProfilesRequest;
import com.alnovel.bangbang.userdata.UserDataStorage;
import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.imageprovider.provider.ImageProvider;
import com.alnovel.imageprovider.provider.ImageUpdateListener;

import java.util.ArrayList;

public class ContactsControl extends HomeFlowBaseControl implements
	GetContactProfilesRequest.Handler,
	DeleteContactRequest.Handler,
	ImageUpdateListener,
	BlockProfileRequest.Handler {
	
	private ContactsUI ui;
	private RESTClient restClient;
	private UserDataStorage userDataStorage;
	private ImageProvider imageProvider;
	
	/**
	 * Stays null until the first successful load. After that it is the very list object the list
	 * view holds, so a row position indexes both.
	 */
	private ArrayList<Profile> contactProfiles;
	
	/**
	 * Set when the block dialog is shown and read when the user confirms it.
	 */
	private Profile profileToBlock;
	
	public ContactsControl(
			ContactsUI ui,
			RESTClient restClient,
			UserDataStorage userDataStorage,
			ImageProvider imageProvider,
			FacebookAPI facebookAPI,
			PushMessageSupplier pushMessageSupplier,
			GeoLocationProvider geoLocationProvider,
			AppLifecycleTracker appLifecycleTracker) {
		
		super(ui, restClient, userDataStorage, geoLocationProvider, pushMessageSupplier, facebookAPI, appLifecycleTracker);
		
		this.ui = ui;
		this.restClient = restClient;
		this.userDataStorage = userDataStorage;
		this.imageProvider = imageProvider;
	}
	
	@Override
	protected boolean isAcceptingChatInvitations() {
		return true;
	}
	
	@Override
	protected HomeFlowScreenType homeFlowScreenType() {
		return HomeFlowScreenType.CONTACTS;
	}
	
	/**
	 * The image listener is added here and removed in onControlPause, so photo callbacks reach the
	 * UI only while the screen is resumed. The list is also reloaded every time the screen comes
	 * back.
	 */
	@Override
	public void onControlResume() {
		super.onControlResume();
		
		imageProvider.addImageUpdateListener(this);
		
		startContactListRefreshing();
	}
	
	@Override
	public void onControlPause() {
		super.onControlPause();
		
		imageProvider.removeImageUpdateListener(this);
	}
	
	public void onProfileImageNeeded(Profile profile) {
		// The ImageID pairs the photo type with the profile's URL. The prepared image comes back
		// through onImageAvailable or onImageDiscarded.
		imageProvider.prepareImage(false, new ImageID(Images.TYPE_PROFILE_PHOTO, profile.getPhotoURL()));
	}
	
	public void onRefreshRequested() {
		startContactListRefreshing();
	}
	
	public void onContactClicked(int position) {
		// The position comes from the list view's row. This works because contactProfiles and the
		// displayed list are the same instance.
		ui.launchChatHistoryUI(contactProfiles.get(position));
	}
	
	public void onOpenChatHistorySelected(Profile profile) {
		ui.launchChatHistoryUI(profile);
	}
	
	public void onDeleteContactSelected(Profile profile) {
		ui.showProgressDialog();
		restClient.sendRESTRequest(createDeleteContactRequest(profile.getId()), this);
	}
	
	public void onBlockContactSelected(Profile profile) {
		ui.showDecisionDialog(DecisionDialogVariant.BLOCK_PROFILE);
		profileToBlock = profile;
	}
	
	public void onConfirmedBlockProfileDecision() {
		ui.showProgressDialog();
		restClient.sendRESTRequest(createBlockProfileRequest(profileToBlock.getId()), this);
	}
	
	@Override
	public void onImageAvailable(ImageID imageID, BitmapDrawable bitmapImage) {
		// Only profile photos are handled; images of any other type are ignored.
		if(imageID.getType() == Images.TYPE_PROFILE_PHOTO) {
			ui.loadProfileImage(imageID.getUrl(), bitmapImage);
		}
	}

	@Override
	public void onImageDiscarded(ImageID imageID) {
		if(imageID.getType() == Images.TYPE_PROFILE_PHOTO) {
			// A discarded image is sent on as null, which clears the photo in the matching rows.
			ui.loadProfileImage(imageID.getUrl(), null);
		}
	}
	
	@Override
	public void onGetContactProfilesResponseReceived(GetContactProfilesRequest request, int statusCode, ArrayList<Profile> contactProfiles) {
		// Only a response to the request most recently stored in currentAsyncOperation gets
		// through. For example, if a second refresh starts before the first one answers, the first
		// response is dropped, and the spinner keeps running for the second.
		boolean isCurrent = tryHandleAsyncOperationFinish(request, false);
		
		if(isCurrent) {
			// Only 200 counts as success here, whereas the delete and block handlers accept
			// anything StatusCode.isSuccess allows.
			if(statusCode == 200) {
				this.contactProfiles = markAsFriends(contactProfiles);
				ui.loadContactProfiles(contactProfiles);
			} else {
				ui.showErrorDialog(statusCode);
			}
			
			// The spinner stops on both success and error, but only for the current request.
			ui.disableRefreshingAnimation();
		}
	}
	
	@Override
	public void onDeleteContactResponseReceived(DeleteContactRequest request, int statusCode) {
		// The progress dialog is closed before any error dialog is shown.
		ui.dismissProgressDialog();
		
		if(StatusCode.isSuccess(statusCode)) {
			// A successful delete reloads the whole list from the server instead of removing the
			// row locally.
			startContactListRefreshing();
		} else {
			ui.showErrorDialog(statusCode);
		}
	}
	
	@Override
	public void onBlockProfileResponseReceived(BlockProfileRequest request, int statusCode) {
		ui.dismissProgressDialog();
		
		if(StatusCode.isSuccess(statusCode)) {
			startContactListRefreshing();
		} else {
			ui.showErrorDialog(statusCode);
		}
	}
	
	/**
	 * Each request factory reads the stored credentials at the moment it is called.
	 */
	protected GetContactProfilesRequest createGetContactProfilesRequest() {
		return new GetContactProfilesRequest(userDataStorage.retrieveUserCredentials());
	}
	
	protected DeleteContactRequest createDeleteContactRequest(String profileID) {
		return new DeleteContactRequest(userDataStorage.retrieveUserCredentials(), profileID);
	}
	
	protected BlockProfileRequest createBlockProfileRequest(String profileID) {
		return new BlockProfileRequest(userDataStorage.retrieveUserCredentials(), profileID);
	}
	
	private void startContactListRefreshing() {
		ui.enableRefreshingAnimation();
		
		GetContactProfilesRequest getContactProfilesRequest = createGetContactProfilesRequest();
		// Recording the new request before sending it makes any earlier in-flight list response
		// stale.
		currentAsyncOperation = getContactProfilesRequest;
		restClient.sendRESTRequest(getContactProfilesRequest, this);
	}
	
	/**
	 * Marks every profile in place and returns the same list object, not a copy.
	 */
	private ArrayList<Profile> markAsFriends(ArrayList<Profile> profiles) {
		for(Profile profile: profiles) {
			profile.markAsFriend();
		}
		
		return profiles;
	}
}
