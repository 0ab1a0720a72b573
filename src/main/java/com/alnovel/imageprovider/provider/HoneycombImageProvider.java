/*
 * Image provider built with a pooling cache. The bitmap freed from the cache for an image's type
 * is passed to storage along with the load request. Invalidation only tells the cache and ignores
 * the bitmap it returns, unlike the standard provider, which recycles it.
 */
package com.alnovel.imageprovider.provider;

import android.graphics.Bitmap;

import com.alnovel.imageprovider.cache.ImageCache;
import com.alnovel.imageprovider.cache.PoolingImageCache;
import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.imageprovider.domain.ImageWishlist;
import com.alnovel.imageprovider.download.ImageDownloader;
import com.alnovel.imageprovider.storage.ImageStorage;

public class HoneycombImageProvider extends AbstractImageProvider {
	public HoneycombImageProvider(ImageWishlist wishlist, PoolingImageCache cache, ImageStorage storage, ImageDownloader downloader) {
		super(wishlist, cache, storage, downloader);
	}

	@Override
	protected void requestBitmapFromStorage(ImageStorage storage, ImageID imageID, Bitmap dispensableBitmap) {
		storage.requestBitmapImage(imageID, dispensableBitmap, this);
	}

	@Override
	protected void invalidateCache(ImageCache cache, ImageID imageID) {
		cache.invalidateBitmap(imageID);
	}
}
