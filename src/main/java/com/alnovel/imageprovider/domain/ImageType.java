/*
 * Value object describing an image category by name, fixed pixel size and whether its bitmaps may
 * be pooled. Instances serve as HashMap keys in the caches and the wishlist, so equality is by
 * value.
 */
package com.alnovel.imageprovider.domain;

import com.alnovel.util.math.Vector2Di;

import java.io.Serializable;

public class ImageType implements Serializable {

	private static final long serialVersionUID = 679236714754080355L;
	
	
	// PROPERTIES
	private Vector2Di imageSize;
	/**
	 * PoolingImageCache reads this to decide whether the type gets a bitmap pool.
	 */
	private boolean poolable;
	private String typeName;
	
	
	// INITIALIZATION
	
	public ImageType(String typeName, Vector2Di imageSize, boolean poolable) {
		super();
		this.typeName = typeName;
		this.imageSize = imageSize;
		this.poolable = poolable;
	}
	
	public Vector2Di getImageSize() {
		return imageSize;
	}
	
	public boolean isPoolable() {
		return poolable;
	}
	
	@Override
	public String toString() {
		return this.typeName;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((imageSize == null) ? 0 : imageSize.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (poolable ? 1231 : 1237);
		result = prime * result
				+ ((typeName == null) ? 0 : typeName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so a subclass instance never equals an ImageType.
		if (getClass() != obj.getClass())
			return false;
		ImageType other = (ImageType) obj;
		if (imageSize == null) {
			if (other.imageSize != null)
				return false;
		} else if (!imageSize.equals(other.imageSize))
			return false;
		if (poolable != other.poolable)
			return false;
		if (typeName == null) {
			if (other.typeName != null)
				return false;
		} else if (!typeName.equals(other.typeName))
			return false;
		return true;
	}

}
