/*
 * Formats and parses dates with SimpleDateFormat, using "yyyy-MM-dd HH:mm:ss" when no pattern is
 * given.
 */
package com.telrolia.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static String formatDate(Date value, String format) {
        if (format == null || format.equals("")) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.format(value);
        } catch (Exception e) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(value);
        }
    }

    public static Date parseDate(String source, String format, Date defaultValue) {
        if (format == null || format.equals("")) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // A parse failure, or any other exception, yields defaultValue.
            return sdf.parse(source);
        } catch (Exception e) {
            return defaultValue;
        }
    }


    public static String convertDateFormat(String sourceDateStr, String sourceFormat, String targetFormat) {
        //将字符串转换为指定格式的日期类型
        Date date = new Date();
        String targetStr = null;
        try {
            date = new SimpleDateFormat(sourceFormat).parse(sourceDateStr);
            targetStr = new SimpleDateFormat(targetFormat).format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when either pattern is invalid or the source fails to parse.
        return targetStr;
    }
}
