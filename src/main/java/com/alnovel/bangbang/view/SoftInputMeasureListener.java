/*
 * Callbacks the soft-input measuring layouts post to the main thread when their height shrinks or
 * grows.
 */
package com.alnovel.bangbang.view;

public interface SoftInputMeasureListener {

    public void onSoftInputOpened();
    public void onSoftInputClosed();
}
