package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of queryBirthdateListP: the organisation, how many customers have a birthday and who.
 */
public class BirthdayBean implements Serializable {
    private String count;
    private String orgName;
    private List<BirthdayInfoBean> birthdayInfo;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public List<BirthdayInfoBean> getBirthdayInfo() {
        return birthdayInfo;
    }

    public void setBirthdayInfo(List<BirthdayInfoBean> birthdayInfo) {
        this.birthdayInfo = birthdayInfo;
    }

    public static class BirthdayInfoBean implements Serializable {
        private String buildingNo;
        private String roomInfo;
        private String customerAge;
        private String customerBirthday;
        private String customerCd;
        private String customerName;
        private String customerSexName;

        public String getBuildingNo() {
            return buildingNo;
        }

        public void setBuildingNo(String buildingNo) {
            this.buildingNo = buildingNo;
        }

        public String getRoomInfo() {
            return roomInfo;
        }

        public void setRoomInfo(String roomInfo) {
            this.roomInfo = roomInfo;
        }

        public String getCustomerAge() {
            return customerAge;
        }

        public void setCustomerAge(String customerAge) {
            this.customerAge = customerAge;
        }

        public String getCustomerBirthday() {
            return customerBirthday;
        }

        public void setCustomerBirthday(String customerBirthday) {
            this.customerBirthday = customerBirthday;
        }

        public String getCustomerCd() {
            return customerCd;
        }

        public void setCustomerCd(String customerCd) {
            this.customerCd = customerCd;
        }

        public String getCustomerName() {
            return customerName;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public String getCustomerSexName() {
            return customerSexName;
        }

        public void setCustomerSexName(String customerSexName) {
            this.customerSexName = customerSexName;
        }
    }
}
