/*
 * Per-type record of wanted image IDs with optional caps, which caches check before evicting an
 * image.
 */
package com.alnovel.imageprovider.domain;

import java.util.List;

public interface ImageWishlist {

	boolean contains(ImageID id);
	
	void add(ImageID id);
	
	void addAll(ImageID... ids);
	
	void addAll(List<ImageID> ids);
	
	boolean hasCappedCount(ImageType imageType);
	
	int getImageCountCap(ImageType imageType);
	
}
