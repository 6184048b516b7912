/*
 * Holds a floor and unit selection: an index into floorList, the floor list itself as a fastjson
 * JSONArray, a unit index, and the chosen UnitLstBean. Both positions are 0 in a new bean, and no
 * setter checks an index against a list size.
 */
package com.norretia.lcsa.lcsap.bean;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;

public class SelectLocationBean implements Serializable {
    private int selectFloorPosition;
    private JSONArray floorList;
    private int selectUnitPosition;
    private BuildBean.UnitLstBean unitLstBean;

    public int getSelectFloorPosition() {
        return selectFloorPosition;
    }

    public void setSelectFloorPosition(int selectFloorPosition) {
        this.selectFloorPosition = selectFloorPosition;
    }

    public JSONArray getFloorList() {
        return floorList;
    }

    public void setFloorList(JSONArray floorList) {
        this.floorList = floorList;
    }

    public int getSelectUnitPosition() {
        return selectUnitPosition;
    }

    public void setSelectUnitPosition(int selectUnitPosition) {
        this.selectUnitPosition = selectUnitPosition;
    }

    public BuildBean.UnitLstBean getUnitLstBean() {
        return unitLstBean;
    }

    public void setUnitLstBean(BuildBean.UnitLstBean unitLstBean) {
        this.unitLstBean = unitLstBean;
    }
}
