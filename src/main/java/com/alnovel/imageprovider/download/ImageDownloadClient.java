/*
 * Receives the outcome of each image ID it asked to have downloaded.
 */
package com.alnovel.imageprovider.download;

import com.alnovel.imageprovider.domain.ImageID;

public interface ImageDownloadClient {
	public void onImageDownloaded(ImageID imageID, byte[] imageData);

	public void onImageDownloadFailed(ImageID imageID);
}
