package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The organisations of the user, each with its area, departments and care areas.
 */
public class OrganizationDataBean implements Serializable {
    private List<OrgnizationsBean> orgnizations;

    public List<OrgnizationsBean> getOrgnizations() {
        return orgnizations;
    }

    public void setOrgnizations(List<OrgnizationsBean> orgnizations) {
        this.orgnizations = orgnizations;
    }

    public static class OrgnizationsBean implements Serializable {
        private String orgCd;
        private String orgName;
        private String ownAreaCd;
        private String ownAreaNm;
        private boolean selectedFlag;
        private List<DeptsBean> depts;
        private List<CareAreasBean> careAreas;

        public String getOrgCd() {
            return orgCd;
        }

        public void setOrgCd(String orgCd) {
            this.orgCd = orgCd;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public String getOwnAreaCd() {
            return ownAreaCd;
        }

        public void setOwnAreaCd(String ownAreaCd) {
            this.ownAreaCd = ownAreaCd;
        }

        public String getOwnAreaNm() {
            return ownAreaNm;
        }

        public void setOwnAreaNm(String ownAreaNm) {
            this.ownAreaNm = ownAreaNm;
        }

        public boolean isSelectedFlag() {
            return selectedFlag;
        }

        public void setSelectedFlag(boolean selectedFlag) {
            this.selectedFlag = selectedFlag;
        }

        public List<DeptsBean> getDepts() {
            return depts;
        }

        public void setDepts(List<DeptsBean> depts) {
            this.depts = depts;
        }

        public List<CareAreasBean> getCareAreas() {
            return careAreas;
        }

        public void setCareAreas(List<CareAreasBean> careAreas) {
            this.careAreas = careAreas;
        }

        public static class CareAreasBean implements Serializable {
            private String code;
            private String name;
            private boolean selected;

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

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }

        public static class DeptsBean implements Serializable {
            private String code;
            private List<CareAreasBean> cares;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public List<CareAreasBean> getCares() {
                return cares;
            }

            public void setCares(List<CareAreasBean> cares) {
                this.cares = cares;
            }
        }
    }
}
