package com.talrerix.dms.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times given in milliseconds since 1970.
 */
public class DateUtils {

    /**
     * An empty string for a null time.
     */
    public static String longToStr(Long time, SimpleDateFormat format) {
        if (time == null) {
            return "";
        }
        return format.format(new Date(time));
    }

    public static String dateToStr(Date date, SimpleDateFormat format) {
        return format.format(date);
    }

    /**
     * A remaining time as hours:minutes:seconds, two digits each, e.g. 3723000 gives "01:02:03".
     * Hours go past 24; a negative time counts as 0.
     */
    public static String formatTime3(long millis) {
        if (millis < 0) {
            millis = 0;
        }
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds % 60);
    }

    /**
     * A time in milliseconds, given as text, as "yyyy-MM-dd HH:mm". Text that is not a number is
     * returned as it is.
     */
    public static String StingSimpleDateFormat(String time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * A time in milliseconds, given as text, as "yyyy.MM.dd". Text that is not a number is
     * returned as it is.
     */
    public static String StingSimpleDateFormat2(String time) {
        return format(time, "yyyy.MM.dd");
    }

    private static String format(String time, String pattern) {
        if (time == null) {
            return "";
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(Long.parseLong(time.trim())));
        } catch (NumberFormatException e) {
            return time;
        }
    }
}
