/*
 * Interpolates between two "#RRGGBB" colour strings for property animations, returning the colour
 * at the given fraction in the same format.
 */
package com.norretia.lcsa.lcsap.util;

import android.animation.TypeEvaluator;

/**
 * @ClassName ColorEvaluator
 */
public class ColorEvaluator implements TypeEvaluator{
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {//fraction  参数变化过程中的百分比
        //startValue  要改变的初始值
        // endValue要改变的最终值
        // 通过截取的方式，分别计算出颜色的R（红），G（绿），B（蓝）的值
        String startColor = (String)startValue;
        String endColor = (String) endValue;

        int startRed = Integer.parseInt(startColor.substring(1, 3),16);
        int startGreen = Integer.parseInt(startColor.substring(3, 5),16);
        int startBlue = Integer.parseInt(startColor.substring(5,7),16);

        int endRed = Integer.parseInt(endColor.substring(1, 3),16);
        int endGreen = Integer.parseInt(endColor.substring(3, 5),16);
        int endBlue = Integer.parseInt(endColor.substring(5,7),16);

        // 使用float类型的fraction参数表示动画已经运行的时间百分比
        int currentRed = (int)(startRed + (endRed-startRed)*fraction);
        int currentGreen = (int)(startGreen + (endGreen-startGreen)*fraction);
        int currentBlue = (int)(startBlue + (endBlue-startBlue)*fraction);
        return "#"+getHexString(currentRed)+getHexString(currentGreen)+getHexString(currentBlue);
    }

    private String getHexString(int value){
        String hexString = Integer.toHexString(value);
        // Padding keeps every channel two characters long, e.g. 10 becomes "0a".
        if (hexString.length() == 1){//当得到的颜色值是16进制的时候，可用的值是1至F，而不是01至0F
            hexString="0"+hexString;
        }
        return hexString;
    }
}
