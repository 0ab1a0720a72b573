package com.alnovel.imageprovider.cache;

import com.alnovel.imageprovider.domain.ImageID;

/**
 * Callback an image cache invokes with the ID of an image it has evicted.
 */
public interface ImageCacheClient {

	public void onImageRemovedFromCache(ImageID imageRemoved);
}
