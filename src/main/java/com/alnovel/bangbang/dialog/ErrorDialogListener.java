package com.alnovel.bangbang.dialog;

/**
 * Called once for each ErrorDialog cancel, with its variant; NULL_LISTENER ignores the call when
 * the dialog has no host activity.
 */
public interface ErrorDialogListener {
	
	/* LISTENER FUNCTIONS */
	void onErrorDialogCancelled(ErrorDialogVariant variant);
	
	/* NULL OBJECT */
	ErrorDialogListener NULL_LISTENER = new ErrorDialogListener() {
		public void onErrorDialogCancelled(ErrorDialogVariant variant) {}
	};
	
}
