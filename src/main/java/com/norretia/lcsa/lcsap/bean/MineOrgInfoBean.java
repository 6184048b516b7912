/*
 * Carries one organization record with region, license, contact, applicant, bank, status and audit
 * values, plus two nested lists of file entries and care level entries. Many values come as a code
 * beside a display name, such as provinceCd with provinceName or statusCd with statusName, and
 * each half is set on its own, so nothing keeps a pair matched. Times and dates are primitive
 * longs, two flags are booleans, and many fields are typed Object, so their real type is known
 * only to whoever sets them. The list getters hand back the very list last passed to the setter.
 */
package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Data holder for one organization. Setters store values as given, with no validation or copying.
 * Java serialization succeeds only while every Object-typed field and every list element is
 * Serializable or null. OrgFilesBean and CareLevelsBean below implement Serializable. No
 * serialVersionUID is declared, so the computed default changes whenever fields or methods change,
 * and earlier serialized forms then stop reading back.
 */
public class MineOrgInfoBean implements Serializable {

    /**
     * orgId and aplId are separate String keys; no code here derives one from the other or checks
     * that either is set.
     */
    private String orgId;
    private String name;
    private String categoryCd;
    private String categoryName;
    private String ownershipCd;
    private String ownershipName;
    /**
     * Object-typed fields take any value with no compile-time check, so a reader must cast, and a
     * cast to a type other than the one stored throws ClassCastException.
     */
    private Object careOrgLicenseNo;
    private String licenseNo;
    private String simpleName;
    private Object oparationLicenseTypeCd;
    private Object oparationLicenseNo;//业务许可证
    private String licenseRegNo;//营业执照
    /**
     * Province, city, district and own area are each stored as a name and a code, both Strings set
     * independently; changing a code leaves its name as it was.
     */
    private String provinceName;
    private String provinceCd;
    private String cityName;
    private String cityCd;
    private String districtName;
    private String districtCd;
    private String ownAreaName;
    private String ownAreaCd;
    /**
     * wardArea and zipcode are Object while subdistrict and orgAddress are String, so only the
     * latter two can be read as text without a cast.
     */
    private Object wardArea;
    private String subdistrict;
    private String orgAddress;
    private Object zipcode;
    /**
     * The four lealPerson fields hold whatever text is set, with no format check on the id card
     * number or either phone value.
     */
    private String lealPersonName;
    private String lealPersonIdCardNo;
    private String lealPersonTel;
    private String lealPersonPhone;
    /**
     * A primitive long, so an unset value reads 0 and cannot be told apart from an explicit 0; the
     * same holds for applicateDate, createdTime, lastUpdatedTime and effectiveDeadlineDate.
     */
    private long operationTime;
    /**
     * Any int is accepted, including negative values, and 0 is both the default and a possible
     * real count.
     */
    private int bedCount;
    private Object applicantCd;
    private String applicantName;
    private String applicantIdCardNo;
    private String applicantMobileNo;
    /**
     * authorityFlag and deletedFlag are primitive booleans that default to false, while
     * protocolFlag, clinicFlag, profitFlag, validityFlag and virtualFlag are Object and can stay
     * null, so only the Object flags can show that no value was ever given.
     */
    private boolean authorityFlag;
    private Object bizDirectorName;
    private Object bizDirectorTel;
    private Object email;
    private Object protocolFlag;
    private Object clinicFlag;
    private Object profitFlag;
    private Object agencyAuthNo;
    /**
     * effectiveDate is Object while effectiveDeadlineDate is a long, so comparing the two needs
     * the caller to know what was stored in effectiveDate.
     */
    private Object effectiveDate;
    private long effectiveDeadlineDate;
    /**
     * distributionStatus is a free String, kept apart from distributionChannelCd and
     * distributionChannelName further down.
     */
    private String distributionStatus;
    /**
     * versionNo is Object here and in OrgFilesBean; nothing in either class reads or changes it
     * apart from its own getter and setter.
     */
    private Object versionNo;
    private Object outOrgCd;
    /**
     * All five bank values are Object, so each needs a cast before it can be used as text.
     */
    private Object bankCd;
    private Object bankName;
    private Object bankAccountOwnerName;
    private Object bankReservedPhone;
    private Object bankAccountNo;
    private Object socialSecurityRegistrationNo;
    private String orgBusinessCode;//核算编码
    private Object orgSource;
    private long applicateDate;
    /**
     * Creator and last updater are String codes and their times are longs; no setter here updates
     * lastUpdatedTime or lastUpdatedByCd as a side effect.
     */
    private String createdByCd;
    private long createdTime;
    private String lastUpdatedByCd;
    private long lastUpdatedTime;
    private boolean deletedFlag;
    private Object validityFlag;
    private String statusCd;
    private String statusName;
    /**
     * aplId also appears in each OrgFilesBean and CareLevelsBean entry; nothing in this class
     * fills those from the parent's value or checks that they match.
     */
    private String aplId;
    private Object virtualFlag;
    private String distributionChannelName;
    private String distributionChannelCd;
    /**
     * Both lists stay null until their setter is called, so callers must check for null before
     * iterating.
     */
    private List<OrgFilesBean> orgFiles;
    private List<CareLevelsBean> careLevels;

    /**
     * Each getter here returns its field directly and each setter overwrites exactly that one
     * field, so setting a code never refreshes its paired name.
     */
    public String getDistributionChannelCd() {
        return distributionChannelCd;
    }

    public void setDistributionChannelCd(String distributionChannelCd) {
        this.distributionChannelCd = distributionChannelCd;
    }

    public String getLicenseNo() {
        return licenseNo;
    }

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }

    /**
     * Returns the stored Object as it was set, possibly null; the caller decides what type to cast
     * it to.
     */
    public Object getCareOrgLicenseNo() {
        return careOrgLicenseNo;
    }

    public void setCareOrgLicenseNo(Object careOrgLicenseNo) {
        this.careOrgLicenseNo = careOrgLicenseNo;
    }

    public Object getBankAccountNo() {
        return bankAccountNo;
    }

    public void setBankAccountNo(Object bankAccountNo) {
        this.bankAccountNo = bankAccountNo;
    }

    /**
     * validityFlag may hold null, a Boolean or anything else, since the setter takes any Object.
     */
    public Object getValidityFlag() {
        return validityFlag;
    }

    public void setValidityFlag(Object validityFlag) {
        this.validityFlag = validityFlag;
    }

    public String getOwnershipCd() {
        return ownershipCd;
    }

    public void setOwnershipCd(String ownershipCd) {
        this.ownershipCd = ownershipCd;
    }

    public String getApplicantMobileNo() {
        return applicantMobileNo;
    }

    public void setApplicantMobileNo(String applicantMobileNo) {
        this.applicantMobileNo = applicantMobileNo;
    }

    /**
     * Returns 0 when setApplicateDate was never called.
     */
    public long getApplicateDate() {
        return applicateDate;
    }

    public void setApplicateDate(long applicateDate) {
        this.applicateDate = applicateDate;
    }

    public String getAplId() {
        return aplId;
    }

    public void setAplId(String aplId) {
        this.aplId = aplId;
    }

    public Object getBizDirectorTel() {
        return bizDirectorTel;
    }

    public void setBizDirectorTel(Object bizDirectorTel) {
        this.bizDirectorTel = bizDirectorTel;
    }

    public Object getOrgSource() {
        return orgSource;
    }

    public void setOrgSource(Object orgSource) {
        this.orgSource = orgSource;
    }

    public Object getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(Object versionNo) {
        this.versionNo = versionNo;
    }

    /**
     * Returns a long, whereas MemoBean keeps createdTime as a String, so a value cannot be moved
     * between the two beans without conversion.
     */
    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getOrgBusinessCode() {
        return orgBusinessCode;
    }

    public void setOrgBusinessCode(String orgBusinessCode) {
        this.orgBusinessCode = orgBusinessCode;
    }

    public String getLastUpdatedByCd() {
        return lastUpdatedByCd;
    }

    public void setLastUpdatedByCd(String lastUpdatedByCd) {
        this.lastUpdatedByCd = lastUpdatedByCd;
    }

    /**
     * Returns the raw int, since no bounds are enforced when it is set.
     */
    public int getBedCount() {
        return bedCount;
    }

    public void setBedCount(int bedCount) {
        this.bedCount = bedCount;
    }

    public Object getApplicantCd() {
        return applicantCd;
    }

    public void setApplicantCd(Object applicantCd) {
        this.applicantCd = applicantCd;
    }

    /**
     * This is-prefixed getter, paired with setAuthorityFlag, gives the bean property name
     * authorityFlag.
     */
    public boolean isAuthorityFlag() {
        return authorityFlag;
    }

    public void setAuthorityFlag(boolean authorityFlag) {
        this.authorityFlag = authorityFlag;
    }

    /**
     * Returns 0 when never set, and the value is not checked against effectiveDate.
     */
    public long getEffectiveDeadlineDate() {
        return effectiveDeadlineDate;
    }

    public void setEffectiveDeadlineDate(long effectiveDeadlineDate) {
        this.effectiveDeadlineDate = effectiveDeadlineDate;
    }

    public String getDistributionStatus() {
        return distributionStatus;
    }

    public void setDistributionStatus(String distributionStatus) {
        this.distributionStatus = distributionStatus;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public void setApplicantName(String applicantName) {
        this.applicantName = applicantName;
    }

    public Object getBankReservedPhone() {
        return bankReservedPhone;
    }

    public void setBankReservedPhone(Object bankReservedPhone) {
        this.bankReservedPhone = bankReservedPhone;
    }

    public long getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(long operationTime) {
        this.operationTime = operationTime;
    }

    public Object getZipcode() {
        return zipcode;
    }

    public void setZipcode(Object zipcode) {
        this.zipcode = zipcode;
    }

    public String getDistrictCd() {
        return districtCd;
    }

    public void setDistrictCd(String districtCd) {
        this.districtCd = districtCd;
    }

    public Object getProtocolFlag() {
        return protocolFlag;
    }

    public void setProtocolFlag(Object protocolFlag) {
        this.protocolFlag = protocolFlag;
    }

    public String getCategoryCd() {
        return categoryCd;
    }

    public void setCategoryCd(String categoryCd) {
        this.categoryCd = categoryCd;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getWardArea() {
        return wardArea;
    }

    public void setWardArea(Object wardArea) {
        this.wardArea = wardArea;
    }

    public Object getClinicFlag() {
        return clinicFlag;
    }

    public void setClinicFlag(Object clinicFlag) {
        this.clinicFlag = clinicFlag;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public Object getBizDirectorName() {
        return bizDirectorName;
    }

    public void setBizDirectorName(Object bizDirectorName) {
        this.bizDirectorName = bizDirectorName;
    }

    public String getCityCd() {
        return cityCd;
    }

    public void setCityCd(String cityCd) {
        this.cityCd = cityCd;
    }

    public Object getAgencyAuthNo() {
        return agencyAuthNo;
    }

    public void setAgencyAuthNo(Object agencyAuthNo) {
        this.agencyAuthNo = agencyAuthNo;
    }

    public Object getVirtualFlag() {
        return virtualFlag;
    }

    public void setVirtualFlag(Object virtualFlag) {
        this.virtualFlag = virtualFlag;
    }

    public Object getBankName() {
        return bankName;
    }

    public void setBankName(Object bankName) {
        this.bankName = bankName;
    }

    public String getOrgAddress() {
        return orgAddress;
    }

    public void setOrgAddress(String orgAddress) {
        this.orgAddress = orgAddress;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * lealPersonPhone and lealPersonTel are two separate fields; setting one leaves the other
     * unchanged.
     */
    public String getLealPersonPhone() {
        return lealPersonPhone;
    }

    public void setLealPersonPhone(String lealPersonPhone) {
        this.lealPersonPhone = lealPersonPhone;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getLealPersonTel() {
        return lealPersonTel;
    }

    public void setLealPersonTel(String lealPersonTel) {
        this.lealPersonTel = lealPersonTel;
    }

    public String getOwnAreaCd() {
        return ownAreaCd;
    }

    public void setOwnAreaCd(String ownAreaCd) {
        this.ownAreaCd = ownAreaCd;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getLealPersonName() {
        return lealPersonName;
    }

    public void setLealPersonName(String lealPersonName) {
        this.lealPersonName = lealPersonName;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public long getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public void setLastUpdatedTime(long lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }

    /**
     * The property name keeps the oparation spelling of the field, so lookups by bean property
     * must use oparationLicenseTypeCd.
     */
    public Object getOparationLicenseTypeCd() {
        return oparationLicenseTypeCd;
    }

    public void setOparationLicenseTypeCd(Object oparationLicenseTypeCd) {
        this.oparationLicenseTypeCd = oparationLicenseTypeCd;
    }

    public String getOwnershipName() {
        return ownershipName;
    }

    public void setOwnershipName(String ownershipName) {
        this.ownershipName = ownershipName;
    }

    public Object getEmail() {
        return email;
    }

    public void setEmail(Object email) {
        this.email = email;
    }

    public String getLealPersonIdCardNo() {
        return lealPersonIdCardNo;
    }

    public void setLealPersonIdCardNo(String lealPersonIdCardNo) {
        this.lealPersonIdCardNo = lealPersonIdCardNo;
    }

    public String getApplicantIdCardNo() {
        return applicantIdCardNo;
    }

    public void setApplicantIdCardNo(String applicantIdCardNo) {
        this.applicantIdCardNo = applicantIdCardNo;
    }

    public String getOwnAreaName() {
        return ownAreaName;
    }

    public void setOwnAreaName(String ownAreaName) {
        this.ownAreaName = ownAreaName;
    }

    public Object getOparationLicenseNo() {
        return oparationLicenseNo;
    }

    public void setOparationLicenseNo(Object oparationLicenseNo) {
        this.oparationLicenseNo = oparationLicenseNo;
    }

    public String getCreatedByCd() {
        return createdByCd;
    }

    public void setCreatedByCd(String createdByCd) {
        this.createdByCd = createdByCd;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getStatusCd() {
        return statusCd;
    }

    public void setStatusCd(String statusCd) {
        this.statusCd = statusCd;
    }

    public String getLicenseRegNo() {
        return licenseRegNo;
    }

    public void setLicenseRegNo(String licenseRegNo) {
        this.licenseRegNo = licenseRegNo;
    }

    public Object getOutOrgCd() {
        return outOrgCd;
    }

    public void setOutOrgCd(Object outOrgCd) {
        this.outOrgCd = outOrgCd;
    }

    public Object getBankAccountOwnerName() {
        return bankAccountOwnerName;
    }

    public void setBankAccountOwnerName(Object bankAccountOwnerName) {
        this.bankAccountOwnerName = bankAccountOwnerName;
    }

    public Object getSocialSecurityRegistrationNo() {
        return socialSecurityRegistrationNo;
    }

    public void setSocialSecurityRegistrationNo(Object socialSecurityRegistrationNo) {
        this.socialSecurityRegistrationNo = socialSecurityRegistrationNo;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    /**
     * Like isAuthorityFlag, this is-prefixed getter gives the property name deletedFlag; the
     * deletedFlag field in OrgFilesBean is a separate value per entry.
     */
    public boolean isDeletedFlag() {
        return deletedFlag;
    }

    public void setDeletedFlag(boolean deletedFlag) {
        this.deletedFlag = deletedFlag;
    }

    public String getSubdistrict() {
        return subdistrict;
    }

    public void setSubdistrict(String subdistrict) {
        this.subdistrict = subdistrict;
    }

    public String getProvinceCd() {
        return provinceCd;
    }

    public void setProvinceCd(String provinceCd) {
        this.provinceCd = provinceCd;
    }

    public Object getBankCd() {
        return bankCd;
    }

    public void setBankCd(Object bankCd) {
        this.bankCd = bankCd;
    }

    public String getDistributionChannelName() {
        return distributionChannelName;
    }

    public void setDistributionChannelName(String distributionChannelName) {
        this.distributionChannelName = distributionChannelName;
    }

    public Object getProfitFlag() {
        return profitFlag;
    }

    public void setProfitFlag(Object profitFlag) {
        this.profitFlag = profitFlag;
    }

    public Object getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(Object effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    /**
     * Returns the same list object last set, or null, so adding or removing entries through it
     * changes this bean's list.
     */
    public List<OrgFilesBean> getOrgFiles() {
        return orgFiles;
    }

    /**
     * Later changes the caller makes to the passed list show up in this bean, and passing null
     * clears it.
     */
    public void setOrgFiles(List<OrgFilesBean> orgFiles) {
        this.orgFiles = orgFiles;
    }

    /**
     * Like getOrgFiles, this returns the live list, or null if it was never set.
     */
    public List<CareLevelsBean> getCareLevels() {
        return careLevels;
    }

    /**
     * Like setOrgFiles, this keeps the passed reference, so the caller's later edits to that list
     * appear here.
     */
    public void setCareLevels(List<CareLevelsBean> careLevels) {
        this.careLevels = careLevels;
    }

    /**
     * One attached file record. It is Serializable, as the parent requires of entries in
     * orgFiles.
     */
    public static class OrgFilesBean implements Serializable {

        /**
         * sortNo defaults to 0 and nothing in this class sorts entries, so list order is whatever
         * order the list holds.
         */
        private int sortNo;
        private String accessoryTypeCd;
        private String aplId;
        /**
         * A primitive boolean, so an entry reads as not deleted unless setDeletedFlag(true) was
         * called.
         */
        private boolean deletedFlag;
        private Object versionNo;
        /**
         * As in the parent, these times are longs that default to 0.
         */
        private long createdTime;
        private long lastUpdatedTime;
        private String lastUpdatedByCd;
        private String accessoryTypeName;
        /**
         * fileId, fileName and fileType are independent Strings; no check ties fileType to any
         * extension in fileName.
         */
        private String fileId;
        private String fileName;
        private String fileType;
        private String createdByCd;//创建人
        /**
         * content has no length limit here, so a large value makes each entry, and the parent's
         * list, that much larger.
         */
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getCreatedByCd() {
            return createdByCd;
        }

        public void setCreatedByCd(String createdByCd) {
            this.createdByCd = createdByCd;
        }

        public String getAccessoryTypeName() {
            return accessoryTypeName;
        }

        public void setAccessoryTypeName(String accessoryTypeName) {
            this.accessoryTypeName = accessoryTypeName;
        }

        /**
         * Returns the raw int; entries may share the same sortNo, since nothing enforces distinct
         * values.
         */
        public int getSortNo() {
            return sortNo;
        }

        public void setSortNo(int sortNo) {
            this.sortNo = sortNo;
        }

        public String getAccessoryTypeCd() {
            return accessoryTypeCd;
        }

        public void setAccessoryTypeCd(String accessoryTypeCd) {
            this.accessoryTypeCd = accessoryTypeCd;
        }

        public String getAplId() {
            return aplId;
        }

        public void setAplId(String aplId) {
            this.aplId = aplId;
        }

        public boolean isDeletedFlag() {
            return deletedFlag;
        }

        public void setDeletedFlag(boolean deletedFlag) {
            this.deletedFlag = deletedFlag;
        }

        public Object getVersionNo() {
            return versionNo;
        }

        public void setVersionNo(Object versionNo) {
            this.versionNo = versionNo;
        }

        public long getCreatedTime() {
            return createdTime;
        }

        public void setCreatedTime(long createdTime) {
            this.createdTime = createdTime;
        }

        public long getLastUpdatedTime() {
            return lastUpdatedTime;
        }

        public void setLastUpdatedTime(long lastUpdatedTime) {
            this.lastUpdatedTime = lastUpdatedTime;
        }

        public String getLastUpdatedByCd() {
            return lastUpdatedByCd;
        }

        public void setLastUpdatedByCd(String lastUpdatedByCd) {
            this.lastUpdatedByCd = lastUpdatedByCd;
        }

        public String getFileType() {
            return fileType;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }
    }

    /**
     * One care level entry. It is Serializable as well, as the parent requires of entries in
     * careLevels.
     */
    public static class CareLevelsBean implements Serializable {

        /**
         * All five fields are Strings that default to null; careLevelCd and careLevelName form
         * another code and name pair that are set on their own.
         */
        private String careLevelMstName;
        private String careLevelCd;
        private String aplId;
        /**
         * id is the entry's own key, separate from aplId, which the parent also holds.
         */
        private String id;
        private String careLevelName;//失能级别

        public String getCareLevelMstName() {
            return careLevelMstName;
        }

        public void setCareLevelMstName(String careLevelMstName) {
            this.careLevelMstName = careLevelMstName;
        }

        public String getCareLevelCd() {
            return careLevelCd;
        }

        public void setCareLevelCd(String careLevelCd) {
            this.careLevelCd = careLevelCd;
        }

        public String getAplId() {
            return aplId;
        }

        public void setAplId(String aplId) {
            this.aplId = aplId;
        }

        /**
         * Returns whatever id was set, possibly null; uniqueness across entries is not enforced.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCareLevelName() {
            return careLevelName;
        }

        public void setCareLevelName(String careLevelName) {
            this.careLevelName = careLevelName;
        }
    }
}
