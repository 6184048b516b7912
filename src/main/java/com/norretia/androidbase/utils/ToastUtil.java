package com.norretia.androidbase.utils;

/**
 * Short messages in the middle of the screen: com.norretia.lcsa.lcsap.util.ToastUtil under this
 * library's name.
 */
public class ToastUtil extends com.norretia.lcsa.lcsap.util.ToastUtil {
}
