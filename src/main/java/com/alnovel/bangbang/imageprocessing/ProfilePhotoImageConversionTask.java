/*
 * Turns an image into a square profile photo. It crops the centred square, scales it to the
 * profile size from Images and optionally rotates it, recycling each intermediate bitmap that was
 * replaced. The sample size is fixed at construction, not derived from the image bounds.
 */
package com.alnovel.bangbang.imageprocessing;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;

import com.alnovel.bangbang.images.Images;
import com.alnovel.util.math.Vector2Di;

public class ProfilePhotoImageConversionTask extends AbstractImageConversionTask
{
	/**
	 * DefaultImageConverter sets this only for camera sources.
	 */
	private boolean rotateImage;
	private int sampleSize;
	
	public ProfilePhotoImageConversionTask(
			ImageConverter.Handler handler,
			boolean rotateImage,
			int sampleSize)
	{
		super(handler);
		this.rotateImage = rotateImage;
		this.sampleSize = sampleSize;
	}
	
	protected int getSampleSize(Point bitmapBounds)
	{
		return sampleSize;
	}

	protected Bitmap convertBitmap(Bitmap originalBitmap, Point bitmapBounds)
	{
		Bitmap croppedBitmap = cropBitmap(originalBitmap);
		tryRecycleBitmap(
				originalBitmap,
				croppedBitmap);
		
		Bitmap scaledBitmap = scaleBitmap(croppedBitmap);
		tryRecycleBitmap(
				croppedBitmap,
				scaledBitmap);
		
		Bitmap rotatedBitmap =
				rotateImage
				? rotateBitmap(scaledBitmap)
				: scaledBitmap;
		tryRecycleBitmap(
				scaledBitmap,
				rotatedBitmap);
		
		return rotatedBitmap;
	}

	private Bitmap cropBitmap(Bitmap originalBitmap)
	{
		int width = originalBitmap.getWidth();
		int height = originalBitmap.getHeight();
		int side = Math.min(width, height);
		
		// Takes a centred square whose side is the shorter edge, e.g. 1600x1200 starts at x 200
		// and 1200x1600 at y 200.
		return
				Bitmap.createBitmap(
						originalBitmap,
						(width - side) / 2,
						(height - side) / 2,
						side,
						side);
	}
	
	private Bitmap scaleBitmap(Bitmap croppedBitmap)
	{
		// 540x540 for TYPE_PROFILE_PHOTO, so the square crop keeps its shape.
		Vector2Di imageSize = Images.TYPE_PROFILE_PHOTO.getImageSize();
		return
				Bitmap.createScaledBitmap(
						croppedBitmap,
						imageSize.getY(),
						imageSize.getX(),
						true);
	}
	
	private Bitmap rotateBitmap(Bitmap scaledBitmap)
	{
		Matrix matrix = new Matrix();
		// Rotating by -90 degrees and then mirroring horizontally reflects the image across a
		// diagonal; createBitmap shifts the result back into positive coordinates.
		matrix.postRotate(-90);
		matrix.postScale(-1, 1);
	    
	    return Bitmap.createBitmap(
	    		scaledBitmap,
	    		0,
	    		0,
	    		scaledBitmap.getHeight(),
	    		scaledBitmap.getWidth(),
	    		matrix,
	    		true);
	}
}
