/*
 * Priorities rank by declaration order, with earlier meaning higher: SYNCHRONOUS (ordinal 0) is
 * higher than BACKGROUND_HIGH (1).
 */
package com.alnovel.imageprovider.download;

public enum ImageDownloadPriority {
	SYNCHRONOUS, BACKGROUND_HIGH, BACKGROUND_LOW;
	
	public static ImageDownloadPriority highestPriority() {
		return ImageDownloadPriority.values()[0];
	}
	
	public static ImageDownloadPriority lowestPriority() {
		ImageDownloadPriority[] values = ImageDownloadPriority.values();
		return values[values.length-1];
	}
	
	public boolean higherThan(ImageDownloadPriority other) {
		return ordinal() < other.ordinal();
	}
}
