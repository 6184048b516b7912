/*
 * Carries one customer's application record as a flat set of mutable properties: details of the
 * insured person and of the applicant (the deputy fields), region codes with their names, bank
 * account data, and lists of scan references. Every field is a String, List or Object with no
 * initial value, so each getter returns null until its setter has run. No method checks or
 * converts what it is given. Each setter keeps the reference passed in, so a list handed to a
 * setter and later changed by the caller changes the bean too. The class implements neither
 * Serializable nor Parcelable, unlike several beans beside it.
 */
package com.norretia.lcsa.lcsap.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户信息实体
 */

public class CustomerInformationBean {
    /**
     * Dates and times here (birthday, createdTime) are kept as text. Nothing in this class parses
     * them, so the format is whatever the sender supplied, and any comparison must parse them
     * first.
     */
    private String birthday;//出生日期
    private String securityNumber;//参保人身份证号码
    private String personnelNature;//参保人员性质
    private String insuredPersonName;//参保人名
    private String accountName;//开户名称
    private String nation;//民族
    /**
     * Region data comes in code and name pairs (province, city, area, street) that are set
     * independently. Changing a code through its setter leaves the matching name untouched, so a
     * caller updating a region must set both.
     */
    private String cityCode;//被保险人常住地（市区）
    private String idCard;//参保人身份证号
    private String personnelUnit;//参保人员单位
    /**
     * bankName, bankCode, accountName and accountNumber are separate strings. Because
     * accountNumber stays text, it keeps any leading zeros that a numeric type would drop.
     */
    private String bankName;//开户银行
    private String securityPersonalNumber;//申请社保登记号
    private String streetName;//所街道名称
    private String applicationStatus;//申请人状态
    private String cityName;//城市名称
    private String areaName;//区域名称
    private String createdTime;//操作日期
    private String deputyName;//申请人名
    private String insuredPersonGender;//被保险人性别
    private String deputyMobile;//申请人手机号
    /**
     * politicsid, educationid and occupationid are stored as raw strings. This class holds no
     * table that turns them into readable labels.
     */
    private String politicsid;//政治面貌
    private String bankCode;//银行代码
    private String deputyIdCard;//申请人身份证号
    private String provinceCityDistrict;//省市区（街道）
    private String address;//参保人地址
    private String disease;//所患疾病
    private String orgName;//机构名称
    private String provinceCode;//所属省
    private String streetCode;//所属街道
    private String diseaseCause;//致残原因
    private String mobile;//申请人电话号码
    private String accountNumber;//账号
    private String agencyName;//经办名称
    private String bidType;//招标类型
    private String areaCode;//所属区县
    private String educationid;//学历
    /**
     * Typed as Object, so it can hold whatever structure the sender provides. Readers must check
     * its runtime type with instanceof before casting, or a ClassCastException follows.
     */
    private Object firstMap;
    private String occupationid;//职业
    private String provinceName;//省名称
    private String applicationCode;//申请编码
    private String married;//婚姻情况
    /**
     * Like firstMap, this is typed Object with no further rule here. getMyselfMap hands back the
     * same reference that setMyselfMap stored.
     */
    private Object myselfMap;
    private String landlineTelephone;//固定电话
    /**
     * The scan lists start as null, not empty. Code that iterates one must check for null first,
     * because an empty list and a missing list are distinct states.
     */
    private List<String> securityNumberScan;//参保人身份证照片
    private List<String> deputyIdCardScan;//申请人身份证照片
    /**
     * Declared as ArrayList rather than List, so its setter accepts only an ArrayList. A List from
     * another source, such as Arrays.asList, must be copied into a new ArrayList before it can be
     * set.
     */
    private ArrayList<String> caseHistoryScan;//病历照片
    private List<String> idCardScan;//被保险人身份证照片
    /**
     * othersScan and fileId are string lists that stay null until set, like the other scan lists.
     * The class keeps no link between an entry in fileId and an entry in any scan list.
     */
    private List<String> othersScan;
    private List<String> fileId;

    public String getBirthday() {
        return birthday;
    }

    /**
     * Accepts any string, including null or empty, with no format check. The same holds for every
     * String setter in this class.
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSecurityNumber() {
        return securityNumber;
    }

    public void setSecurityNumber(String securityNumber) {
        this.securityNumber = securityNumber;
    }

    public String getPersonnelNature() {
        return personnelNature;
    }

    public void setPersonnelNature(String personnelNature) {
        this.personnelNature = personnelNature;
    }

    public String getInsuredPersonName() {
        return insuredPersonName;
    }

    public void setInsuredPersonName(String insuredPersonName) {
        this.insuredPersonName = insuredPersonName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getPersonnelUnit() {
        return personnelUnit;
    }

    public void setPersonnelUnit(String personnelUnit) {
        this.personnelUnit = personnelUnit;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getSecurityPersonalNumber() {
        return securityPersonalNumber;
    }

    public void setSecurityPersonalNumber(String securityPersonalNumber) {
        this.securityPersonalNumber = securityPersonalNumber;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getApplicationStatus() {
        return applicationStatus;
    }

    public void setApplicationStatus(String applicationStatus) {
        this.applicationStatus = applicationStatus;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getDeputyName() {
        return deputyName;
    }

    public void setDeputyName(String deputyName) {
        this.deputyName = deputyName;
    }

    public String getInsuredPersonGender() {
        return insuredPersonGender;
    }

    public void setInsuredPersonGender(String insuredPersonGender) {
        this.insuredPersonGender = insuredPersonGender;
    }

    public String getDeputyMobile() {
        return deputyMobile;
    }

    public void setDeputyMobile(String deputyMobile) {
        this.deputyMobile = deputyMobile;
    }

    public String getPoliticsid() {
        return politicsid;
    }

    public void setPoliticsid(String politicsid) {
        this.politicsid = politicsid;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getDeputyIdCard() {
        return deputyIdCard;
    }

    public void setDeputyIdCard(String deputyIdCard) {
        this.deputyIdCard = deputyIdCard;
    }

    public String getProvinceCityDistrict() {
        return provinceCityDistrict;
    }

    public void setProvinceCityDistrict(String provinceCityDistrict) {
        this.provinceCityDistrict = provinceCityDistrict;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDisease() {
        return disease;
    }

    public void setDisease(String disease) {
        this.disease = disease;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getStreetCode() {
        return streetCode;
    }

    public void setStreetCode(String streetCode) {
        this.streetCode = streetCode;
    }

    public String getDiseaseCause() {
        return diseaseCause;
    }

    public void setDiseaseCause(String diseaseCause) {
        this.diseaseCause = diseaseCause;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    public String getBidType() {
        return bidType;
    }

    public void setBidType(String bidType) {
        this.bidType = bidType;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getEducationid() {
        return educationid;
    }

    public void setEducationid(String educationid) {
        this.educationid = educationid;
    }

    /**
     * Returns the stored Object as is. The declared type gives callers no hint of its shape, so
     * each use site decides how to cast it.
     */
    public Object getFirstMap() {
        return firstMap;
    }

    public void setFirstMap(Object firstMap) {
        this.firstMap = firstMap;
    }

    public String getOccupationid() {
        return occupationid;
    }

    public void setOccupationid(String occupationid) {
        this.occupationid = occupationid;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getApplicationCode() {
        return applicationCode;
    }

    public void setApplicationCode(String applicationCode) {
        this.applicationCode = applicationCode;
    }

    public String getMarried() {
        return married;
    }

    public void setMarried(String married) {
        this.married = married;
    }

    public Object getMyselfMap() {
        return myselfMap;
    }

    public void setMyselfMap(Object myselfMap) {
        this.myselfMap = myselfMap;
    }

    public String getLandlineTelephone() {
        return landlineTelephone;
    }

    public void setLandlineTelephone(String landlineTelephone) {
        this.landlineTelephone = landlineTelephone;
    }

    /**
     * Returns the live list held by the bean, not a copy, so adding to or clearing the result
     * changes this bean's state.
     */
    public List<String> getSecurityNumberScan() {
        return securityNumberScan;
    }

    /**
     * Keeps the caller's list reference. Passing null returns the field to its unset state.
     */
    public void setSecurityNumberScan(List<String> securityNumberScan) {
        this.securityNumberScan = securityNumberScan;
    }

    public List<String> getDeputyIdCardScan() {
        return deputyIdCardScan;
    }

    public void setDeputyIdCardScan(List<String> deputyIdCardScan) {
        this.deputyIdCardScan = deputyIdCardScan;
    }

    /**
     * Returns ArrayList, so callers may use ArrayList-only methods such as ensureCapacity on the
     * result without a cast.
     */
    public ArrayList<String> getCaseHistoryScan() {
        return caseHistoryScan;
    }

    public void setCaseHistoryScan(ArrayList<String> caseHistoryScan) {
        this.caseHistoryScan = caseHistoryScan;
    }

    public List<String> getIdCardScan() {
        return idCardScan;
    }

    public void setIdCardScan(List<String> idCardScan) {
        this.idCardScan = idCardScan;
    }

    public List<String> getOthersScan() {
        return othersScan;
    }

    public void setOthersScan(List<String> othersScan) {
        this.othersScan = othersScan;
    }

    /**
     * fileId is returned by reference like the scan lists, so a caller that needs an independent
     * copy must make one.
     */
    public List<String> getFileId() {
        return fileId;
    }

    public void setFileId(List<String> fileId) {
        this.fileId = fileId;
    }
}
