/*
 * Takes download requests for an image ID on behalf of a client at a given priority.
 */
package com.alnovel.imageprovider.download;

import com.alnovel.imageprovider.domain.ImageID;

public interface ImageDownloader {
	public void requestImageDownload(ImageDownloadClient client, ImageID imageID, ImageDownloadPriority priorityLevel);
}
