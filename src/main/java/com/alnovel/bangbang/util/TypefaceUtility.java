/*
 * Loads Roboto font files from the app's assets on first request and caches each one in its own
 * static field, so later calls with any context return the same Typeface object. Each getter
 * checks only its own field, so a font is read from assets only when its getter is first called.
 * The button views in this code call these getters from their constructors to set their text
 * typeface.
 */
package com.alnovel.bangbang.util;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceUtility {
    /**
     * Asset paths relative to the assets root; each is read through createTypeface on the first
     * call to its getter.
     */
    private static final String ROBOTO_REGULAR_FILENAME = "Roboto-Regular.ttf";
    private static final String ROBOTO_MEDIUM_FILENAME = "Roboto-Medium.ttf";
    private static final String ROBOTO_BOLD_FILENAME = "Roboto-Bold.ttf";
    private static final String ROBOTO_THIN_FILENAME = "Roboto-Thin.ttf";
    private static final String ROBOTO_LIGHT_FILENAME = "Roboto-Light.ttf";
    private static final String ROBOTO_CONDENSED_BOLD_FILENAME = "RobotoCondensed-Bold.ttf";

    /**
     * Each cache field stays null until its getter first runs, and is then reused for the rest of
     * the process.
     */
    private static Typeface robotoRegular = null;
    private static Typeface robotoMedium = null;
    private static Typeface robotoBold = null;
    private static Typeface robotoThin = null;
    private static Typeface robotoLight = null;
    private static Typeface robotoCondensedBold = null;

    private TypefaceUtility() {
    }

    /**
     * The context is used only on the first call, to reach the asset manager; later calls ignore
     * it and return the cached typeface.
     */
    public static Typeface getRobotoRegular(Context context) {
        if (robotoRegular == null)
            robotoRegular = createTypeface(context, ROBOTO_REGULAR_FILENAME);

        return robotoRegular;
    }

    public static Typeface getRobotoMedium(Context context) {
        if (robotoMedium == null)
            robotoMedium = createTypeface(context, ROBOTO_MEDIUM_FILENAME);

        return robotoMedium;
    }

    public static Typeface getRobotoBold(Context context) {
        if (robotoBold == null)
            robotoBold = createTypeface(context, ROBOTO_BOLD_FILENAME);

        return robotoBold;
    }

    public static Typeface getRobotoThin(Context context) {
        if (robotoThin == null)
            robotoThin = createTypeface(context, ROBOTO_THIN_FILENAME);

        return robotoThin;
    }

    public static Typeface getRobotoLight(Context context) {
        if (robotoLight == null)
            robotoLight = createTypeface(context, ROBOTO_LIGHT_FILENAME);

        return robotoLight;
    }

    public static Typeface getRobotoCondensedBold(Context context) {
        if (robotoCondensedBold == null)
            robotoCondensedBold = createTypeface(context, ROBOTO_CONDENSED_BOLD_FILENAME);

        return robotoCondensedBold;
    }

    /**
     * Builds the typeface from the named file in the context's asset manager; every getter goes
     * through this one method.
     */
    private static Typeface createTypeface(Context context, String typefaceFilename) {
        return Typeface.createFromAsset(context.getAssets(), typefaceFilename);
    }
}
