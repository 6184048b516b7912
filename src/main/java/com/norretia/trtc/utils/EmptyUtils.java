package com.norretia.trtc.utils;

/**
 * The video module's emptiness checks: androidbase's EmptyUtils, joined to it.
 */
public class EmptyUtils extends com.norretia.androidbase.utils.EmptyUtils {
}
