package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * A location point recorded while a nurse works (photo authentication, start and submit of a
 * task); NurseDataManager collects them and they are sent as JSON with the task.
 */
public class AddressBean implements Serializable {
    private String address;
    private String latitude;
    private String longitude;
    private String type;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
