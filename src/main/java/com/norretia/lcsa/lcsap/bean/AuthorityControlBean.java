package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of functionalAuthorityP: whether module authority applies, the modules the user may use
 * and the mobile configuration switches.
 */
public class AuthorityControlBean implements Serializable {
    private boolean authorityEnable;
    private List<AuthorityBean> authority;
    private List<MobileConfgiBean> mobileConfig;

    public boolean isAuthorityEnable() {
        return authorityEnable;
    }

    public void setAuthorityEnable(boolean authorityEnable) {
        this.authorityEnable = authorityEnable;
    }

    public List<AuthorityBean> getAuthority() {
        return authority;
    }

    public void setAuthority(List<AuthorityBean> authority) {
        this.authority = authority;
    }

    public List<MobileConfgiBean> getMobileConfig() {
        return mobileConfig;
    }

    public void setMobileConfig(List<MobileConfgiBean> mobileConfig) {
        this.mobileConfig = mobileConfig;
    }

    public static class AuthorityBean implements Serializable {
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

    public static class MobileConfgiBean implements Serializable {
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
