/*
 * Image provider built with a standard cache that never reuses bitmaps. The bitmap freed from the
 * cache before a storage load is recycled, and that load gets null instead. Any bitmap the cache
 * returns on invalidation is recycled as well.
 */
package com.alnovel.imageprovider.provider;

import android.graphics.Bitmap;

import com.alnovel.imageprovider.cache.ImageCache;
import com.alnovel.imageprovider.cache.StandardImageCache;
import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.imageprovider.domain.ImageWishlist;
import com.alnovel.imageprovider.download.ImageDownloader;
import com.alnovel.imageprovider.storage.ImageStorage;

public class StandardImageProvider extends AbstractImageProvider {
	public StandardImageProvider(ImageWishlist wishlist, StandardImageCache cache, ImageStorage storage, ImageDownloader downloader) {
		super(wishlist, cache, storage, downloader);
	}

	@Override
	protected void requestBitmapFromStorage(ImageStorage storage, ImageID imageID, Bitmap dispensableBitmap) {
		// Dispensable bitmaps are not re-used; recycle them instead.
		if (dispensableBitmap != null) {
			dispensableBitmap.recycle();
		}
		
		storage.requestBitmapImage(imageID, null, this);
	}

	@Override
	protected void invalidateCache(ImageCache cache, ImageID imageID) {
		// The cache hands back the bitmap it removed, if any, for this class to release.
		Bitmap invalidatedBitmap = cache.invalidateBitmap(imageID);
		
		// Explicitly recycle the invalidated bitmap.
		if (invalidatedBitmap != null) {
			invalidatedBitmap.recycle();
		}
	}
}
