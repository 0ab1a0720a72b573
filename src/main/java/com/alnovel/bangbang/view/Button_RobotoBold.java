/*
 * A button that renders its text in the cached Roboto Bold typeface, set from each constructor so
 * it applies however the view is created.
 */
package com.alnovel.bangbang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.alnovel.bangbang.util.TypefaceUtility;

public class Button_RobotoBold extends Button {

    public Button_RobotoBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        overrideTypeface(context);
    }

    public Button_RobotoBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        overrideTypeface(context);
    }

    public Button_RobotoBold(Context context) {
        super(context);
        overrideTypeface(context);
    }

    private void overrideTypeface(Context context) {
        // Skipped in the layout editor, so the preview does not load the font from assets.
        if (!isInEditMode()) {
            setTypeface(TypefaceUtility.getRobotoBold(context));
        }
    }

}
