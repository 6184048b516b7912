package com.norretia.lcsa.lcsap.bean;

/**
 * One navigation app offered by NavigationDialog: its id ("1" Tencent...) and name.
 */
public class MapInfoModel {
    private String mapId;
    private String mapName;

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }
}
