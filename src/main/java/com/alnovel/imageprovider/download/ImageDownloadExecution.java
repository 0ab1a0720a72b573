/*
 * Performs one HTTP GET for an image URL on the thread that runs it and reads the whole body only
 * on a 200 response. It then posts the outcome to the given handler, so the download handler is
 * called on that handler's thread. Success goes to onImageDownloadExecution; a non-200 code or an
 * IOException goes to onImageDownloadExecutionFailure.
 */
package com.alnovel.imageprovider.download;

import android.os.Handler;

import com.alnovel.util.HTTPMethod;
import com.alnovel.util.android.ULog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ImageDownloadExecution implements Runnable {
	private static final String TAG = ImageDownloadExecution.class.getSimpleName();
	
	private Handler uiThreadHandler;
	private ImageDownloadExecutor.Handler downloadHandler;
	private String imageURL;
	
	private int connectionTimeout;
	private int socketTimeout;
	
	public ImageDownloadExecution(Handler uiThreadHandler, String imageURL, ImageDownloadExecutor.Handler downloadHandler, int connectionTimeout, int socketTimeout) {
		this.uiThreadHandler = uiThreadHandler;
		this.imageURL = imageURL;
		this.downloadHandler = downloadHandler;
		
		this.connectionTimeout = connectionTimeout;
		this.socketTimeout = socketTimeout;
	}

	@Override
	public void run() {
		// Stays 0 when an IOException comes before a response code is read, so that failure
		// reports status 0.
		int statusCode = 0;
		byte[] imageData = null;
		try {
			URL url = new URL(imageURL);
			
			ULog.i(TAG, "Executing image download: " + url);
			
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			setUpConnectionParams(connection);
			connection.setRequestMethod(HTTPMethod.GET.name());
			connection.connect();
			
			statusCode = connection.getResponseCode();
			if (statusCode == HttpURLConnection.HTTP_OK) {
				imageData = extractResponseBytes(connection);
			}
			
			ULog.i(TAG, "Executed image download: " + statusCode);
		}catch(IOException ex) {
			ULog.i(TAG, "Exception while executing image download.", ex);
		}
		
		
		// Copies into finals for the posted Runnable; posting also happens after a caught
		// IOException, so the handler still hears back.
		final int finalStatusCode = statusCode;
		final byte[] finalImageData = imageData;
		uiThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				// Both checks matter: a 200 whose body read threw leaves the data null, and that
				// is reported as a failure with status 200.
				if ( (finalStatusCode == HttpURLConnection.HTTP_OK) && (finalImageData != null)) {
					downloadHandler.onImageDownloadExecution(imageURL, finalImageData);
					
				} else {
					downloadHandler.onImageDownloadExecutionFailure(imageURL, finalStatusCode);			
				}
			}
		});
	}
	
	private void setUpConnectionParams(HttpURLConnection connection) {
		connection.setConnectTimeout(connectionTimeout);
		connection.setReadTimeout(socketTimeout);
		
		connection.setUseCaches(false);
	}
	
	// Extract image bytes from a http-response.
	private static byte[] extractResponseBytes(HttpURLConnection connection) throws IOException {
		InputStream inputStream = connection.getInputStream();
		
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		
		int nRead;
		// The body is read in 16 KB chunks until read returns -1; an empty body yields an empty
		// array, which still counts as success.
		byte[] data = new byte[16384];
		
		while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
		  buffer.write(data, 0, nRead);
		}
		
		buffer.flush();
		
		return buffer.toByteArray();		
	}
}
