package com.alnovel.bangbang.dialog;

/**
 * Every constant needs a case in ErrorDialog.setUpTexts. Cancelling VERSION_TOO_OLD also makes
 * BaseUIControl finish and open the store.
 */
public enum ErrorDialogVariant {

	/* Generic errors */
	GENERIC_ERROR,
	
	/* Failed connecting network error */
	NETWORK_ERROR,
	
	/* Automatic login error during splash */
	SPLASH_LOGIN_ERROR,
	
	/* No random partners available error */
	NO_RANDOM_PICK_ERROR,
	
	/* Chat ended because user/party has been blocked */
	CHAT_ENDED_USER_BLOCKED_ERROR,
	CHAT_ENDED_PARTY_BLOCKED_ERROR,
	
	/* Chat ended error */
	CHAT_ENDED_ERROR,
	
	/* Version is too old error */
	VERSION_TOO_OLD;

}
