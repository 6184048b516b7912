/*
 * Logging helper. The one-argument methods take the calling file's name from a fresh stack trace
 * and pass it as the tag to the two-argument methods, whose bodies in this class are empty.
 * getTime formats epoch milliseconds for display.
 */
package com.norretia.module_supervision.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SupervisionLog {
    static class TagInfo {
        String fileName;
        String methodName;
        int lineNumber;
    }

    /**
     * 返回标签 和 行号 类名 方法名 行数 给定StackTraceElement
     */
    private static TagInfo getMethodNames(StackTraceElement[] sElements) {
        TagInfo tagInfo=new TagInfo();
        if (sElements.length > 1) {
            tagInfo.fileName=sElements[1].getFileName();        //类名
            if(tagInfo.fileName.endsWith(".java"))
                tagInfo.fileName=tagInfo.fileName.substring(0,tagInfo.fileName.length()-5);
            tagInfo.methodName=sElements[1].getMethodName();      //方法名
            tagInfo.lineNumber=sElements[1].getLineNumber();    //行号
        }
        return tagInfo;
    }

    public static void v(String tag,String msg) {
    }


    public static void d(String s) {
        d(getMethodNames(new Throwable().getStackTrace()).fileName, s);
    }

    public static void i(String s) {
        i(getMethodNames(new Throwable().getStackTrace()).fileName, s);
    }

    public static void w(String s) {
        w(getMethodNames(new Throwable().getStackTrace()).fileName, s);
    }

    public static void e(String s) {
        e(getMethodNames(new Throwable().getStackTrace()).fileName, s);
    }

    public static void d(String tag,String msg) {
    }

    public static void i(String tag,String msg) {
    }

    public static void w(String tag,String msg) {
    }

    public static void e(String tag,String msg) {
    }

    public static void e(Throwable tr) {
    }

    /**
     * A time of 0 gives an empty string. Any other value is formatted to milliseconds in the
     * default time zone.
     */
    public static String getTime(long time){
            if(time==0){
                return "";
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
            return sdf.format(new Date(time));
    }


}
