/*
 * Contract for asynchronous image conversion: each method starts work and returns an operation,
 * which the Handler later receives with the JPEG bytes and their size.
 */
package com.alnovel.bangbang.imageprocessing;

import com.alnovel.bangbang.asynchronous.AsyncOperation;
import com.alnovel.util.math.Vector2Di;

import java.io.IOException;
import java.io.InputStream;

public interface ImageConverter
{
	public interface Handler
	{
		public void onImageConversionFinished(
				AsyncOperation operation,
				byte[] convertedImageData,
				Vector2Di convertedImageDataSize);
	}
	
	AsyncOperation convertImageDataToProfilePhoto(
			byte[] imageData,
			boolean sourceIsCamera,
			Handler handler);
	
	AsyncOperation convertImageFileToChatImage(
			String absolutePath,
			InputStream imageInputStream,
			Handler handler) throws IOException;
}
