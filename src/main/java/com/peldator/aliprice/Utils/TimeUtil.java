package com.peldator.aliprice.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    /**
     * A time in seconds since 1970, written with the pattern (e.g. "yyyy-MM-dd") in the device's time zone.
     */
    public static String stampToDateAndFormat(long seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }

    /**
     * A time in seconds since 1970, given as text, written as its day (yyyy-MM-dd).
     */
    public static String stampToDate(String seconds) {
        return stampToDateAndFormat(Long.parseLong(seconds), "yyyy-MM-dd");
    }
}
