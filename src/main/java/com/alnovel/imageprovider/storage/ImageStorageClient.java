package com.alnovel.imageprovider.storage;

import android.graphics.drawable.BitmapDrawable;

import com.alnovel.imageprovider.domain.ImageID;

/**
 * A contract for client of <code>ImageStorage</code> when asynchronous
 * <code>requestBitmapImage()</code> request
 */
public interface ImageStorageClient {
	/**
	 * Callback to be called when <code>BitmapDrawable</code> has been
	 * retrieved. The storage may pass null as the <code>BitmapDrawable</code>
	 * parameter, meaning that the bitmap could not be decoded or the
	 * passed bitmap could not be reused.
	 * 
	 * @param imageID
	 * @param bitmapDrawable
	 */
	void onBitmapImageRetrievedFromStorage(ImageID imageID, BitmapDrawable bitmapDrawable);
}
