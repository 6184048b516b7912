package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * One finished service of doneWorkInfoP.
 */
public class DoneWorkInfoBean implements Serializable {
    private String serviceName;
    private long endTime;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
