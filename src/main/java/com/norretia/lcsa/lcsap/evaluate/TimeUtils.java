/*
 * Reformats dash-style timestamps with seconds into slash-style timestamps without seconds.
 */
package com.norretia.lcsa.lcsap.evaluate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * Returns null, after printing the stack trace, when the text cannot be parsed as yyyy-MM-dd
     * HH:mm:ss.
     */
    public static String formatDate(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 注意时间格式 MM为大写
        try {
            Date parse = formatter.parse(date);
            return getDateFormat(parse, "yyyy/MM/dd HH:mm"); // 时间格式的转换
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
    public static String getDateFormat(Date dt, String format) {
        // A new formatter is made on each call, so no instance is shared between threads.
        return new SimpleDateFormat(format).format(dt);
    }
}
