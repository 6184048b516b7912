package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * A service code and name sent with a nursing task.
 */
public class ServiceCdBean implements Serializable {
    private String serviceCd;
    private String serviceName;

    public String getServiceCd() {
        return serviceCd;
    }

    public void setServiceCd(String serviceCd) {
        this.serviceCd = serviceCd;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
