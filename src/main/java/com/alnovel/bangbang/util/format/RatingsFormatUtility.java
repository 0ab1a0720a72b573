package com.alnovel.bangbang.util.format;

public class RatingsFormatUtility {

    public static String formattedRatingString(final int ratingValue) {
        // The value is in tenths, e.g. 47 becomes "4.7".
        final int firstPart = ratingValue / 10;
        final int secondPart = ratingValue % 10;

        return Integer.toString(firstPart) + "." + Integer.toString(secondPart);
    }

}
