/*
 * Holds the fixed set of image types and an ID for the local profile photo. Only the profile photo
 * type has a fixed size.
 */
package com.alnovel.bangbang.images;

import com.alnovel.imageprovider.domain.ImageID;
import com.alnovel.imageprovider.domain.ImageType;
import com.alnovel.util.math.Vector2Di;

public class Images
{
	public static final ImageType TYPE_PROFILE_PHOTO = new ImageType("PROFILE_PHOTO", new Vector2Di(540, 540), true);
	public static final ImageType TYPE_IN_CHAT = new ImageType("IN_CHAT", null, false);
	public static final ImageType TYPE_IN_CHAT_FULL_SIZE = new ImageType("IN_CHAT_FULL_SIZE", null, false);
	public static final ImageType TYPE_OTHER = new ImageType("OTHER", null, false);
	
	/**
	 * Lists all four types declared above.
	 */
	public static final ImageType[] TYPES = new ImageType[] {
		TYPE_PROFILE_PHOTO,
		TYPE_IN_CHAT,
		TYPE_IN_CHAT_FULL_SIZE,
		TYPE_OTHER
	};
	
	public static final ImageID LOCAL_PROFILE_PHOTO = new ImageID(
			TYPE_PROFILE_PHOTO,
			"local://profile_photo");
	
	/**
	 * Private so the class serves only as a holder of constants.
	 */
	private Images()
	{
		
	}
}
