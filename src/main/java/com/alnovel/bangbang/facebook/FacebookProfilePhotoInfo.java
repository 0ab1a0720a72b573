/*
 * Serializable holder for a profile picture URL and a flag telling whether the picture is a
 * silhouette; both fields are set only by the constructor.
 */
package com.alnovel.bangbang.facebook;

import java.io.Serializable;

public class FacebookProfilePhotoInfo implements Serializable {

	private static final long serialVersionUID = -2791786925219840780L;

	private boolean silhouette;
	private String url;

	public FacebookProfilePhotoInfo(boolean silhouette, String url) {
		this.silhouette = silhouette;
		this.url = url;
	}

	public boolean isSilhouette() {
		return silhouette;
	}

	public String getURL() {
		return url;
	}

}
