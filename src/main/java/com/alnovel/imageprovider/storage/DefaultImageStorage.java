/*
 * Keeps downloaded image bytes as files in the app's private storage, one file per image, named by
 * URL-encoding the image URL as UTF-8 and cutting the result to 250 characters. Storing, existence
 * checks and raw reads run on the caller's thread, and each derives the file name through
 * url2Filename. A bitmap request checks that the file exists and then posts a
 * BitmapDecoderRunnable to a dedicated HandlerThread, which decodes the file and hands the result
 * back through the main-looper handler. The sampling strategy is passed in when a request is
 * posted, so changing it later affects only later requests.
 */
package com.alnovel.imageprovider.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.imageprovider.storage.strategy.ImageDecodeSamplingStrategy;
import com.alnovel.util.android.ULog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * This simple implementation uses internal file system 
 * to store images. It allows to configure the <code>ImageDecodeSamplingStrategy</code> (default one is "1:1")
 * and stores images under their URL-encoded URLs (truncated to 250 characters). The implementation
 * strictly uses <code>Context</code>'s private mode.<br>
 * 
 * Bitmaps are decoded on a separate <code>HandlerThread</code> and the client is notified
 * on the UI thread.
 */
public class DefaultImageStorage implements ImageStorage{

	private static final String TAG = DefaultImageStorage.class.getSimpleName();
	private static final String FILENAME_ENCODING = "UTF-8";
	/**
	 * url2Filename cuts longer encoded names to this length, so a URL that encodes to 300
	 * characters keeps only its first 250.
	 */
	private static final int MAX_FILENAME_LENGTH = 250;
	
	private Context context;
	private Handler uiThreadHandler;
	/**
	 * Runs on the HandlerThread started in the constructor, so posted decode tasks run one after
	 * another in posting order, off the UI thread.
	 */
	private Handler storageThreadHandler;
	private ImageDecodeSamplingStrategy decodeSamplingStrategy;
	
	public DefaultImageStorage(Context context){
		this.context = context;
		// The main looper makes decode callbacks reach the client on the UI thread, whichever
		// thread called requestBitmapImage.
		this.uiThreadHandler = new Handler(Looper.getMainLooper());
		this.storageThreadHandler = setUpHandlerThread();
		// The default strategy returns a sampling size of 1, so images decode at full size until
		// setDecodeSamplingStrategy is called.
		this.decodeSamplingStrategy = ImageDecodeSamplingStrategy.DEFAULT_STRATEGY;
	}

	@Override
	public void setDecodeSamplingStrategy(ImageDecodeSamplingStrategy decodeSamplingStrategy) {
		this.decodeSamplingStrategy = decodeSamplingStrategy;
	}
	
	@Override
	public void storeImage(ImageID imageID, byte[] imageData) {
		String filename = url2Filename(imageID.getUrl());
		storeFile(imageData, filename);
	}

	@Override
	public boolean hasImage(ImageID imageID) {
		final String filename = url2Filename(imageID.getUrl());
		// getFileStreamPath resolves the name inside the same private files directory that
		// openFileOutput writes to.
		return context.getFileStreamPath(filename).exists(); 
	}

	@Override
	public byte[] retrieveImageData(ImageID imageID) {
		final String filename = url2Filename(imageID.getUrl());
		final File file = context.getFileStreamPath(filename);
		byte[] data = null;
		if (file.exists()){
			final long length = file.length();
			// The buffer in retrieveFile is sized from this length, taken before the file is
			// opened.
			data = retrieveFile(filename, length);
		} 
		return data;
	}

	@Override
	public boolean requestBitmapImage(final ImageID imageID, final Bitmap bitmapToReuse, final ImageStorageClient client) {
		String filename = url2Filename(imageID.getUrl());
		File file = context.getFileStreamPath(filename);
		final boolean exists = file.exists();
		if (exists){
			// The runnable gets the strategy current at this moment, not a later one.
			storageThreadHandler.post(new BitmapDecoderRunnable(file,
					imageID, bitmapToReuse, client, context.getResources(),
					uiThreadHandler, decodeSamplingStrategy));
		}
		// On false nothing is posted, so the client gets no callback and can start a download
		// instead.
		return exists;
	}
	
	private void storeFile(byte[] imageData, String filename){
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE replaces any existing file, so storing the same image again overwrites
			// it.
			fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
			fos.write(imageData);
		} catch (IOException e) {
			ULog.i(TAG, "Error occured when storing image.", e);
			// A partly written file would count as stored.
			context.deleteFile(filename);
		} finally {
			try{
				fos.close();
			} catch (Throwable t){
				ULog.i(TAG, "Error occured when storing image.", t);
			}
			
		}
		
	}
	
	private byte[] retrieveFile(String filename, long length){
		byte[] resultData = null;
		FileInputStream fis = null;
		try {
			byte[] data = new byte[(int) length];
			fis = context.openFileInput(filename);
			fis.read(data);
			resultData = data;
		} catch (IOException e) {
			ULog.i(TAG, "Error occured when retrieving image.", e);
		} finally {
			try{
				fis.close();
			} catch (Throwable t){
				ULog.i(TAG, "Error occured when retrieving image.", t);
			}
			
		}
		
		return resultData;		
	}
	
	private static Handler setUpHandlerThread(){
		HandlerThread handlerThread = new HandlerThread(TAG);
		handlerThread.start();
		return new Handler(handlerThread.getLooper());
	}
	
	private static String url2Filename(String imageURL){
		try {
			String filename = URLEncoder.encode(imageURL, FILENAME_ENCODING);
			if (filename.length() > MAX_FILENAME_LENGTH)
				filename = filename.substring(0, MAX_FILENAME_LENGTH);
			
			return filename;
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			throw new RuntimeException(e);
		}
	}
	
}
