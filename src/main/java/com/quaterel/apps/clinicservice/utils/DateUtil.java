/*
 * Converts between date strings and Date objects with SimpleDateFormat in the device's default
 * locale. str2Date is the single strict parser, and the other parsing methods wrap it, turning its
 * ParseException into a fallback value instead of throwing. Each call builds its own formatter, so
 * no formatter state is shared.
 */
package com.quaterel.apps.clinicservice.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    private static final String DAY_PATTERN = "yyyy-MM-dd";

    /** 按格式格式化日期, 日期为空返回 "" */
    public static String formatDateByPattern(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 把日期字符串从 fromPattern 转成 toPattern; 为空返回 "", 解析失败原样返回
     */
    public static String parseDateByPattern(String date, String fromPattern, String toPattern) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        try {
            // A string that does not match fromPattern lands in the catch below. For example,
            // "2020/01/02" with fromPattern yyyy-MM-dd fails at the slash and comes back as
            // "2020/01/02".
            return formatDateByPattern(str2Date(date, fromPattern), toPattern);
        } catch (ParseException e) {
            return date;
        }
    }

    /** 字符串转日期 */
    public static Date str2Date(String date, String pattern) throws ParseException {
        if (date == null) {
            throw new ParseException("date is null", 0);
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // Strict mode rejects out-of-range fields such as "2020-02-30" instead of rolling them
        // over into March.
        format.setLenient(false);
        return format.parse(date);
    }

    /** 两个 yyyy-MM-dd 日期是否为同一天 */
    public static boolean checkMyDate(String date1, String date2) {
        if (TextUtils.isEmpty(date1) || TextUtils.isEmpty(date2)) {
            return false;
        }
        try {
            Calendar c1 = Calendar.getInstance();
            c1.setTime(str2Date(date1, DAY_PATTERN));
            Calendar c2 = Calendar.getInstance();
            c2.setTime(str2Date(date2, DAY_PATTERN));
            // Both dates parse to midnight in the default time zone. Year and day-of-year are
            // compared, so texts that differ but name the same day still count as equal.
            return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                    && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
        } catch (ParseException e) {
            // If either string fails to parse, only exact text equality counts as the same day.
            return date1.equals(date2);
        }
    }

    /**
     * 日期的毫秒数(与 System.currentTimeMillis() 比较), 解析失败返回 0
     */
    public static long parseDateToSeconds(String date, String pattern) {
        try {
            // Milliseconds since the epoch, despite the method name. A null date makes str2Date
            // throw, so null also gives 0 here.
            return str2Date(date, pattern).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
