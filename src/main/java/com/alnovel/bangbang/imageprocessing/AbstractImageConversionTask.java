/*
 * Converts an image off the main thread. doInBackground reads the whole stream into memory, reads
 * its dimensions, decodes a subsampled RGB_565 bitmap, lets the subclass transform it and then
 * JPEG-encodes the result. Subclasses supply getSampleSize and convertBitmap. getSampleSize runs
 * inside decodeBitmap, before convertBitmap, so a subclass can compute state in the first and use
 * it in the second. compressBitmap stores the final size, and onPostExecute passes it with the
 * bytes to the handler on the main thread.
 */
package com.alnovel.bangbang.imageprocessing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;

import com.alnovel.bangbang.asynchronous.AsyncOperation;
import com.alnovel.bangbang.asynchronous.IDToken;
import com.alnovel.util.math.Vector2Di;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

abstract class AbstractImageConversionTask extends AsyncTask<InputStream, Void, byte[]> implements AsyncOperation
{
	private static final int JPEG_QUALITY = 80;
	
	private ImageConverter.Handler handler;
	private IDToken idToken;
	
	/**
	 * Width and height of the bitmap actually encoded, so any rotation done in convertBitmap is
	 * included; stays null if compression never ran.
	 */
	private Vector2Di resultImageBounds;
	
	public AbstractImageConversionTask(ImageConverter.Handler handler)
	{
		this.handler = handler;
		idToken = new IDToken();
	}
	
	@Override
	protected byte[] doInBackground(InputStream...params)
	{
		byte[] result;
		try
		{
			
			byte[] originalData = readImageDataFromInputStream(params[0]);
			
			Point bitmapBounds = decodeBitmapBounds(originalData);
			Bitmap originalBitmap = decodeBitmap(originalData, bitmapBounds);
			if (originalBitmap == null)
			{
				throw new IOException("The image data could not be decoded.");
			}
			
			Bitmap convertedBitmap = convertBitmap(originalBitmap, bitmapBounds);
			
			result = compressBitmap(convertedBitmap);
			
			// Intermediate bitmaps are released inside convertBitmap through tryRecycleBitmap;
			// only the final one is left to recycle here.
			convertedBitmap.recycle();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// Also undecodable data. The handler then gets null data, and null bounds because
			// compressBitmap never ran.
			result = null;
		}
		return result;
	}
	
	protected abstract int getSampleSize(Point imageBounds);
	protected abstract Bitmap convertBitmap(Bitmap originalBitmap, Point bitmapBounds);
	
	protected void onPostExecute(byte[] result)
	{
		// A task that was aborted never reports to the handler.
		if (!isCancelled())
		{
			handler.onImageConversionFinished(
					this,
					result,
					resultImageBounds);
		}
	}

	@Override
	public IDToken getIdToken()
	{
		return idToken;
	}

	@Override
	public void abort()
	{
		cancel(true);
	}

	@Override
	public boolean isAborted()
	{
		return isCancelled();
	}
	
	/**
	 * Copies in 16 KiB chunks until read returns -1; the stream is left open for its owner.
	 */
	private byte[] readImageDataFromInputStream(
			InputStream imageInputStream)
				throws IOException
	{
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] data = new byte[16384];
		int nRead;
		while ((nRead = imageInputStream.read(
				data,
				0,
				data.length))
				!= -1)
		{
			buffer.write(data, 0, nRead);
		}
		buffer.flush();
		return buffer.toByteArray();
	}
	
	protected Point decodeBitmapBounds(byte[] originalData)
	{
		BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
		// Only outWidth and outHeight are filled and no pixels are allocated, so the size is known
		// before the sample size is chosen.
		bitmapFactoryOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(
				originalData,
				0,
				originalData.length,
				bitmapFactoryOptions);
		return new Point(bitmapFactoryOptions.outWidth, bitmapFactoryOptions.outHeight);
	}
	
	protected Bitmap decodeBitmap(byte[] originalData, Point bitmapBounds)
	{
		BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
		bitmapFactoryOptions.inSampleSize = getSampleSize(bitmapBounds);
		// Two bytes per pixel and no alpha, half the memory of ARGB_8888.
		bitmapFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		
		return BitmapFactory.decodeByteArray(
				originalData,
				0,
				originalData.length,
				bitmapFactoryOptions);
	}

	/**
	 * The create methods can return their source unchanged, so the source is recycled only when a
	 * new bitmap was made; otherwise this would destroy the result.
	 */
	protected void tryRecycleBitmap(Bitmap bitmapToRecycle, Bitmap bitmapToKeep)
	{
		if (bitmapToKeep != bitmapToRecycle)
		{
			bitmapToRecycle.recycle();
		}
	}
	
	protected byte[] compressBitmap(Bitmap bitmapToCompress)
	{
		resultImageBounds = new Vector2Di(bitmapToCompress.getWidth(), bitmapToCompress.getHeight());
		
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmapToCompress.compress(
				Bitmap.CompressFormat.JPEG,
				JPEG_QUALITY,
				stream);
		return stream.toByteArray();
	}
}
