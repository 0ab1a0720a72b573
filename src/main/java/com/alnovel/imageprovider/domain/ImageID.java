/*
 * Value key for images: two IDs are equal when both type and URL match, with null matching null in
 * each field. hashCode combines the same two fields, which keeps it consistent with equals for use
 * as a map key.
 */
package com.alnovel.imageprovider.domain;

import java.io.Serializable;

/**
 * Identifies an image by its type and the URL it is downloaded from; the URL may be null.
 */
public class ImageID implements Serializable {

	private static final long serialVersionUID = 1L;

	private ImageType type;
	private String url;

	public ImageID(ImageType type, String url) {
		this.type = type;
		this.url = url;
	}

	public ImageType getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// instanceof also admits subclasses and rejects null.
		if (!(obj instanceof ImageID))
			return false;
		ImageID other = (ImageID) obj;
		return (type == null ? other.type == null : type.equals(other.type))
				&& (url == null ? other.url == null : url.equals(other.url));
	}

	@Override
	public String toString() {
		// A null URL prints as the word null.
		return type + ":" + url;
	}

}
