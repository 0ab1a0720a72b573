/*
 * Notified when a bitmap for an image ID becomes available or is discarded from the cache.
 */
package com.alnovel.imageprovider.provider;

import android.graphics.drawable.BitmapDrawable;

import com.alnovel.imageprovider.domain.ImageID;

public interface ImageUpdateListener {
	public void onImageAvailable(ImageID imageID, BitmapDrawable bitmapImage);
	
	public void onImageDiscarded(ImageID imageID);
}
