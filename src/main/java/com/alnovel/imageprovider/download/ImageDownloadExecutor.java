/*
 * Starts a download for a URL and reports either the bytes or a failure status to a Handler.
 */
package com.alnovel.imageprovider.download;

public interface ImageDownloadExecutor {
	public void executeDownload(String imageURL, Handler downloadHandler);
	
	interface Handler {
		public void onImageDownloadExecution(String imageURL, byte[] imageData);
		
		public void onImageDownloadExecutionFailure(String imageURL, int statusCode);
	}
}
