/*
 * Selects ProgressDialog's look: the spinner layout, or an empty view.
 */
package com.alnovel.bangbang.dialog;

public enum ProgressDialogStyle {
    
    DEFAULT,
    TRANSPARENT
    
}
