/*
 * Static helpers for converting dp to pixels and for resizing or moving a view that already has
 * layout params. Every layout helper reads the view's current LayoutParams, changes one or two
 * fields and hands the same object back through setLayoutParams, which makes the view lay itself
 * out again.
 */
package com.alnovel.bangbang.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

public class DimensionsUtility {

    private DimensionsUtility() {
    }

    /**
     * Uses the system resources, so it needs no Context and works in static initialisers.
     */
    public static int convertDpToPx(float dp) {
        // Example: density 2.0 and 10.3 dp give 20.6, rounded to 21 px. The density is the
        // system's, not that of any particular context.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return getScreenWidth(context.getResources());
    }

    public static int getScreenWidth(Resources resources) {
        return resources.getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void changeLayoutWidth(View view, int width) {
        // Null before the view has been given layout params, e.g. before it is added to a parent,
        // and this line then throws.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        // Writing the field alone would not request a new layout.
        view.setLayoutParams(params);
    }

    public static void changeLayoutHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void changeLayoutDimensions(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void changeTopMargin(View view, int margin) {
        // The cast requires the params to be MarginLayoutParams; any other type throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = margin;
        view.setLayoutParams(params);
    }

    public static void changeBottomMargin(View view, int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.bottomMargin = margin;
        view.setLayoutParams(params);
    }

    public static void changeLeftMargin(View view, int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.leftMargin = margin;
        view.setLayoutParams(params);
    }

    public static void changeRightMargin(View view, int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.rightMargin = margin;
        view.setLayoutParams(params);
    }

}
