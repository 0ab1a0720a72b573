/*
 * Operations the preview control calls on its screen: show the photo, and finish either accepting
 * or rejecting it.
 */
package com.alnovel.bangbang.profile;

import android.graphics.drawable.BitmapDrawable;

import com.alnovel.bangbang.control.BaseUI;

public interface ProfilePhotoPreviewUI extends BaseUI {
	
	public void finishAndReturnToPreviousActivity();
	
	public void finishAndAcceptNewPhoto();
	
	public void loadPhoto(BitmapDrawable bitmapDrawable);
}
