/*
 * Operations ProfileControl calls on the profile screen to show profile data, the photo and an
 * animation, and to open other screens.
 */
package com.alnovel.bangbang.profile;

import android.graphics.drawable.BitmapDrawable;

import com.alnovel.bangbang.homeflow.HomeFlowUI;

public interface ProfileUI extends HomeFlowUI {

	void loadUserProfile(Profile profile);
	
	void loadProfilePhoto(BitmapDrawable bitmapImage);
	
	void startRatingsAnimation();
	
	void launchSelfiePreview();
	
	void launchUserDetailsUI();
	
	void launchSelfieMakerUI();
}
