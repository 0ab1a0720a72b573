/*
 * Callbacks for ProgressDialog's host activity. A cancellation triggers both methods, because
 * onDismiss runs after onCancel; NULL_LISTENER ignores both calls.
 */
package com.alnovel.bangbang.dialog;

public interface ProgressDialogListener {
    
    public static final ProgressDialogListener NULL_LISTENER = new ProgressDialogListener() {
        
        @Override
        public void onProgressDialogDismissed() {}
        
        @Override
        public void onProgressDialogCancelled() {}
    };
    
    public void onProgressDialogDismissed();
    
    public void onProgressDialogCancelled();
}
