/*
 * Prepares a chat image by fitting it inside a 1920x1920 box, keeping its aspect ratio and never
 * enlarging it, then applying the EXIF orientation given at construction. getSampleSize picks the
 * decode subsampling and stores the target size in convertedImageBounds. convertBitmap later
 * scales to that size before rotating.
 */
package com.alnovel.bangbang.imageprocessing;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;

public class ChatImageConversionTask extends AbstractImageConversionTask
{
	private static final int MAX_IMAGE_SIZE = 1920;
	private static final float SAMPLE_SIZE_ROUNDING_OFFSET = 0.5f;
	
	private int imageOrientation;
	
	/**
	 * Target size before rotation; written by getSampleSize and read by convertBitmap, so it
	 * depends on the base class calling them in that order.
	 */
	private Point convertedImageBounds;
	
	public ChatImageConversionTask(ImageConverter.Handler handler, int imageOrientation)
	{
		super(handler);
		this.imageOrientation = imageOrientation;
	}
	
	protected int getSampleSize(Point bitmapBounds)
	{
		convertedImageBounds = computeConvertedImageBounds(bitmapBounds);
		
		// Width ratio rounded to nearest: for 3840x2160 the target is 1920x1080, so the sample
		// size is (int)(0.5 + 2.0) = 2.
		int sampleSize =
				(int)
				(
						SAMPLE_SIZE_ROUNDING_OFFSET
						+ (float)bitmapBounds.x / convertedImageBounds.x);
		
		// Recomputed from the subsampled size, so the final target matches the pixels the decode
		// is expected to yield; 1920x1080 stays 1920x1080.
		convertedImageBounds = computeConvertedImageBounds(
				new Point(
						bitmapBounds.x / sampleSize,
						bitmapBounds.y / sampleSize));
		
		return sampleSize;
	}

	protected Bitmap convertBitmap(Bitmap originalBitmap, Point bitmapBounds)
	{
		Bitmap scaledBitmap = scaleBitmap(
				originalBitmap,
				convertedImageBounds);
		tryRecycleBitmap(
				originalBitmap,
				scaledBitmap);
		
		Bitmap rotatedBitmap = rotateBitmap(
				scaledBitmap,
				imageOrientation);
		tryRecycleBitmap(
				scaledBitmap,
				rotatedBitmap);
		
		return rotatedBitmap;
	}

	private static Bitmap rotateBitmap(Bitmap bitmap, int imageOrientation)
	{
		Matrix matrix = new Matrix();
		// Transpose, transverse and any other value leave the matrix at identity, as NORMAL does;
		// a 90 or 270 rotation swaps width and height of the result.
		switch (imageOrientation)
		{
			case ExifInterface.ORIENTATION_NORMAL:
			{
			}
			break;
			case ExifInterface.ORIENTATION_ROTATE_90:
			{
				matrix.postRotate(90);
			}
			break;
			case ExifInterface.ORIENTATION_ROTATE_180:
			{
				matrix.postRotate(180);
			}
			break;
			case ExifInterface.ORIENTATION_ROTATE_270:
			{
				matrix.postRotate(270);
			}
			break;
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
			{
				matrix.postScale(-1, 1);
			}
			break;
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
			{
				matrix.postScale(1, -1);
			}
			break;
		}
		
		return Bitmap.createBitmap(
				bitmap,
				0,
				0,
				bitmap.getWidth(),
				bitmap.getHeight(),
				matrix,
				true);
	}
	
	private static Bitmap scaleBitmap(Bitmap bitmap, Point convertedImageBounds)
	{
		return Bitmap.createScaledBitmap(
				bitmap,
				convertedImageBounds.x,
				convertedImageBounds.y,
				true);
	}
	
	private static final Point computeConvertedImageBounds(Point originalBounds)
	{
		// The smaller ratio wins so both sides fit, and a ratio is at most 1, so small images keep
		// their size; 2160x3840 gives 0.5 and 1080x1920.
		float ratioX =  originalBounds.x > MAX_IMAGE_SIZE ? (float)MAX_IMAGE_SIZE / originalBounds.x : 1f;
		float ratioY =  originalBounds.y > MAX_IMAGE_SIZE ? (float)MAX_IMAGE_SIZE / originalBounds.y : 1f;
		
		float conversionRatio = ratioX < ratioY ? ratioX : ratioY;
		
		return new Point(
				(int)(originalBounds.x * conversionRatio),
				(int)(originalBounds.y * conversionRatio));
	}
}
