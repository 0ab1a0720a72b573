/*
 * Runs each image download on a newly started thread and gives every execution a handler bound to
 * the main looper, so results come back to the download handler on the main thread.
 */
package com.alnovel.imageprovider.download;

import android.os.Looper;

public class DefaultImageDownloadExecutor implements ImageDownloadExecutor {
	private int connectionTimeout;
	private int socketTimeout;
	
	private android.os.Handler uiThreadHandler;
	
	/**
	 * @param connectionTimeout in milliseconds
	 * @param socketTimeout in milliseconds
	 */
	public DefaultImageDownloadExecutor(int connectionTimeout, int socketTimeout) {
		// Built once here, so all executions post to the main thread whichever thread calls
		// executeDownload.
		uiThreadHandler = new android.os.Handler(Looper.getMainLooper());
		
		this.connectionTimeout = connectionTimeout;
		this.socketTimeout = socketTimeout;
	}
	
	@Override
	public void executeDownload(String imageURL, Handler downloadHandler) {
		Thread execution = new Thread(new ImageDownloadExecution(uiThreadHandler, imageURL, downloadHandler, connectionTimeout, socketTimeout));
		execution.start();
	}
}
