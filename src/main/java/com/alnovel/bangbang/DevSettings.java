/*
 * Holds build-wide switches: the active server Setup, photo and image caps, ads, and network
 * timeouts.
 */
package com.alnovel.bangbang;

public class DevSettings {

	/**
	 * Reads the bangbang.setup system property once, when the class loads, and falls back to
	 * PRODUCTION; a name that matches no Setup constant makes valueOf throw.
	 */
	public static final Setup SETUP = Setup.valueOf(System.getProperty("bangbang.setup", "PRODUCTION"));
	
	public static final int PROFILE_PHOTO_COUNT_CAP = 20;

	public static final int IN_CHAT_IMAGE_COUNT_CAP = 10;
	
	public static final boolean ADS_ENABLED = false;

	public static final int CONNECTION_TIMEOUT = 4000;

	public static final int SOCKET_TIMEOUT = 20000;
	
}
