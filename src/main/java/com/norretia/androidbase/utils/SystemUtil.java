package com.norretia.androidbase.utils;

import android.os.Build;

/**
 * Which phone system the device runs: "sys_miui", "sys_emui", "sys_flyme" or "sys_other".
 */
public class SystemUtil {

    public static final String SYS_MIUI = "sys_miui";
    public static final String SYS_EMUI = "sys_emui";
    public static final String SYS_FLYME = "sys_flyme";
    public static final String SYS_OTHER = "sys_other";

    public static String getSystem() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (maker.contains("xiaomi") || maker.contains("redmi")) return SYS_MIUI;
        if (maker.contains("huawei") || maker.contains("honor")) return SYS_EMUI;
        if (maker.contains("meizu")) return SYS_FLYME;
        return SYS_OTHER;
    }
}
