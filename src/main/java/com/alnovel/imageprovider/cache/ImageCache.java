/*
 * Contract for a cache of bitmap drawables keyed by ImageID: store, look up and invalidate images,
 * and free one bitmap of a given type on request.
 */
package com.alnovel.imageprovider.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.imageprovider.domain.ImageType;

public interface ImageCache {

	void setClient(ImageCacheClient client);

	void putBitmapImage(ImageID imageID, BitmapDrawable drawable);

	BitmapDrawable getBitmapImage(ImageID imageID);

	boolean hasBitmapImage(ImageID image);

	Bitmap invalidateBitmap(ImageID imageId);

	Bitmap removeDispensableBitmap(ImageType imageType);
}
