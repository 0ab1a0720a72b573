package com.alnovel.bangbang.dialog;

/**
 * Receives the outcome of a DecisionDialog with its variant; NULL_LISTENER ignores both calls and
 * stands in when the dialog has no host activity.
 */
public interface DecisionDialogListener {
	
	/* LISTENER FUNCTIONS */
	void onDecisionDialogDismissedWithCancellation(DecisionDialogVariant variant);
	void onDecisionDialogDismissedWithConfirmation(DecisionDialogVariant variant);
	
	/* NULL OBJECT */
	DecisionDialogListener NULL_LISTENER = new DecisionDialogListener() {
		public void onDecisionDialogDismissedWithCancellation(DecisionDialogVariant variant) {}
		public void onDecisionDialogDismissedWithConfirmation(DecisionDialogVariant variant) {}
	};
	
}
