/*
 * A radio button that renders its text in the cached Roboto Regular typeface, set from each
 * constructor so it applies however the view is created.
 */
package com.alnovel.bangbang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.alnovel.bangbang.util.TypefaceUtility;

public class RadioButton_RobotoRegular extends RadioButton {
    public RadioButton_RobotoRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        overrideTypeface(context);
    }

    public RadioButton_RobotoRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        overrideTypeface(context);
    }

    public RadioButton_RobotoRegular(Context context) {
        super(context);
        overrideTypeface(context);
    }

    private void overrideTypeface(Context context) {
        // Skipped in the layout editor, so the preview does not load the font from assets.
        if(!isInEditMode()) {
            setTypeface(TypefaceUtility.getRobotoRegular(context));
        }
    }
}
