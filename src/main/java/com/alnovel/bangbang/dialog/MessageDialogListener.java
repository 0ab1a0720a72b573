/*
 * Callback that a host activity implements to learn which message dialog variant was cancelled;
 * NULL_LISTENER ignores the call when no host is attached.
 */
package com.alnovel.bangbang.dialog;

public interface MessageDialogListener {
    
    public static final MessageDialogListener NULL_LISTENER = new MessageDialogListener() {
        @Override
        public void onMessageDialogCancelled(MessageDialogVariant variant) {
        }
    };
    
    public void onMessageDialogCancelled(MessageDialogVariant variant);
    
}
