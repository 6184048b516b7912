/*
 * Declares a version check for an activity; its body does nothing.
 */
package com.norretia.lcsa.lcsap.util;

import android.app.Activity;

public class HtmlVersionUtil {

    public static void checkVersion(final Activity activity) {
    }
}
