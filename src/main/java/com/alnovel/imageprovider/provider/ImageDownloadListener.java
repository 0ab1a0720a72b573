/*
 * Told when the download for an image ID fails.
 */
package com.alnovel.imageprovider.provider;

import com.alnovel.imageprovider.domain.ImageID;

public interface ImageDownloadListener {
	public void onImageDownloadFailed(ImageID imageID);
}
