package com.alnovel.imageprovider.storage;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.imageprovider.storage.strategy.ImageDecodeSamplingStrategy;
import com.alnovel.util.android.ULog;

import java.io.File;

/**
 * This is an internal class for <code>DefaultImageStorage</code>. It is created by it, and put on
 * a <code>android.os.HandlerThread</code>'s message queue. The thread will asynchronously (from UI Thread) 
 * decode the <code>Bitmap</code> and finally notify the client.<br>
 * 
 * It reuses provided Bitmap when possible. It handles two cases --- when bitmapToReuse is of exactly
 * same size as the image to decode and when not.
 */
final class BitmapDecoderRunnable implements Runnable{
	private static final String TAG = BitmapDecoderRunnable.class.getSimpleName();
	
	//configuration
	private File file;
	private ImageID imageID;
	private Resources resources;
	private Bitmap bitmapToReuse;
	private ImageDecodeSamplingStrategy decodeSamplingStrategy;
	
	private Handler uiThreadHandler;
	private ImageStorageClient client;
	
	//info to be computed
	private int originalWidth;
	private int originalHeight;
	
	public BitmapDecoderRunnable(File file, ImageID imageID,
			Bitmap bitmapToReuse, ImageStorageClient client, Resources resources,
			Handler uiThreadHandler, ImageDecodeSamplingStrategy decodeSamplingStrategy) {
		super();
		this.file = file;
		this.imageID = imageID;
		this.bitmapToReuse = bitmapToReuse;
		this.client = client;
		this.resources = resources;
		this.uiThreadHandler = uiThreadHandler;
		this.decodeSamplingStrategy = decodeSamplingStrategy;
	}

	@Override
	public void run() {
		BitmapDrawable finalBitmapDrawable = null;
		try {
			// The bounds-only decode must run first: the reuse check and the sampling strategy
			// both need the full-resolution size. If the file cannot be decoded, BitmapFactory
			// reports -1 for both dimensions.
			computeAndCacheBitmapWidthAndHeight();
			
			boolean reusingBitmap = bitmapToReuse != null;
			// With a bitmap to reuse, decoding happens only on an exact size match. Otherwise the
			// client receives null.
			if (!reusingBitmap || bitmapCanBeReused()){
				final BitmapFactory.Options options = createBitmapFactoryOptions();
				if (reusingBitmap) adjustOptionsForBitmapReuse(options);
				Bitmap resultBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
				// An undecodable file gives no bitmap, and the client then receives null.
				finalBitmapDrawable = resultBitmap == null ? null : new BitmapDrawable(resources, resultBitmap);
			} else {
				ULog.w(TAG, "Bitmap could not be reused");
			}

		} catch (Throwable e) {
			// Any Throwable, including OutOfMemoryError, is only logged. The client is still
			// notified, with null.
			ULog.w(TAG, "Exception occured while decoding bitmap.", e);
		}
		
		// The anonymous Runnable can only capture a final local.
		final BitmapDrawable finalBitmapDrawableReference = finalBitmapDrawable;
		// The callback is always posted to the UI thread, on success and on failure.
		uiThreadHandler.post(new Runnable(){
			@Override
			public void run() {
				client.onBitmapImageRetrievedFromStorage(imageID, finalBitmapDrawableReference);
			}
		});
	}

	private void computeAndCacheBitmapWidthAndHeight() {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// we only need the dimensions
		options.inJustDecodeBounds = true;
		options.inSampleSize = 1;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);

		originalWidth = options.outWidth;
		originalHeight = options.outHeight;
	}
	
	private boolean bitmapCanBeReused() {
		// Compares against the dimensions the decoder gives with the sampling size (below 1 it
		// decodes at full size).
		int sampleSize = Math.max(1, decodeSamplingStrategy.computeSamplingSizeForImage(imageID,
				originalWidth, originalHeight, resources));
		return originalWidth / sampleSize == bitmapToReuse.getWidth()
				&& originalHeight / sampleSize == bitmapToReuse.getHeight();
	}

	private BitmapFactory.Options createBitmapFactoryOptions() {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel and has no alpha channel.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inSampleSize = decodeSamplingStrategy.computeSamplingSizeForImage(imageID,
				originalWidth, originalHeight, resources);
		options.inPurgeable = false;
		return options;
	}
	
	private void adjustOptionsForBitmapReuse(final BitmapFactory.Options options) {
		// The decoder writes its pixels into this bitmap, so the drawable wraps the caller's
		// instance.
		options.inBitmap = bitmapToReuse;
		// with this flag decoder will use the inBitmap (or throw
		// exception)
		options.inMutable = true;		
	}
	
	
}
