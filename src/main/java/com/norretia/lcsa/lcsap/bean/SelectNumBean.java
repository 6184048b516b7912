/*
 * Pairs a flagId String with an int count, selectNum. The constructor sets both together and is
 * the only one declared, so every instance is created with both values supplied.
 */
package com.norretia.lcsa.lcsap.bean;

public class SelectNumBean {
    private String flagId;
    private int selectNum;

    public SelectNumBean(String flagId, int selectNum) {
        this.flagId = flagId;
        this.selectNum = selectNum;
    }

    public String getFlagId() {
        return flagId;
    }

    public void setFlagId(String flagId) {
        this.flagId = flagId;
    }

    public int getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(int selectNum) {
        this.selectNum = selectNum;
    }
}
