package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * One floor of a building (queryFloorList).
 */
public class FloorListBean implements Serializable {
    private String floorName;
    private String floorNo;
    private boolean select;

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getFloorNo() {
        return floorNo;
    }

    public void setFloorNo(String floorNo) {
        this.floorNo = floorNo;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
