package com.norretia.androidbase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The logged-in user as the server describes it (queryUserInfo): name, id card, organisation,
 * department, roles, work areas, icon, token and the links the app shows.
 */
public class UserInfo implements Serializable {

    private String name;
    private String idCard;
    private String orgCd;
    private String orgNm;
    private String deptName;
    private String srcIcon;
    private String userToken;
    private String robootUrl;
    private boolean admin;
    private List<RoleListBean> roleList;
    private List<EmpWorkSpaceBean> empWorkspaceList;

    public String getName() {
        return name;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getOrgCd() {
        return orgCd;
    }

    public String getOrgNm() {
        return orgNm;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getSrcIcon() {
        return srcIcon;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getRobootUrl() {
        return robootUrl;
    }

    public boolean isAdmin() {
        return admin;
    }

    public List<RoleListBean> getRoleList() {
        return roleList;
    }

    public List<EmpWorkSpaceBean> getEmpWorkspaceList() {
        return empWorkspaceList;
    }

    public static class RoleListBean implements Serializable {
        private String roleName;
        private String categoryCd;

        public String getRoleName() {
            return roleName;
        }

        public String getCategoryCd() {
            return categoryCd;
        }
    }

    public static class EmpWorkSpaceBean implements Serializable {
        private String provinceName;
        private String cityName;
        private String countyName;
        private String streetName;

        public String getProvinceName() {
            return provinceName;
        }

        public String getCityName() {
            return cityName;
        }

        public String getCountyName() {
            return countyName;
        }

        public String getStreetName() {
            return streetName;
        }
    }
}
