package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of outUserDetailP for the resident screens: the same record as ResidentDetailNewBean
 * (its AddressBean and RelationsBean are the ones used here), plus the going-out reasons.
 */
public class ResidentDetailBean extends ResidentDetailNewBean {
    private List<OutReasonBean> outReason;

    public List<OutReasonBean> getOutReason() {
        return outReason;
    }

    public void setOutReason(List<OutReasonBean> outReason) {
        this.outReason = outReason;
    }

    public static class OutReasonBean implements Serializable {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
