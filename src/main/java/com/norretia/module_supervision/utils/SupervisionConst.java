/*
 * Shared values: 160 and 120 as frame dimensions, and the map keys read by FontMaker.
 */
package com.norretia.module_supervision.utils;

public class SupervisionConst {
    public static int YuvWidth = 160;
    public static int YuvHeight = 120;
    public static String CustomerName = "CustomerName";
    public static String UserName = "UserName";
}
