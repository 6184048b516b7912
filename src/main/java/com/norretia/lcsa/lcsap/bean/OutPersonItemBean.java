package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * One resident (inhabitantListP) or going-out record (outTaskListP).
 */
public class OutPersonItemBean implements Serializable {
    private String id;
    private String customerCd;
    private String customerName;
    private String customerSexName;
    private String customerAge;
    private String provinceName;
    private String cityName;
    private String countyName;
    private String buildingNo;
    private String roomNo;
    private String bedNo;
    private String serviceCd;
    private String outReasonName;
    private long outTime;
    private long planReturnTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getCustomerAge() {
        return customerAge;
    }

    public void setCustomerAge(String customerAge) {
        this.customerAge = customerAge;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public String getBuildingNo() {
        return buildingNo;
    }

    public void setBuildingNo(String buildingNo) {
        this.buildingNo = buildingNo;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public String getBedNo() {
        return bedNo;
    }

    public void setBedNo(String bedNo) {
        this.bedNo = bedNo;
    }

    public String getServiceCd() {
        return serviceCd;
    }

    public void setServiceCd(String serviceCd) {
        this.serviceCd = serviceCd;
    }

    public String getOutReasonName() {
        return outReasonName;
    }

    public void setOutReasonName(String outReasonName) {
        this.outReasonName = outReasonName;
    }

    public long getOutTime() {
        return outTime;
    }

    public void setOutTime(long outTime) {
        this.outTime = outTime;
    }

    public long getPlanReturnTime() {
        return planReturnTime;
    }

    public void setPlanReturnTime(long planReturnTime) {
        this.planReturnTime = planReturnTime;
    }
}
