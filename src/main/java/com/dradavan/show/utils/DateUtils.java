package com.dradavan.show.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date conversions between epoch milliseconds (as Strings) and "yyyy-MM-dd" text.
 */
public class DateUtils {

    private static final String PATTERN = "yyyy-MM-dd";

    /**
     * Formats epoch milliseconds as "yyyy-MM-dd"; "" when the input is not a number.
     */
    public static String stampToDate(String millis) {
        try {
            return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date(Long.parseLong(millis)));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * Parses "yyyy-MM-dd" into epoch milliseconds.
     */
    public static String dateToStamp(String date) throws ParseException {
        return String.valueOf(new SimpleDateFormat(PATTERN, Locale.CHINA).parse(date).getTime());
    }

    /**
     * The current time in the given pattern.
     */
    public static String getNowTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }
}
