package com.norretia.androidbase.utils;

/**
 * Names of third-party resources the app opens in its web screens.
 */
public class ThirdResManager {

    /** The JN XC (home-care partner) resource, passed as the "res" extra. */
    public static final String JN_XC_RES = "JN_XC_RES";
}
