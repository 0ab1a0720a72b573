/*
 * A text view that renders its text in the cached Roboto Thin typeface, set from each constructor
 * so it applies however the view is created.
 */
package com.alnovel.bangbang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alnovel.bangbang.util.TypefaceUtility;

public class Button_RobotoThin extends TextView {

    public Button_RobotoThin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        overrideTypeface(context);
    }

    public Button_RobotoThin(Context context, AttributeSet attrs) {
        super(context, attrs);
        overrideTypeface(context);
    }

    public Button_RobotoThin(Context context) {
        super(context);
        overrideTypeface(context);
    }

    private void overrideTypeface(Context context) {
        // Skipped in the layout editor, so the preview does not load the font from assets.
        if (!isInEditMode()) {
            setTypeface(TypefaceUtility.getRobotoThin(context));
        }
    }

}
