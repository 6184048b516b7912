package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * One bound beacon of queryBindBeaconP.
 */
public class BeaconItemBean implements Serializable {
    private String beaconNumber;
    private long bindTime;
    private String idCard;
    private String name;

    public String getBeaconNumber() {
        return beaconNumber;
    }

    public void setBeaconNumber(String beaconNumber) {
        this.beaconNumber = beaconNumber;
    }

    public long getBindTime() {
        return bindTime;
    }

    public void setBindTime(long bindTime) {
        this.bindTime = bindTime;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
