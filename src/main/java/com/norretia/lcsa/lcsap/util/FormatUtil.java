package com.norretia.lcsa.lcsap.util;

import android.text.TextUtils;

import com.norretia.androidbase.utils.EmptyUtils;

import java.text.DecimalFormat;

public class FormatUtil {

    /**
     * Empty input returns "". For example, 3.1 gives "3.10". "#.00" drops the leading zero, so 0
     * gives ".00" and 0.5 ".50"; a leading-dot result gets its zero back ("0.00", "0.50").
     */
    public static String getTwoDecimalPlaces(Object data) {

        String str = "";
        if (EmptyUtils.isNotEmpty(data)) {
            DecimalFormat df = new DecimalFormat("#.00");
            if (data instanceof String) {
                String d = (String) data;
                data = Double.valueOf(d);
            }
            str = df.format(data);
            if (!TextUtils.isEmpty(str) && (str.indexOf(".") == 0)) {
                str = "0" + str;
            }
        }
        return str;
    }
}
