/*
 * Holds one daily fee record: a boolean outcome, three fee amounts and a display switch. All
 * fields are primitives, so an unset instance reads false and 0.0 rather than null.
 */
package com.norretia.lcsa.lcsap.bean;

/**
 * 系统日常收费分类（是否出现）
 *
 */

public class DailyFeeBean {
    private boolean result;
    /**
     * Amounts are double, so sums of several fees can carry binary rounding error. Round before
     * showing or comparing them.
     */
    private double personPayment;//  :伙食费
    private double serviceCharge;//   :离床服务费
    private double fundExpenditure;//  :公积金支出
    private boolean isShowFlag;//是否显示使用

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public double getPersonPayment() {
        return personPayment;
    }

    public void setPersonPayment(double personPayment) {
        this.personPayment = personPayment;
    }

    public double getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(double serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public double getFundExpenditure() {
        return fundExpenditure;
    }

    public void setFundExpenditure(double fundExpenditure) {
        this.fundExpenditure = fundExpenditure;
    }

    public boolean isShowFlag() {
        return isShowFlag;
    }

    public void setShowFlag(boolean showFlag) {
        isShowFlag = showFlag;
    }
}
