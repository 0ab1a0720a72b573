/*
 * Control for the photo preview. On create it takes the locally stored profile photo from the
 * image provider and hands it straight to the UI, and each button click ends the screen either
 * accepting or rejecting the photo.
 */
package com.alnovel.bangbang.profile;

import com.alnovel.bangbang.control.BaseUIControl;
import com.alnovel.bangbang.gcm.PushMessageSupplier;
import com.alnovel.bangbang.images.Images;
import com.alnovel.imageprovider.provider.ImageProvider;

public class ProfilePhotoPreviewControl extends BaseUIControl {

	private ProfilePhotoPreviewUI ui;
	
	private ImageProvider imageProvider;

	public ProfilePhotoPreviewControl(ProfilePhotoPreviewUI ui,
			PushMessageSupplier pushMessageSupplier,
			ImageProvider imageProvider) {

		super(ui, pushMessageSupplier);
		
		this.ui = ui;
		this.imageProvider = imageProvider;
	}

	@Override
	protected boolean isAcceptingChatInvitations() {
		
		return false;
	}
	
	@Override
	public void onControlCreate() {
		super.onControlCreate();
		
		// The drawable returned by prepareImage is shown at once; no image update listener is
		// registered here.
		ui.loadPhoto(imageProvider.prepareImage(false, Images.LOCAL_PROFILE_PHOTO));
	}

	public void onAcceptClicked() {
		
		ui.finishAndAcceptNewPhoto();
	}
	
	public void onCancelClicked() {
		
		ui.finishAndReturnToPreviousActivity();
	}
}
