/*
 * Turns a rating held in tenths into one-decimal text: 47 gives "4.7" and 5 gives "0.5".
 */
package com.alnovel.bangbang.util.format;

public class RatingsFormatUtility {

    public static String formattedRatingString(final int ratingValue) {
        final int wholePart = ratingValue / 10;
        final int tenths = ratingValue % 10;

        return Integer.toString(wholePart) + "." + Integer.toString(tenths);
    }

}
