/*
 * Entry point for image loading. It registers listeners for updates and download failures,
 * downloads images into storage, and prepares images for display, optionally at synchronous
 * priority, returning a cache hit directly. It also invalidates a cached image.
 */
package com.alnovel.imageprovider.provider;

import android.graphics.drawable.BitmapDrawable;

import com.alnovel.imageprovider.domain.ImageID;

import java.util.List;

public interface ImageProvider {
	public void addImageUpdateListener(ImageUpdateListener listener);
	
	public void removeImageUpdateListener(ImageUpdateListener listener);

	public void addImageDownloadListener(ImageDownloadListener listener);
	
	public void removeImageDownloadListener(ImageDownloadListener listener);
	
	public void downloadImage(ImageID imageID);
	
	public void downloadImages(List<ImageID> imageIDs);
	
	public void downloadImages(ImageID... imageIDs);
	
	public BitmapDrawable prepareImage(boolean synchronousMode, ImageID imageID);
	
	public void prepareImages(boolean synchronousMode, List<ImageID> imageIDs);
	
	public void prepareImages(boolean synchronousMode, ImageID... imageIDs);
	
	public void invalidateCache(ImageID imageID);
}
