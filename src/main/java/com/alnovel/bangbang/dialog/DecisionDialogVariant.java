package com.alnovel.bangbang.dialog;

/**
 * Every constant needs a case in DecisionDialog.setUpTexts, or the dialog shows the layout's
 * default texts.
 */
public enum DecisionDialogVariant {

	/* Splash retry dialog */
	SPLASH_RETRY,
	
	/* Decide to logout dialog */
	LOGOUT,
	
	/* Decide to end chat dialog */
	END_CHAT,
	
	/* Decide to add contact dialog */
	ADD_CONTACT,
	
	/* Decide to confirm contact dialog */
	CONFIRM_CONTACT,
	
	/* Decide whether to buy premium dialog */
	BUY_PREMIUM,
	
	/* Decide whether to block a user dialog */
	BLOCK_PROFILE,

	/* Decide whether to restore account */
	RESTORE_ACCOUNT;

}
