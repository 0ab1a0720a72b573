/*
 * Starts the two conversion tasks and returns each as its AsyncOperation, so the caller can abort
 * it or match it against the operation the handler later receives.
 */
package com.alnovel.bangbang.imageprocessing;

import android.media.ExifInterface;

import com.alnovel.bangbang.asynchronous.AsyncOperation;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DefaultImageConverter implements ImageConverter
{
	private static final int CAMERA_DECODING_SAMPLE_SIZE = 2;
	
	@Override
	public AsyncOperation convertImageDataToProfilePhoto(
			byte[] imageData,
			boolean sourceIsCamera,
			Handler handler)
	{
		// Camera data is decoded at half resolution with sample size 2 and rotated; other sources
		// are decoded at full size without rotation.
		ProfilePhotoImageConversionTask profilePhotoImageConversionTask =
				new ProfilePhotoImageConversionTask(
						handler,
						sourceIsCamera,
						sourceIsCamera ? CAMERA_DECODING_SAMPLE_SIZE : 1);
		
		profilePhotoImageConversionTask.execute(new ByteArrayInputStream(imageData));
		
		return profilePhotoImageConversionTask;
	}

	@Override
	public AsyncOperation convertImageFileToChatImage(
			String filePath,
			InputStream imageInputStream,
			Handler handler)
					throws IOException
	{
		// Used when there is no file to read EXIF from.
		int orientation = ExifInterface.ORIENTATION_NORMAL;
		if(filePath != null)
		{
			// Reading EXIF can throw IOException, which propagates before any task is created.
			ExifInterface exif = new ExifInterface(filePath);
			orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
		}
		
		ChatImageConversionTask chatImageConversionTask = new ChatImageConversionTask(
				handler,
				orientation);
		
		// AsyncTask requires execute to be called on the main thread, and each task can be
		// executed only once.
		chatImageConversionTask.execute(imageInputStream);
		
		return chatImageConversionTask;
	}
}
