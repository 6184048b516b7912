/*
 * Stand-in for the AndroidPicker (qqtheme) library's area entities (cn.qqtheme.framework.entity, not
 * served by any Maven registry). Written from the app's calls: an area has an id and a name; the app
 * fills Province/City/County from its city.json asset with fastjson.
 */
package cn.qqtheme.framework.entity;

import java.io.Serializable;

public abstract class Area implements Serializable {

    private String areaId;
    private String areaName;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    @Override
    public String toString() {
        return areaName;
    }
}
