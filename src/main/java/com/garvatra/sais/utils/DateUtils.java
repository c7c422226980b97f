package com.garvatra.sais.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The server writes its dates as "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtils {
    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Reads a date in the given format, or in the server's when format is null.
     */
    public static Date GetDate(String date, String format) {
        try {
            return new SimpleDateFormat(format == null ? SERVER_FORMAT : format).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Writes a server date in another format, for example "yyyy/MM/dd".
     */
    public static String GetFormatDateString(String date, String format) {
        Date d = GetDate(date, null);
        return d == null ? date : new SimpleDateFormat(format).format(d);
    }

    /**
     * Whole hours from now until the date: positive while it is ahead, negative once it has
     * passed.
     */
    public static long getHourSubToNow(String date) {
        return (GetDate(date, null).getTime() - System.currentTimeMillis()) / (60 * 60 * 1000);
    }
}
