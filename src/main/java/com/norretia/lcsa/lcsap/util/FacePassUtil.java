/*
 * Decides whether a record passes, from a type code, a status code and an organisation id, using
 * settings read from NurseConfigManager.
 */
package com.norretia.lcsa.lcsap.util;

import android.text.TextUtils;

public class FacePassUtil {

    public static boolean isPass(String type, String attStatus, String orgId) {
        boolean isPass = false;
        // When authentication is required, the type chooses which statuses pass. An empty type or
        // "1" accepts only "1", "2" accepts "1" or "3", "3" accepts "1" or "2", and "4" always
        // passes. Any other type fails.
        if (NurseConfigManager.isHomeLongCareNeedAuthentication(orgId)) {
            if (TextUtils.isEmpty(type)) {
                isPass = TextUtils.equals(attStatus, "1");
            } else {
                switch (type) {
                    case "1":
                        isPass = TextUtils.equals(attStatus, "1");
                        break;
                    case "2":
                        isPass = TextUtils.equals(attStatus, "1") || TextUtils.equals(attStatus, "3");
                        break;
                    case "3":
                        isPass = TextUtils.equals(attStatus, "1") || TextUtils.equals(attStatus, "2");
                        break;
                    case "4":
                        isPass = true;
                        break;
                }
            }

        } else {
            // Otherwise the record passes when the configured type is empty or "2", or when the
            // status is "1" or "2". For example, configured type "1" with status "3" fails.
            String noTrafficAuthentication = NurseConfigManager.getNoLongAuthenticationType();
            isPass = TextUtils.isEmpty(noTrafficAuthentication)
                    || TextUtils.equals("2", noTrafficAuthentication)
                    || TextUtils.equals("1", attStatus)
                    || TextUtils.equals("2", attStatus);
        }
        return isPass;
    }
}
