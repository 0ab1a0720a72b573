/*
 * Supplies bitmaps by checking a memory cache, then local storage, then the network, and tells
 * listeners through a main-looper handler. Only wishlisted IDs are loaded for display; IDs not on
 * the wishlist are just downloaded into storage at low priority. Download, storage and cache
 * callbacks all return to this object. It stores downloaded bytes and reruns the same preparation,
 * so a wished image moves from network to storage to cache and then to listeners. Subclasses
 * decide what happens to bitmaps freed from the cache.
 */
package com.alnovel.imageprovider.provider;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import com.alnovel.imageprovider.cache.ImageCache;
import com.alnovel.imageprovider.cache.ImageCacheClient;
import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.imageprovider.domain.ImageWishlist;
import com.alnovel.imageprovider.download.ImageDownloadClient;
import com.alnovel.imageprovider.download.ImageDownloadPriority;
import com.alnovel.imageprovider.download.ImageDownloader;
import com.alnovel.imageprovider.storage.ImageStorage;
import com.alnovel.imageprovider.storage.ImageStorageClient;
import com.alnovel.util.android.ThreadHandlerUtility;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public abstract class AbstractImageProvider implements ImageProvider, ImageCacheClient, ImageStorageClient, ImageDownloadClient {
	private Handler uiThreadHandler;
	
	private ImageWishlist wishlist;
	private ImageCache cache;
	private ImageStorage storage;
	private ImageDownloader downloader;
	
	private HashSet<ImageUpdateListener> imageUpdateListeners;
	private HashSet<ImageDownloadListener> imageDownloadListeners;
	
	protected AbstractImageProvider(ImageWishlist wishlist, ImageCache cache, ImageStorage storage, ImageDownloader downloader) {
		uiThreadHandler = new Handler(Looper.getMainLooper());
		
		this.wishlist = wishlist;
		this.cache = cache;
		this.storage = storage;
		this.downloader = downloader;
		
		// Registers for cache removal callbacks, which arrive as onImageRemovedFromCache; storage
		// is given this object with each request instead.
		this.cache.setClient(this);
		
		imageUpdateListeners = new HashSet<ImageUpdateListener>();
		imageDownloadListeners = new HashSet<ImageDownloadListener>();
	}

	@Override
	public void addImageUpdateListener(ImageUpdateListener listener) {
		imageUpdateListeners.add(listener);
	}

	@Override
	public void removeImageUpdateListener(ImageUpdateListener listener) {
		imageUpdateListeners.remove(listener);
	}

	@Override
	public void addImageDownloadListener(ImageDownloadListener listener) {
		imageDownloadListeners.add(listener);
	}

	@Override
	public void removeImageDownloadListener(ImageDownloadListener listener) {
		imageDownloadListeners.remove(listener);
	}

	@Override
	public void downloadImage(ImageID imageID) {
		handleImagePrepare(imageID, false);
	}
	
	@Override
	public void downloadImages(List<ImageID> imageIDs) {
		// The LinkedHashSet drops duplicate IDs but keeps the caller's order, so each image is
		// requested once.
		for (ImageID imageID : new LinkedHashSet<ImageID>(imageIDs)) {
			downloadImage(imageID);
		}
	}
	
	@Override
	public void downloadImages(ImageID... imageIDs) {
		downloadImages(Arrays.asList(imageIDs));
	}
	
	@Override
	public BitmapDrawable prepareImage(boolean synchronousMode, ImageID imageID) {
		// Wishlisting first sends the ID down the full display path; the return value is non-null
		// only on a cache hit.
		wishlist.add(imageID);
		
		return handleImagePrepare(imageID, synchronousMode);
	}
	
	@Override
	public void prepareImages(boolean synchronousMode, List<ImageID> imageIDs) {
		// Every ID is wishlisted before any is prepared.
		wishlist.addAll(imageIDs);
		
		for (ImageID imageID : new LinkedHashSet<ImageID>(imageIDs)) {
			handleImagePrepare(imageID, synchronousMode);
		}
	}
	
	@Override
	public void prepareImages(boolean synchronousMode, ImageID... imageIDs) {
		prepareImages(synchronousMode, Arrays.asList(imageIDs));
	}
	
	@Override
	public void invalidateCache(ImageID imageID) {
		invalidateCache(cache, imageID);
	}
	
	@Override
	public void onImageDownloaded(ImageID imageID, byte[] imageData) {
		storage.storeImage(imageID, imageData);
		
		// Rerunning preparation after storing loads a wished image from storage; for an unwished
		// one, storage now has it, so nothing more happens.
		handleImagePrepare(imageID, false);
	}

	@Override
	public void onImageDownloadFailed(ImageID imageID) {
		notifyListenersOnImageDownloadFailed(imageID, false);
	}

	@Override
	public void onBitmapImageRetrievedFromStorage(ImageID imageID, BitmapDrawable bitmapImage) {
		// Cached before listeners are told, so asking for it again gives a cache hit.
		cache.putBitmapImage(imageID, bitmapImage);
		
		notifyListenersOnImageAvailable(imageID, bitmapImage, false);
	}

	@Override
	public void onImageRemovedFromCache(ImageID imageID) {
		notifyListenersOnImageDiscarded(imageID, false);
	}
	
	private BitmapDrawable handleImagePrepare(final ImageID imageID, boolean synchronousMode) {
		BitmapDrawable readyDrawable = null;
		
		// Example: wished, not cached but stored starts a storage load; not wished and not stored
		// starts a BACKGROUND_LOW download; not wished but stored does nothing and returns null.
		if (wishlist.contains(imageID)) {
			if (cache.hasBitmapImage(imageID)) {
				readyDrawable = cache.getBitmapImage(imageID);
				
				// This is the only call that passes true for onNewEvent; the cache, storage and
				// downloader callbacks pass false.
				notifyListenersOnImageAvailable(imageID, readyDrawable, true);
				
			}else if (storage.hasImage(imageID)) {
				// A bitmap freed from the cache for this image type goes to the subclass along
				// with the storage request.
				Bitmap dispensableBitmap = cache.removeDispensableBitmap(imageID.getType());
				requestBitmapFromStorage(storage, imageID, dispensableBitmap);
			}else {
				// SYNCHRONOUS is the top priority; BACKGROUND_HIGH still outranks the
				// BACKGROUND_LOW downloads for unwished images.
				ImageDownloadPriority priority = synchronousMode ? ImageDownloadPriority.SYNCHRONOUS : ImageDownloadPriority.BACKGROUND_HIGH;
				downloader.requestImageDownload(this, imageID, priority);
			}
		}else if ( ! storage.hasImage(imageID)) {
			downloader.requestImageDownload(this, imageID, ImageDownloadPriority.BACKGROUND_LOW);
		}
		
		return readyDrawable;
	}
	
	private void notifyListenersOnImageAvailable(final ImageID imageID, final BitmapDrawable bitmapImage, boolean onNewEvent) {
		ThreadHandlerUtility.launchRunnable(uiThreadHandler, onNewEvent, new Runnable() {
			@Override
			public void run() {
				// Looping over a copy lets a listener add or remove listeners during its callback
				// without breaking the loop.
				for (ImageUpdateListener listener : new HashSet<ImageUpdateListener>(imageUpdateListeners)) {
					listener.onImageAvailable(imageID, bitmapImage);
				}
			}
		});
	}
	
	private void notifyListenersOnImageDiscarded(final ImageID imageID, boolean onNewEvent) {
		ThreadHandlerUtility.launchRunnable(uiThreadHandler, onNewEvent, new Runnable() {
			@Override
			public void run() {
				for (ImageUpdateListener listener : new HashSet<ImageUpdateListener>(imageUpdateListeners)) {
					listener.onImageDiscarded(imageID);
				}
			}
		});
	}
	
	private void notifyListenersOnImageDownloadFailed(final ImageID imageID, boolean onNewEvent) {
		ThreadHandlerUtility.launchRunnable(uiThreadHandler, onNewEvent, new Runnable() {
			@Override
			public void run() {
				for (ImageDownloadListener listener : new HashSet<ImageDownloadListener>(imageDownloadListeners)) {
					listener.onImageDownloadFailed(imageID);
				}
			}
		});
	}
	
	protected abstract void invalidateCache(ImageCache cache, ImageID imageID);
	
	protected abstract void requestBitmapFromStorage(ImageStorage storage, ImageID imageID, Bitmap dispensableBitmap);
}
