package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One building of queryBuildingAndUnitP with its units.
 */
public class BuildBean implements Serializable {
    private String buildingCode;
    private String buildingName;
    private String buildingNo;
    private boolean select;
    private List<UnitLstBean> unitLst;

    public String getBuildingCode() {
        return buildingCode;
    }

    public void setBuildingCode(String buildingCode) {
        this.buildingCode = buildingCode;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getBuildingNo() {
        return buildingNo;
    }

    public void setBuildingNo(String buildingNo) {
        this.buildingNo = buildingNo;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public List<UnitLstBean> getUnitLst() {
        return unitLst;
    }

    public void setUnitLst(List<UnitLstBean> unitLst) {
        this.unitLst = unitLst;
    }

    public static class UnitLstBean implements Serializable {
        private String unitName;
        private String unitNo;
        private boolean select;

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public String getUnitNo() {
            return unitNo;
        }

        public void setUnitNo(String unitNo) {
            this.unitNo = unitNo;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
