/*
 * Formats epoch milliseconds and date-time strings with SimpleDateFormat in the device's default
 * zone, and parses strings back to timestamps. Most methods build a new formatter on each call.
 * The single shared parser is only used under a lock, because SimpleDateFormat keeps mutable
 * state. Parse failures are printed and then mapped to a fallback value: 0 for timestamps, and the
 * input or an empty string for reformatted text, depending on the method.
 */
package com.norretia.lcsa.evaluatetool.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    /**
     * Shared parser for yyyy-MM-dd HH:mm:ss strings, reached only through parseFormat.
     */
    static final SimpleDateFormat format = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    private static Date parseFormat(String dateTime) throws ParseException {
        // Locking on the formatter keeps concurrent calls from corrupting its internal calendar.
        synchronized (format) {
            return format.parse(dateTime);
        }
    }

    /**
     * Current time including seconds, as yyyy-MM-dd HH:mm:ss.
     */
    public static String getDateTimeHHmm() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    public static String getDateTimeHHmm2() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    public static String getDateTimeHHmm2(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(new Date(time));
    }

    public static String getDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    public static String getTime1(long time) {
        // A time of 0 is treated as unset and gives an empty string rather than the epoch.
        if (time == 0) return "";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(time));
    }

    public static String getTime2(long time) {
        if (time == 0) return "";

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(new Date(time));
    }

    public static String getTime3(long time) {
        if (time == 0) return "";

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(time));
    }

    public static String getTimeAmPm(long time) {
        if (time == 0) return "";

        // KK is the hour 0 to 11, so 12:30 shows as 00:30 pm. The English locale fixes the AM/PM
        // text, which is then lowercased.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd KK:mm aa", Locale.ENGLISH);
        return sdf.format(new Date(time)).toLowerCase();
    }

    public static String getDate(long time) {
        if (time == 0) return "";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(time));
    }

    public static String getMMdd(long time) {
        if (time == 0) return "";

        // Month and day with Chinese 月 and 日 suffixes, padded to two digits, such as 03月07日.
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
        return sdf.format(new Date(time));
    }

    public static String getDateHHmm(long time) {
        if (time == 0) return "";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(new Date(time));
    }

    public static long getTimestamp(String date) {
        SimpleDateFormat sf1 = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            // The input must be non-null. parse reads only the leading yyyy-MM-dd part, so a
            // string with a trailing time part gives midnight of its date.
            d = sf1.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // 0 is also the result for unparseable text, so callers cannot tell it apart from the
            // epoch.
            return 0;
        }
        return d.getTime();
    }

    public static long getTimestamp2(String date) {
        SimpleDateFormat sf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = null;
        try {
            d = sf1.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return d.getTime();
    }

    /**
     * Same parsing and fallback as getTimestamp.
     */
    public static long getTimesString2long2(String vsm) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date dt = null;
        try {
            dt = formatter.parse(vsm);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return dt.getTime();
    }

    public static long getTimesString2long(String vsm) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date dt = null;
        try {
            dt = formatter.parse(vsm);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return dt.getTime();
    }

    public static String DateTime2Date(String dateTime) {
        SimpleDateFormat dateFormat;
        String newDateTime = dateTime;
        try {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Reformats as yyyy-MM-dd, dropping any time part; unparseable input is returned
            // unchanged.
            newDateTime = dateFormat.format(dateFormat.parse(dateTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newDateTime;
    }

    public static String DateTime2DateMMdd(String dateTime) {
        SimpleDateFormat dateFormat;
        String newDateTime = dateTime;
        try {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Output is yyyy-MM-dd, the same as DateTime2Date.
            newDateTime = dateFormat.format(dateFormat.parse(dateTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newDateTime;
    }


    public static String getDateTimeHHmm(String dateTime) {
        return getDateTimeHHmm("-", dateTime);
    }

    public static String getDateTimeHHmm(String symbol, String dateTime) {
        // An empty symbol falls back to "-". The symbol goes into the pattern unquoted, so "/"
        // gives yyyy/MM/dd HH:mm, while a letter would be read as a pattern letter.
        symbol = TextUtils.isEmpty(symbol) ? "-" : symbol;
        SimpleDateFormat dateFormat;
        String newDateTime = dateTime;
        try {
            // Input must match yyyy-MM-dd HH:mm:ss; otherwise the original string is returned.
            Date date = parseFormat(dateTime);
            dateFormat = new SimpleDateFormat(String.format("yyyy%sMM%sdd HH:mm", symbol, symbol));
            newDateTime = dateFormat.format(date);
            return newDateTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newDateTime;
    }

    public static String getDateTime(String dateTime, String template) {
        // An empty template returns the input as is; a failed parse or an invalid template also
        // returns the input.
        if (TextUtils.isEmpty(template)) return dateTime;
        SimpleDateFormat dateFormat;
        String newDateTime = dateTime;
        try {
            Date date = parseFormat(dateTime);
            dateFormat = new SimpleDateFormat(template);
            newDateTime = dateFormat.format(date);
            return newDateTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newDateTime;
    }

    /**
     * Inputs need three dash-separated integer parts. Counts whole months, minus one when the day
     * of the month is not yet reached. From month 1 day 31 to month 3 day 15 of one year: 2
     * months, less 1 since 15 < 31, gives 1. The result is negative when the second date is
     * earlier.
     */
    public static int getMonths(String oldTime, String describeTime) {
        String[] times = oldTime.split("-");
        String[] now = describeTime.split("-");
        int year = Integer.parseInt(times[0]);
        int month = Integer.parseInt(times[1]);
        int day = Integer.parseInt(times[2]);
        int yearNow = Integer.parseInt(now[0]);
        int monthNow = Integer.parseInt(now[1]);
        int dayNow = Integer.parseInt(now[2]);

        int months = (yearNow - year) * 12 + (monthNow - month);

        if ((dayNow - day) < 0) {
            --months;
        }

        return months;
    }

    public static boolean isLeapYear(int year) {
        // Century years are leap only when divisible by 400, so year 100 is not but 400 is; other
        // years need divisibility by 4.
        if (year % 100 == 0) {
            if (year % 400 == 0) {
                return true;
            }
        } else {
            if (year % 4 == 0) {
                return true;
            }
        }

        return false;
    }

    public static String transformTimeHHmmss(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) return "";
        SimpleDateFormat dateFormat;
        String newDateTime = "";
        try {
            Date date = parseFormat(dateTime);
            // Unlike getDateTime, a parse failure here gives an empty string, not the input.
            dateFormat = new SimpleDateFormat(String.format("HH:mm:ss"));
            newDateTime = dateFormat.format(date);
            return newDateTime;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newDateTime;
    }

    public static String transformTimeToDDHHmm(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) return "";
        // The input is a minute count; non-numeric text throws. For 1505: 1 day uses 1440, 65
        // minutes are left, giving 1 hour and 5 minutes, so "1天1小时5分". Zero gives "0分", and a
        // negative count gives an empty string.
        int nowMinutes = Integer.valueOf(dateTime);//得到分钟数
        int days = nowMinutes / 1440;
        nowMinutes = nowMinutes - days * 60 * 24;
        int hour = nowMinutes / 60;
        nowMinutes = nowMinutes - hour * 60;
        StringBuffer output = new StringBuffer();
        if (days > 0) output.append(days).append("天");
        if (hour > 0) output.append(hour).append("小时");
        if (nowMinutes > 0) output.append(nowMinutes).append("分");
        if (days == 0 && hour == 0 && nowMinutes == 0) output.append(nowMinutes).append("分");
        return output.toString();
    }

    public static String transformTimeToHHmmss(String start, String end) {
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) return "";
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat dateFormat, dateFormat2;
        try {
            dateFormat = new SimpleDateFormat(pattern);
            Date d1 = dateFormat.parse(start);
            Date d2 = dateFormat.parse(end);
            // The difference in milliseconds is formatted as a time of day, so it wraps at 24
            // hours: 90 minutes shows 01:30:00, and 25 hours shows 01:00:00.
            long diff = d2.getTime() - d1.getTime();
            dateFormat2 = new SimpleDateFormat("HH:mm:ss");
            // GMT keeps the device's zone offset out of the difference.
            dateFormat2.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            return dateFormat2.format(diff);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String transformDateToHHmm(String date) {
        if (TextUtils.isEmpty(date)) return "";
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat dateFormat, dateFormat2;
        String temp;
        dateFormat = new SimpleDateFormat(pattern);
        String fpattern = "HH:mm";
        dateFormat2 = new SimpleDateFormat(fpattern);
        Date d1;
        try {
            // Both parse and format use the default zone, so the clock time is kept; a failed
            // parse gives an empty string.
            d1 = dateFormat.parse(date);
            temp = dateFormat2.format(d1);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        return temp;
    }

    public static String transformDateToMMddHHmm(String date) {
        if (TextUtils.isEmpty(date)) return "";
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat dateFormat, dateFormat2;
        String temp;
        dateFormat = new SimpleDateFormat(pattern);
        String fpattern = "MM-dd HH:mm";
        dateFormat2 = new SimpleDateFormat(fpattern);
        Date d1;
        try {
            // Same as transformDateToHHmm, but with month and day added.
            d1 = dateFormat.parse(date);
            temp = dateFormat2.format(d1);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        return temp;
    }

    public static boolean isEarlyCurrentTimeOneHour(String date) {
        if (TextUtils.isEmpty(date)) return false;
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat dateFormat;
        dateFormat = new SimpleDateFormat(pattern);
        Date d1;
        try {
            d1 = dateFormat.parse(date);
            // The difference is positive only for a future time, so the result is true only when
            // the date is at least one hour after now.
            long timeInterval = d1.getTime() - System.currentTimeMillis();
            long hour = 1000 * 60 * 60;
            if (timeInterval >= hour) return true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }


}
