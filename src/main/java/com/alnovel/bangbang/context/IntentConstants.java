/*
 * Central keys for Intent extras passed between the app's activities; each value equals its
 * constant's name, so keys stay unique as long as the names do.
 */
package com.alnovel.bangbang.context;

/**
 * Stores String identifiers of All Intent extras.
 *
 */
public class IntentConstants {

	public static final String EXTRA_CHAT_INVITATION_TIMESTAMP 	= "EXTRA_CHAT_INVITATION_TIMESTAMP";
	public static final String EXTRA_INVITATION 				= "EXTRA_INVITATION";
	public static final String EXTRA_STARTUP_MODE 				= "EXTRA_STARTUP_MODE";
	public static final String EXTRA_CHAT_ID 					= "EXTRA_CHAT_ID";
	public static final String EXTRA_PARTY_PROFILE 				= "EXTRA_PARTY_PROFILE";
	public static final String EXTRA_USER_PROFILE 				= "EXTRA_USER_PROFILE";
	
}
