/*
 * Chooses the sampling size the decoder uses for an image from its original width and height; the
 * default always returns 1, meaning decode at full size.
 */
package com.alnovel.imageprovider.storage.strategy;

import android.content.res.Resources;

import com.alnovel.imageprovider.domain.ImageID;

public interface ImageDecodeSamplingStrategy {

	static ImageDecodeSamplingStrategy DEFAULT_STRATEGY = new ImageDecodeSamplingStrategy() {
		@Override
		public int computeSamplingSizeForImage(ImageID imageID,
				int originalWidth, int originalHeight, Resources resources) {
			return 1;
	}};

	int computeSamplingSizeForImage(ImageID imageID, int originalWidth, int originalHeight, Resources resources);
	
}
