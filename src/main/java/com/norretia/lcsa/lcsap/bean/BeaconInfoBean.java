/*
 * Holds the outcome of one beacon scan as Serializable string fields with plain accessors: the
 * scan type and flag codes, a time, the result text, and the encounter, beacon number and batch
 * the scan belongs to.
 */
package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * @Description 信标信息
 */
public class BeaconInfoBean implements Serializable {

    /**
     * scanType : 0重复 5绑定 6解绑
     * scanFlag : 0否 1是
     * time : 2021-03-04 10:53:06
     * scanResult : 扫描结果
     *
     */

    private String scanType;
    private String scanFlag;
    private String time;
    private String scanResult;
    /**
     * encounterId, beaconNumber and batchNo are not covered by the sample above. Every field stays
     * null until set, and no setter checks the code values listed there.
     */
    private String encounterId;
    private String beaconNumber;
    private String batchNo;

    public String getScanType() {
        return scanType;
    }

    public void setScanType(String scanType) {
        this.scanType = scanType;
    }

    public String getScanFlag() {
        return scanFlag;
    }

    public void setScanFlag(String scanFlag) {
        this.scanFlag = scanFlag;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getScanResult() {
        return scanResult;
    }

    public void setScanResult(String scanResult) {
        this.scanResult = scanResult;
    }

    public String getEncounterId() {
        return encounterId;
    }

    public void setEncounterId(String encounterId) {
        this.encounterId = encounterId;
    }

    public String getBeaconNumber() {
        return beaconNumber;
    }

    public void setBeaconNumber(String beaconNumber) {
        this.beaconNumber = beaconNumber;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }
}
