/*
 * Carries a validity check result: tipFlag decides the case and message holds its text. An unset
 * bean reads false, which counts as valid.
 */
package com.norretia.lcsa.lcsap.bean;

/**
 * 跑腿单有效期判断
 *
 */

public class EffectiveDeadlineBean {
    private String message;//是否在有效期内
    private boolean tipFlag;//false 在有效期内

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isTipFlag() {
        return tipFlag;
    }

    public void setTipFlag(boolean tipFlag) {
        this.tipFlag = tipFlag;
    }
}
