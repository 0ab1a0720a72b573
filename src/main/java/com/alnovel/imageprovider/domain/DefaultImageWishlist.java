/*
 * Keeps one CircularQueueSet of wanted IDs per image type, built once in the constructor; every
 * call routes by the ID's type to its queue. Batch adds insert in reverse, so the batch ends up at
 * the front in its given order.
 */
package com.alnovel.imageprovider.domain;

import com.alnovel.util.collection.CircularQueueSet;
import com.alnovel.util.collection.ReverseIterable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultImageWishlist implements ImageWishlist {

	private HashMap<ImageType, CircularQueueSet<ImageID>> imageWishlistQueues;
	
	public DefaultImageWishlist(ImageType[] imageTypes, Map<ImageType, Integer> queueSizeMap) {
		super();
		this.imageWishlistQueues = new HashMap<ImageType, CircularQueueSet<ImageID>>();
		for (ImageType type : imageTypes) {
			// Types with a configured size get that capacity; all others use the queue's default
			// constructor.
			if (queueSizeMap.containsKey(type)) {
				Integer wishlistCapacity = queueSizeMap.get(type);
				CircularQueueSet<ImageID> queue = new CircularQueueSet<ImageID>(wishlistCapacity.intValue());
				this.imageWishlistQueues.put(type, queue);
			}
			else {
				CircularQueueSet<ImageID> queue = new CircularQueueSet<ImageID>();
				this.imageWishlistQueues.put(type, queue);
			}			
		}
	}
	
	@Override
	public boolean contains(ImageID id) {
		// The ID's type must be one passed to the constructor; otherwise the lookup yields null
		// and this throws NullPointerException.
		CircularQueueSet<ImageID> queue = wishlistQueueForImageType(id.getType());
		return queue.contains(id);
	}

	@Override
	public void add(ImageID id) {
		CircularQueueSet<ImageID> queue = wishlistQueueForImageType(id.getType());
		queue.addFirst(id);
	}

	@Override
	public void addAll(ImageID... ids) {
		addAll(Arrays.asList(ids));
	}

	@Override
	public void addAll(List<ImageID> ids) {
		// Each add goes to the front, so [a, b, c] is added as c, b, a and ends with a first, then
		// b, then c.
		for (ImageID id : new ReverseIterable<ImageID>(ids)) {
			add(id);
		}	
	}

	@Override
	public boolean hasCappedCount(ImageType imageType) {
		// -1 marks an uncapped queue
		return getImageCountCap(imageType) != -1;
	}

	@Override
	public int getImageCountCap(ImageType imageType) {
		CircularQueueSet<ImageID> queue = wishlistQueueForImageType(imageType);
		return queue.getElementCap();
	}
	

	
	// private
	
	private CircularQueueSet<ImageID> wishlistQueueForImageType(ImageType imageType) {
		return this.imageWishlistQueues.get(imageType);
	}

}
