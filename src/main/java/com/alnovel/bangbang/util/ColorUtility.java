/*
 * Packs an opacity fraction into the alpha byte of an ARGB color int, keeping its red, green and
 * blue bytes.
 */
package com.alnovel.bangbang.util;

public class ColorUtility {

    private ColorUtility() {

    }

    public static int getOpacity(final float opacityFraction) {
        // Truncates toward zero: 0.5 gives 127 and 1.0 gives 255.
        return (int) (opacityFraction * 255f);
    }

    public static int getColorWithOpacity(final int color, final float opacityFraction) {
        int alphaValue = getOpacity(opacityFraction);

        return alphaValue << 24 | (0x00ffffff & color);
    }

}
