package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of getChangeShiftConfigP: the shift configuration and when it was created.
 */
public class ConfigDataBean implements Serializable {
    private String createdTime;
    private List<ShiftConfigBean> configList;

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public List<ShiftConfigBean> getConfigList() {
        return configList;
    }

    public void setConfigList(List<ShiftConfigBean> configList) {
        this.configList = configList;
    }
}
