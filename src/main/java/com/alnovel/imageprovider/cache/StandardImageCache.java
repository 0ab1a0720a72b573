/*
 * Keeps drawables in insertion order and evicts the oldest entry of a requested type that the
 * wishlist no longer holds, telling the client first. Invalidation removes an entry without
 * notifying anyone.
 */
package com.alnovel.imageprovider.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.imageprovider.domain.ImageType;
import com.alnovel.imageprovider.domain.ImageWishlist;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public class StandardImageCache implements ImageCache {

	/**
	 * Putting an existing key again keeps its original position, so the entry does not become any
	 * younger.
	 */
	private LinkedHashMap<ImageID, BitmapDrawable> drawableMap;
	private ImageCacheClient client;
	private ImageWishlist wishlist;

	public StandardImageCache(ImageWishlist imageWishlist) {
		this.wishlist = imageWishlist;
		this.drawableMap = new LinkedHashMap<ImageID, BitmapDrawable>();
	}

	@Override
	public void setClient(ImageCacheClient client) {
		this.client = client;
	}
	
	@Override
	public void putBitmapImage(ImageID imageID, BitmapDrawable drawable) {
		this.drawableMap.put(imageID, drawable);
	}
	
	@Override
	public boolean hasBitmapImage(ImageID image) {
		return this.drawableMap.containsKey(image);
	}

	@Override
	public BitmapDrawable getBitmapImage(ImageID id) {
		return this.drawableMap.get(id);
	}

	@Override
	public Bitmap removeDispensableBitmap(ImageType imageType) {
		BitmapDrawable removedDrawable = null;
		// Loops over a copy so the remove inside the loop can't disturb iteration. The copy keeps
		// insertion order, so the oldest entry goes first.
		Set<ImageID> keys = new LinkedHashSet<ImageID>(this.drawableMap.keySet());
		for (ImageID key: keys) {
			ImageType keyImageType = key.getType();
			if (imageType.equals(keyImageType)) {
				// Wished entries are skipped: with A wished and B and C not, all of this type in
				// that order, only B is removed.
				if (!this.wishlist.contains(key)) {
					// setClient must have been called before this point, because the client is
					// used without a null check.
					client.onImageRemovedFromCache(key);
					removedDrawable = this.drawableMap.remove(key);
					break;
				}
			}
		}
		// Null when no entry of this type qualified, including when the map is empty.
		return (removedDrawable != null) ? removedDrawable.getBitmap() : null;
	}

	@Override
	public Bitmap invalidateBitmap(ImageID id) {
		boolean hasImage = this.drawableMap.containsKey(id);
		return hasImage ? this.drawableMap.remove(id).getBitmap() : null;
	}

}
