/*
 * Hides or shows the on-screen keyboard for an activity through its input method manager; hiding
 * uses the window token of the focused view, and showing first moves focus to the target view.
 */
package com.alnovel.bangbang.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputUtility {

    private SoftInputUtility() {
    }

    public static void hideSoftInput(final Activity activity) {
        View focusedview = activity.getCurrentFocus();

        // With nothing focused, a new View built on the activity supplies the window token
        // instead.
        if (focusedview == null) {
            focusedview = new View(activity);
        }

        InputMethodManager inputMethodManager = getInputMethodManager(activity);
        inputMethodManager.hideSoftInputFromWindow(focusedview.getWindowToken(), 0);
    }

    public static void showSoftInput(final Activity activity, final View view) {
        // Focus is requested first so the keyboard is shown for the view that will receive the
        // typing.
        view.requestFocus();

        InputMethodManager inputMethodManager = getInputMethodManager(activity);

        inputMethodManager.showSoftInput(view, 0);
    }

    private static InputMethodManager getInputMethodManager(final Activity activity) {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

}
