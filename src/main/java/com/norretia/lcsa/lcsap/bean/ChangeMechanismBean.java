package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of getAllOrgP: the organisations the user works for, each with departments and care
 * areas. The flags are kept by the screens that show the list. Several screens read these
 * entries again as OrganizationDataBean.OrgnizationsBean by field name (area name, department
 * code and care areas included).
 */
public class ChangeMechanismBean implements Serializable {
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
        private String deptCd;
        private String deptName;
        private List<DeptsBean> depts;
        private List<CareAreasBean> careAreas;
        private boolean clickOrgnizations;
        private boolean selectedFlag;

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

        public String getDeptCd() {
            return deptCd;
        }

        public void setDeptCd(String deptCd) {
            this.deptCd = deptCd;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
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

        public boolean isClickOrgnizations() {
            return clickOrgnizations;
        }

        public void setClickOrgnizations(boolean clickOrgnizations) {
            this.clickOrgnizations = clickOrgnizations;
        }

        public boolean isSelectedFlag() {
            return selectedFlag;
        }

        public void setSelectedFlag(boolean selectedFlag) {
            this.selectedFlag = selectedFlag;
        }

        public static class CareAreasBean implements Serializable {
            private String code;
            private String name;
            private boolean clickArea;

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

            public boolean isClickArea() {
                return clickArea;
            }

            public void setClickArea(boolean clickArea) {
                this.clickArea = clickArea;
            }
        }

        public static class DeptsBean implements Serializable {
            private String code;
            private List<CaresBean> cares;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public List<CaresBean> getCares() {
                return cares;
            }

            public void setCares(List<CaresBean> cares) {
                this.cares = cares;
            }

            /**
             * One care area of the department; read back as CareAreasBean by field name.
             */
            public static class CaresBean implements Serializable {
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
    }
}
