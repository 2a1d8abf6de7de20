package com.brirono.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The server's dates ("yyyy-MM-dd HH:mm:ss") for showing and storing. */
public class TimeUtils {
    private static final String FULL = "yyyy-MM-dd HH:mm:ss";

    /** "yyyy-MM-dd HH:mm"; text that is no date comes back as it is ("" for null). */
    public static String getYearMonthDayHourMin(String time) {
        Date date = parse(time);
        return date == null ? (time == null ? "" : time) : format("yyyy-MM-dd HH:mm", date);
    }

    /** How long ago: 刚刚, N分钟前, N小时前, N天前 (under 30 days), else the day. */
    public static String timeFormat(String createDate) {
        Date date = parse(createDate);
        if (date == null) return createDate == null ? "" : createDate;
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) return "刚刚";
        if (minutes < 60) return minutes + "分钟前";
        if (minutes < 24 * 60) return minutes / 60 + "小时前";
        if (minutes < 30 * 24 * 60) return minutes / (24 * 60) + "天前";
        return format("yyyy-MM-dd", date);
    }

    /** Milliseconds since 1970, 0 for no date. */
    public static long formatToTamp(String time) {
        Date date = parse(time);
        return date == null ? 0 : date.getTime();
    }

    public static String currentTimeFormat() {
        return format(FULL, new Date());
    }

    private static Date parse(String time) {
        if (time == null) return null;
        for (String pattern : new String[]{FULL, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(time.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
