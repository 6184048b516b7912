package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * The building picked in the location pop-up and its position in the list.
 */
public class SelectBuildBean implements Serializable {
    private BuildBean buildBean;
    private int selectPosition;

    public BuildBean getBuildBean() {
        return buildBean;
    }

    public void setBuildBean(BuildBean buildBean) {
        this.buildBean = buildBean;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }
}
