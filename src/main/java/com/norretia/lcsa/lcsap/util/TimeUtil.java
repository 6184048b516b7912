/*
 * Static helpers that turn epoch milliseconds into date and time strings, parse such strings back
 * into milliseconds, reformat one string pattern into another, and render durations as clock text
 * or Chinese day, hour and minute labels. Each call builds its own SimpleDateFormat; the shared
 * field format only lends its pattern. Formatting uses the device time zone unless a method sets
 * GMT+8, or GMT+0 where a millisecond count is a duration rather than an instant. A caught
 * ParseException prints its stack trace and is answered with 0, an empty string or the input
 * unchanged.
 */
package com.norretia.lcsa.lcsap.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    /**
     * 获取日期:yyyy-MM-dd
     */
    public static String getDate() {
        // Uses the device's default time zone, unlike getDate1 which pins GMT+8.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    public static String getDate1() {
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
        // Pinning GMT+8 makes the month and day independent of the device zone; near midnight the
        // result can differ by a day from a device-zone format.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * 获取24小时制时间HH:mm:ss
     */
    public static String getTime2(long milliseconds) {
        // Zero is treated as no value and yields an empty string instead of the epoch start.
        if (milliseconds == 0) {
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        Date curDate = new Date(milliseconds);
        return formatter.format(curDate);
    }

    /**
     * 获取时间HH:mm:ss
     */
    public static String getTimeHHmmss(long milliseconds) {
        // The value is a duration here: zero short-circuits to 00:00:00, and GMT+0 below keeps any
        // zone offset out, so 3,725,000 ms gives 01:02:05.
        if (milliseconds == 0) {
            return "00:00:00";
        }
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        // HH wraps every 24 hours, so 90,000,000 ms (25 hours) prints 01:00:00.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
        Date curDate = new Date(milliseconds);
        return formatter.format(curDate);
    }

    /**
     * 获取24小时制时间HH:mm
     */
    public static String getTime3(long milliseconds) {
        if (milliseconds == 0) {
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date curDate = new Date(milliseconds);
        return formatter.format(curDate);
    }


    /**
     * 获取12小时制时间:yyyy-MM-dd KK:mm am/pm
     */
    public static String getTimeAmPm(long milliseconds) {
        if (milliseconds == 0) {
            return "";
        }
        // Locale.ENGLISH fixes the marker to AM or PM, lowercased below; KK runs 00 to 11, so half
        // past noon prints 00:30 pm.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd KK:mm aa", Locale.ENGLISH);
        Date curDate = new Date(milliseconds);
        String str = formatter.format(curDate);
        return str.toLowerCase();
    }

    /**
     * 获取时间::20160429 11:56:32
     */
    public static String getTime1(long milliseconds) {
        if (milliseconds == 0) {
            return "";
        }
        // Date digits carry no separators, the same compact form getTimesString2long3 parses.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        Date curDate = new Date(milliseconds);
        return formatter.format(curDate);
    }

    public static String getDateHHmm(long milliseconds) {
        if (milliseconds == 0) {
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date curDate = new Date(milliseconds);
        return formatter.format(curDate);
    }

    public static String getDateTimeHHmmss() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    public static String getDateTimeHHmm() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    public static String getDateTimeHHmm2(long milliseconds) {
        // No zero guard, unlike getDateHHmm: 0 formats as the epoch start in the local zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date curDate = new Date(milliseconds);
        return formatter.format(curDate);
    }

    public static String getDateTime(long milliseconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(milliseconds);
        return formatter.format(curDate);
    }

    public static String getDate(long milliseconds) {
        if (milliseconds == 0) {
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(milliseconds);
        return formatter.format(curDate);
    }

    public static String getDate1(long milliseconds) {
        if (milliseconds == 0) {
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        Date curDate = new Date(milliseconds);
        return formatter.format(curDate);
    }

    public static String getDate2(long milliseconds) {
        if (milliseconds == 0) {
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat("MM.dd");
        // Same zone rule as getDate1, with a dot between month and day.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        Date curDate = new Date(milliseconds);
        return formatter.format(curDate);
    }

    public static String getMMdd(long milliseconds) {
        if (milliseconds == 0) {
            return "";
        }
        // Month and day followed by Chinese unit characters, in the device zone.
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
        Date curDate = new Date(milliseconds);
        return formatter.format(curDate);
    }

    /**
     * 日期转换为时间戳
     */
    public static long getTimestamp(String time) {
        // The result is local midnight of the parsed day; DateFormat.parse(String) stops after the
        // pattern, so a trailing time is ignored, and a failure returns 0, which the zero-guarded
        // formatters here map back to an empty string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return date.getTime();
    }

    /**
     * 日期转换为时间戳
     */
    public static long getTimestamp2(String time) {
        // Needs seconds; text holding only hours and minutes fails to parse and returns 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return date.getTime();
    }

    /**
     * 将时间转换成时间戳：yyyy-MM-dd
     */
    public static long getTimesString2long2(String s) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return date.getTime();
    }

    /**
     * 将时间转换成时间戳：yyyyMMdd
     */
    public static long getTimesString2long3(String s) {
        // Compact form without separators.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date date = null;
        try {
            date = sdf.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return date.getTime();
    }

    /**
     * 将时间转换成时间戳：yyyy-MM-dd HH:mm
     */
    public static long getTimesString2long(String s) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = sdf.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return date.getTime();
    }

    /**
     * 日期转换为星期
     */
    public static String dateToWeek(String datetime) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        // The calendar starts at the current moment; if parsing fails it is never reset, so the
        // weekday of today is returned.
        Calendar cal = Calendar.getInstance(); // 获得一个日历
        Date datet = null;
        try {
            datet = f.parse(datetime);
            cal.setTime(datet);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes weekDays
        // starting at 周日.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1; // 指示一个星期中的某天。
        if (w < 0)
            w = 0;
        return weekDays[w];
    }

    public static String DateTime2Date(String datetime) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            // Parsing stops after yyyy-MM-dd and ignores the rest, so a full date-time string
            // comes back as its date part; unparseable input is returned as given.
            return formatter.format(formatter.parse(datetime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datetime;
    }

    public static String DateTime2Date2(String datetime) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("MM.dd");
            // Reads and writes MM.dd; anything that does not parse with that pattern is returned
            // unchanged.
            return formatter.format(formatter.parse(datetime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datetime;
    }

    public static String DateTime2DateMMdd(String datetime) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            return formatter.format(formatter.parse(datetime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datetime;
    }

    public static String getDateTimeHHmm(String dateTime) {
        // Delegates with '-' as the separator.
        return getDateTimeHHmm("-", dateTime);
    }

    public static String getDateTimeHHmm(String symbol, String dateTime) {
        if (TextUtils.isEmpty(symbol)) {
            symbol = "-";
        }
        try {
            // Only the pattern of the shared field is used; each call parses with its own
            // instance, since SimpleDateFormat keeps mutable state between calls.
            Date date = new SimpleDateFormat(format.toPattern()).parse(dateTime);
            // The separator is placed into the pattern, so '/' yields yyyy/MM/dd HH:mm; input
            // lacking seconds fails to parse and is returned unchanged.
            SimpleDateFormat formatter = new SimpleDateFormat(String.format("yyyy%sMM%sdd HH:mm", symbol, symbol));
            return formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    /**
     * Read only through toPattern() by the string-reformatting helpers; never used to parse or
     * format directly.
     */
    final static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static String getDateTime(String dateTime, String pattern) {
        // An empty pattern returns the input untouched, as does any parse or pattern error caught
        // below.
        if (TextUtils.isEmpty(pattern)) {
            return dateTime;
        }
        try {
            Date date = new SimpleDateFormat(format.toPattern()).parse(dateTime);
            SimpleDateFormat formatter = new SimpleDateFormat(pattern);
            return formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateTime;
    }

    // 计算两个yyyy-MM-dd日期之间相差的整月数
    public static int getMonths(String date1, String date2) {
        // Expects three dash-separated numbers; other input throws NumberFormatException or
        // ArrayIndexOutOfBoundsException.
        String[] ds1 = date1.split("-");
        String[] ds2 = date2.split("-");
        int year1 = Integer.parseInt(ds1[0]);
        int month1 = Integer.parseInt(ds1[1]);
        int day1 = Integer.parseInt(ds1[2]);
        int year2 = Integer.parseInt(ds2[0]);
        int month2 = Integer.parseInt(ds2[1]);
        int day2 = Integer.parseInt(ds2[2]);
        // Counts calendar months, then drops one when the end day is earlier than the start day:
        // month 3 day 20 to month 5 day 10 of one year gives 0*12 + 2 = 2, then 1.
        int month = (year2 - year1) * 12 + (month2 - month1);

        if ((day2 - day1) < 0) {
            month--;
        }
        return month;
    }

    /**
     * 闰年判断
     * 能被4整除但能被100整除则不为闰年
     * 能被400整除则为闰年
     *
     * @param year
     */
    public static boolean isLeapYear(int year) {
        // Century years need divisibility by 400, others by 4: 300 gives false, 400 true, 8 true,
        // 6 false.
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

    public static String transformTimeHHmmss(String sourceDate) {
        if (TextUtils.isEmpty(sourceDate)) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat(format.toPattern()).parse(sourceDate);
            // String.format with no arguments returns the pattern unchanged.
            SimpleDateFormat formatter = new SimpleDateFormat(String.format("HH:mm:ss"));
            return formatter.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String transformTimeHHmm(String sourceDate) {
        if (TextUtils.isEmpty(sourceDate)) {
            return "";
        }
        try {
            // Parses at minute precision; a seconds suffix is ignored because parsing stops after
            // the pattern.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(sourceDate);
            SimpleDateFormat formatter = new SimpleDateFormat(String.format("HH:mm"));
            return formatter.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 分钟转换成中文天小时分钟
     *
     * @param sourceTime
     */
    public static String transformTimeToDDHHmm(String sourceTime) {
        if (TextUtils.isEmpty(sourceTime)) {
            return "";
        }
        // The input counts minutes; non-numeric text throws NumberFormatException.
        int time = Integer.valueOf(sourceTime);
        // For 1,505 minutes: 1,505 / 1,440 = 1 day with 65 left, giving 1 hour and 5 minutes, so
        // the result is 1天1小时5分.
        int day = time / (1 * 60 * 24);
        time = time - (day * 1 * 60 * 24);
        int hour = time / (1 * 60);
        int min = time - (hour * 1 * 60);
        StringBuffer buffer = new StringBuffer();
        // Zero parts are omitted, so 1,440 gives 1天 alone.
        if (day > 0) {
            buffer.append(day).append("天");
        }
        if (hour > 0) {
            buffer.append(hour).append("小时");
        }
        if (min > 0) {
            buffer.append(min).append("分");
        }

        // Keeps the result from being empty: zero minutes prints 0分.
        if (day == 0 && hour == 0 && min == 0) {
            buffer.append(min).append("分");
        }
        return buffer.toString();
    }

    public static String transformTimeHHMMss(int time) {
        // The argument counts seconds; 3,725 splits into 1 hour, 2 minutes and 5 seconds, printed
        // 01:02:05.
        int hour = (time / (60 * 60));
        int hourSeconds = hour * 60 * 60;
        int min = (time - hourSeconds) / 60;
        int sec = time - hourSeconds - min * 60;

        StringBuffer buffer = new StringBuffer();
        // Hours are not wrapped at 24, only padded, so 360,000 seconds prints 100:00:00.
        if (hour >= 10) {
            buffer.append(hour).append(":");
        } else {
            buffer.append("0" + hour).append(":");
        }

        if (min >= 10) {
            buffer.append(min).append(":");
        } else {
            buffer.append("0" + min).append(":");
        }

        if (sec >= 10) {
            buffer.append(sec);
        } else {
            buffer.append("0" + sec);
        }

        return buffer.toString();
    }

    public static String transformTimeMMss(int time) {
        int hour = (time / (60 * 60));
        int hourSeconds = hour * 60 * 60;
        int min = (time - hourSeconds) / 60;
        int sec = time - hourSeconds - min * 60;

        StringBuffer buffer = new StringBuffer();
        // The hour field is dropped when zero: 125 seconds prints 02:05, while 3,725 prints
        // 01:02:05.
        if (hour > 0) {
            if (hour >= 10) {
                buffer.append(hour).append(":");
            } else {
                buffer.append("0" + hour).append(":");
            }
        }

        if (min >= 10) {
            buffer.append(min).append(":");
        } else {
            buffer.append("0" + min).append(":");
        }

        if (sec >= 10) {
            buffer.append(sec);
        } else {
            buffer.append("0" + sec);
        }

        return buffer.toString();
    }

    /**
     * 根据开始时间与结束时间转换成小时:分钟:秒
     *
     * @param startTime
     * @param endTime
     */
    public static String transformTimeToHHmmss(String startTime, String endTime) {
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return "";
        }
        String transformTime = "";
        SimpleDateFormat df_to = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date startDate = df_to.parse(startTime);
            Date endDate = df_to.parse(endTime);
            // Formatting the difference as a GMT time of day shows it as a clock reading: 10:00:00
            // to 11:30:15 gives 5,415,000 ms, shown as 01:30:15; whole days drop off, and minus
            // one second reads 23:59:59.
            long diff = endDate.getTime() - startDate.getTime();
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            // DateFormat.format(Object) accepts a Number and reads it as epoch milliseconds.
            String str = formatter.format(diff);
            transformTime = str;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return transformTime;
    }

    public static String transformTimeToHHmm(String startTime, String endTime) {
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return "";
        }
        String transformTime = "";
        SimpleDateFormat df_to = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date startDate = df_to.parse(startTime);
            Date endDate = df_to.parse(endTime);
            long diff = endDate.getTime() - startDate.getTime();

            // dd of a GMT instant less than a day past the epoch is 01, so the day count is dd
            // minus 1: 26 h 30 min formats as 02 02:30 and becomes 1天2小时30分钟, while 45 min formats
            // as 01 00:45 and becomes 45分钟.
            SimpleDateFormat formatter = new SimpleDateFormat("dd HH:mm");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            String str = formatter.format(diff);
            if (!TextUtils.isEmpty(str) && str.contains(" ")) {
                String[] split = str.split(" ");
                String dayString = split[0];
                String minString = split[1];
                int day = Integer.valueOf(dayString);
                day = day - 1;
                if (!TextUtils.isEmpty(minString) && minString.contains(":")) {
                    String[] min = minString.split(":");
                    if (min != null && min.length == 2) {
                        String hour = min[0];
                        String minute = min[1];

                        int h = Integer.valueOf(hour);
                        int m = Integer.valueOf(minute);

                        // With days present, zero minutes are dropped only when hours are
                        // non-zero; with zero hours the minutes always show, so exactly one day
                        // prints 1天0分钟.
                        if (day > 0) {
                            if (h > 0) {
                                if (m > 0) {
                                    transformTime = "" + day + "天" + h + "小时" + m + "分钟";
                                } else {
                                    transformTime = "" + day + "天" + h + "小时";
                                }
                            } else {
                                transformTime = "" + day + "天" + m + "分钟";
                            }
                        } else {
                            // Below one day zero minutes still print when hours are zero, so equal
                            // times give 0分钟.
                            if (h > 0) {
                                if (m > 0) {
                                    transformTime = "" + h + "小时" + m + "分钟";
                                } else {
                                    transformTime = "" + h + "小时";
                                }
                            } else {
                                transformTime = "" + m + "分钟";
                            }
                        }
                    }
                }
            } else if (!TextUtils.isEmpty(str) && str.contains(":")) {
                String[] min = str.split(":");
                if (min != null && min.length == 2) {
                    String hour = min[0];
                    String minute = min[1];
                    int h = Integer.valueOf(hour);
                    int m = Integer.valueOf(minute);
                    if (h > 0) {
                        if (m > 0) {
                            transformTime = "" + h + "小时" + m + "分钟";
                        } else {
                            transformTime = "" + h + "小时";
                        }
                    } else {
                        transformTime = "" + m + "分钟";
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return transformTime;
    }

    public static String transformDateToHHmm(String sourceTime) {
        if (TextUtils.isEmpty(sourceTime)) {
            return "";
        }

        // Input must carry seconds; anything that fails to parse returns an empty string.
        SimpleDateFormat formatter_source = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat formatter_to = new SimpleDateFormat("HH:mm");
        try {
            Date date = formatter_source.parse(sourceTime);
            return formatter_to.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String transformDateToMMddHHmm(String sourceTime) {
        if (TextUtils.isEmpty(sourceTime)) {
            return "";
        }

        SimpleDateFormat formatter_source = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat formatter_to = new SimpleDateFormat("MM-dd HH:mm");
        try {
            Date date = formatter_source.parse(sourceTime);
            return formatter_to.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static boolean isEarlyCurrentTimeOneHour(String sourceTime) {
        if (TextUtils.isEmpty(sourceTime)) {
            return false;
        }

        SimpleDateFormat formatter_source = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long currentTime = System.currentTimeMillis();
        try {
            Date date = formatter_source.parse(sourceTime);
            long sourceCurrent = date.getTime();
            // True only when the source time is at least 3,600,000 ms after now; a time 59 minutes
            // ahead, a past time or unparseable text gives false.
            if ((sourceCurrent - currentTime) >= 1000 * 60 * 60) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 13位时间戳转化为年月日
     *
     * @param currentTime
     * @param formatType  格式化类型
     */
    public static String timeStamp2Date(String currentTime, String formatType) {
        // The literal text null is treated like an empty value.
        if (currentTime == null || currentTime.isEmpty() || currentTime.equals("null")) {
            return "";
        }
        if (formatType == null || formatType.isEmpty()) {
            // An empty pattern falls back to yyyy-MM-dd.
            formatType = "yyyy-MM-dd";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(formatType);

        // The string must hold a millisecond count; anything non-numeric throws
        // NumberFormatException.
        long lcc_time = Long.valueOf(currentTime);

        Date date = new Date(lcc_time);
        return sdf.format(date);
    }

    public static String getDateTimeHHmm2() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    public static long getTimes(String time) {
        // Same minute-precision parse as getTimesString2long, returning 0 on failure.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return date.getTime();
    }

    /**
     * 根据日期获取次日
     *
     * @param dateStr
     */
    public static String getNextDate(String dateStr) {
        try {
            if (TextUtils.isEmpty(dateStr)) {
                return "";
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(dateStr);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            // Calendar.add carries across month and year ends; empty or unparseable input returns
            // an empty string.
            c.add(Calendar.DATE, 1);
            Date d = c.getTime();
            return sdf.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

    }

    public static boolean isEarlyCurrentTimeOneHour(String sourceTime, long differenceTime) {
        if (TextUtils.isEmpty(sourceTime)) {
            return false;
        }

        SimpleDateFormat formatter_source = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // differenceTime is subtracted from the clock before comparing, so 600,000 makes a time 50
        // minutes ahead count as a full hour ahead.
        long currentTime = (System.currentTimeMillis() - differenceTime);
        try {
            Date date = formatter_source.parse(sourceTime);
            long sourceCurrent = date.getTime();
            if ((sourceCurrent - currentTime) >= 1000 * 60 * 60) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 将13位时间戳转换为时间:10:00
     */
    public static String getTimeHHmm(Long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        try {
            // A null argument fails on unboxing inside the try and comes back as an empty string.
            return formatter.format(new Date(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static long getTimeLong(String time) {
        long timeLong = 0;
        if (TextUtils.isEmpty(time) || !time.contains(":")) {
            return timeLong;
        } else {
            // Needs exactly three colon-separated parts for hours, minutes and seconds: 01:02:05
            // gives 3,725 seconds, returned as 3,725,000 ms; any other part count returns 0.
            String[] times = time.split(":");
            if (times != null && times.length == 3) {
                Integer hour = Integer.valueOf(times[0]);
                Integer minute = Integer.valueOf(times[1]);
                Integer second = Integer.valueOf(times[2]);

                timeLong = hour * 60 * 60 + minute * 60 + second;
                timeLong = timeLong * 1000;
            }

            return timeLong;
        }
    }

    /**
     * 时间戳转换为yyyy-MM-dd HH:mm:ss (the form task begin times and log times are kept in).
     */
    public static String longTimeToHHmmss(long milliseconds) {
        // Uses the device time zone, so it round-trips with getTimestamp2 to the second.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(new Date(milliseconds));
    }

    /**
     * 时长(毫秒)转换为mm:ss: 125,000 ms gives "02:05"; an hour or more keeps counting minutes.
     */
    public static String longTimeTommss(long milliseconds) {
        // Integer division drops any fraction of a second, so 125,999 ms still prints 02:05.
        long seconds = milliseconds / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

}
