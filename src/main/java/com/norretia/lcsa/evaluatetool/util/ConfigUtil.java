/*
 * Classifies the running app from the code string returned by EvaluateTool.getTarget(): C or G
 * counts as the blue theme, P or A as the orange theme, and any other value, null included, as
 * neither.
 */
package com.norretia.lcsa.evaluatetool.util;

import com.norretia.lcsa.evaluatetool.EvaluateTool;

/**
 * 配置默认工具类
 */
public class ConfigUtil {


    /**
     * 是否为蓝色默认主题应用
     */
    public static boolean isBlueTheme(){
        return isAppC()|| isAppG();
    }

    /**
     * 是否为橙色默认主题应用
     */
    public static boolean isOrangeTheme(){
        return isAppP() || isAppA();
    }

    public static boolean isAppA(){
        // Calling equals on the literal gives false, not an exception, when the target is null.
        return "A".equals(EvaluateTool.getTarget());
    }

    public static boolean isAppP(){
        return "P".equals(EvaluateTool.getTarget());
    }

    public static boolean isAppG(){
        return "G".equals(EvaluateTool.getTarget());
    }

    public static boolean isAppC(){
        return "C".equals(EvaluateTool.getTarget());
    }
}
