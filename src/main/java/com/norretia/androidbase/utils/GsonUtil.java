package com.norretia.androidbase.utils;

/**
 * JSON helpers over Gson and org.json: com.norretia.lcsa.evaluatetool.util.GsonUtil under this
 * library's name.
 */
public class GsonUtil extends com.norretia.lcsa.evaluatetool.util.GsonUtil {
}
