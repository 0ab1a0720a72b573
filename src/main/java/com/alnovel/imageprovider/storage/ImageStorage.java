package com.alnovel.imageprovider.storage;

import android.graphics.Bitmap;

import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.imageprovider.storage.strategy.ImageDecodeSamplingStrategy;

/**
 * Implementors should be able to store downloaded images and later
 * allow to retrieve them. The <code>ImageStorage</code> contract is capable
 * of configuring the way how image is decoded into the <code>Bitmap</code>.<br>
 * 
 * Bitmap as returned by the storage (namely passed to client callback) may be adjusted
 * for reuse (and may be actually reused, saving lots of memory).
 */
public interface ImageStorage {

	/**
	 * Sets the algorithm for computing size of decoded <code>Bitmap</code>'s size.
	 * 
	 * @param decodeSamplingStrategy
	 */
	void setDecodeSamplingStrategy(ImageDecodeSamplingStrategy decodeSamplingStrategy);
	
	/**
	 * Stores provided image for later retrieval. If image is already stored
	 * then overwrites it.
	 * 
	 * @param imageID
	 * @param imageData
	 */
	void storeImage(ImageID imageID, byte[] imageData);
	
	/**
	 * Retrieves the image file as set to storage by {@link ImageStorage#storeImage}
	 * method. If it was not stored, then null will be returned.
	 * 
	 * @param imageID
	 * @return image data or null, if image has was never stored.
	 */
	byte[] retrieveImageData(ImageID imageID);
	
	/**
	 * Check whether the storage has image stored
	 * 
	 * @param imageID
	 * @return true if the image is stored
	 */
	boolean hasImage(ImageID imageID);
	
	/**
	 * Requests the decoded bitmap. The method is non-blocking and asynchronous. If 
	 * storage contains image, client will be notified by
	 * {@link ImageStorageClient#onBitmapImageRetrievedFromStorage} callback
	 * method.
	 * 
	 * If storage does not contain specified image, then the callback method
	 * will not be called and the method will return false, so that the client 
	 * can start the download of the image.
	 * 
	 * The specified <code>Bitmap</code> should be reused by the storage, if the image size
	 * is equal to size of the passed bitmap. In such case the <code>Bitmap</code>
	 * will be reused and returned in callable <code>BitmapDrawable</code> as reference.
	 * Do note, that this <code>Bitmap</code> should not be used anymore, and client should
	 * do only his bookkeeping, not do anything with the <code>Bitmap</code> instance itself.
	 * If the <code>Bitmap</code> could not be reused in that way (instances are of different sizes),
	 * then null is passed to the callback instead of a <code>BitmapDrawable</code>.
	 * 
	 * If passed <code>Bitmap</code> was not reused (decoded image has different size then source
	 * one) and passed one is no more in use from other places but client, then the passed <code>Bitmap</code>
	 * instance should be recycled with <code>Bitmap.recycle()</code> method.
	 * 
	 * @param imageID
	 * @param bitmapToReuse - may be null
	 * @param client
	 * @return true if the image is stored and decoding has been requested
	 */
	boolean requestBitmapImage(ImageID imageID, Bitmap bitmapToReuse, ImageStorageClient client);
}
