package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The supplement photos of one day.
 */
public class SupplementDateBean implements Serializable {
    private Long time;
    private List<SupplementBean> list;

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public List<SupplementBean> getList() {
        return list;
    }

    public void setList(List<SupplementBean> list) {
        this.list = list;
    }
}
