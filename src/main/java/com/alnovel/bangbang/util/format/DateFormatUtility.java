/*
 * Formats chat message timestamps: one shared DateFormatter gives time-only text for messages from
 * today, date plus time for older ones, and a weekday-and-date heading for separators. The static
 * methods only forward to that instance. Its SimpleDateFormat fields use the default locale and
 * time zone.
 */
package com.alnovel.bangbang.util.format;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateFormatUtility {

    private static DateFormatter dateFormatter = new DateFormatter();

    public static String formattedChatMessageDateString(final GregorianCalendar date) {
        return dateFormatter.formattedChatMessageDateString(date);
    }

    public static CharSequence formattedChatMessageDateSeparatorString(final GregorianCalendar date) {
        return dateFormatter.formattedChatMessageDateSeparatorString(date);
    }

    @SuppressLint("SimpleDateFormat")
    protected static class DateFormatter {

        /**
         * 24-hour clock, hour without a leading zero: 9:05 or 14:30.
         */
        private SimpleDateFormat timeOnlyFormat = new SimpleDateFormat("H:mm");

        private SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("EEEE, yyyy-MM-dd");

        private SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd H:mm");

        public String formattedChatMessageDateString(final GregorianCalendar date) {
            return isTodayDate(date) ? timeOnlyFormat.format(date.getTime()) : fullDateFormat.format(date.getTime());
        }

        public String formattedChatMessageDateSeparatorString(final GregorianCalendar date) {
            final String dateString = dateOnlyFormat.format(date.getTime());
            // Only the first character is uppercased, so a weekday name the locale writes in
            // lowercase still starts with a capital.
            return dateString.substring(0, 1).toUpperCase() + dateString.substring(1);
        }

        private boolean isTodayDate(final GregorianCalendar date) {
            final GregorianCalendar currentDate = getCurrentDate();

            // Year and day of year must both match; comparing day of year alone would treat the
            // same day in another year as today.
            return (currentDate.get(GregorianCalendar.YEAR) == date.get(GregorianCalendar.YEAR) &&
                    currentDate.get(GregorianCalendar.DAY_OF_YEAR) == date.get(GregorianCalendar.DAY_OF_YEAR));
        }

        /**
         * Protected so a subclass can supply a fixed current date; this one builds it from the
         * current time.
         */
        protected GregorianCalendar getCurrentDate() {
            final GregorianCalendar todayDate = new GregorianCalendar();

            todayDate.setTimeInMillis((new Date()).getTime());

            return todayDate;
        }

    }

}
