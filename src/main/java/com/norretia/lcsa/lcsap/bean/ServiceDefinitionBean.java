package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * The definition text of one service.
 */
public class ServiceDefinitionBean implements Serializable {
    private String serviceName;
    private String serviceDefinition;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceDefinition() {
        return serviceDefinition;
    }

    public void setServiceDefinition(String serviceDefinition) {
        this.serviceDefinition = serviceDefinition;
    }
}
