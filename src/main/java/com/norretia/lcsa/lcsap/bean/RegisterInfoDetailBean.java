/*
 * Holds one registration record as a serializable tree of plain values, with no logic beyond
 * storing and returning fields. The outer class keeps the flat fields of the record and three
 * lists of nested records. Each OrgFilesBean groups the FileListBean entries that share one
 * accessory type, and CareLevelsBean entries are kept as a flat list. Nothing checks, converts or
 * links values between levels, so every getter returns exactly what the matching setter last
 * stored, or the Java default if no setter was called.
 */
package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape; adding,
 * removing or retyping a field changes it, and streams written before the change no longer
 * deserialize. equals and hashCode come from Object, so two beans with identical field values
 * still compare unequal and hash apart.
 */
public class RegisterInfoDetailBean implements Serializable {

    /**
     * The nested OrgFilesBean also declares accessoryNo, but no code here copies or compares the
     * two values, so they can differ and nothing keeps them in step.
     */
    private String accessoryNo;
    private String supplierTypeCd;
    private String durgRetailingLicenseNo;
    private String distributionChannelCd;
    private String licenseNo;
    /**
     * Fields declared as Object, such as this one, accept a value of any type and default to null.
     * Callers have to test with instanceof before casting, and a wrong cast fails only at the
     * point of use with ClassCastException, not when the value is set.
     */
    private Object careOrgLicenseNo;
    private Object  bankAccountNo;
    private Object validityFlag;
    private String ownershipCd;
    private String applicantMobileNo;
    /**
     * Stored as a raw String and never parsed here, so an empty or badly formed date passes
     * through unchanged. The Object-typed effectiveDate and effectiveDeadlineDate are likewise
     * never converted.
     */
    private String applicateDate;
    /**
     * aplId also appears in FileListBean and CareLevelsBean. Each copy is set separately, so a
     * child record can carry a different value than its parent unless the caller sets them to
     * match.
     */
    private String aplId;
    private Object bizDirectorTel;
    private Object orgSource;
    private Object versionNo;
    /**
     * Primitive long, so an unset time reads as 0 rather than null, and a caller cannot tell "not
     * provided" from a stored zero. The same holds for operationTime and lastUpdatedTime.
     */
    private long createdTime;
    private Object orgBusinessCode;
    private String lastUpdatedByCd;
    /**
     * Primitive int defaulting to 0, so a record with no bed count and one with zero beds look the
     * same. No range check stops a negative value from being stored.
     */
    private int bedCount;
    private Object applicantCd;
    private String orgName;
    /**
     * Defaults to false when never set. Because the getter is named isAuthorityFlag, bean tooling
     * sees a property called authorityFlag.
     */
    private boolean authorityFlag;
    private Object effectiveDeadlineDate;
    private String distributionStatus;
    private String applicantName;
    private Object bankReservedPhone;
    private long operationTime;
    private Object zipcode;
    private String districtCd;
    private Object protocolFlag;
    private String categoryCd;
    private String name;
    private String wardArea;
    private Object clinicFlag;
    private String provinceName;
    private Object bizDirectorName;
    private String cityCd;
    private Object agencyAuthNo;
    private Object virtualFlag;
    private Object bankName;
    private String categoryName;
    /**
     * lealPersonPhone and lealPersonTel are two separate String fields with separate accessors.
     * Setting one leaves the other untouched.
     */
    private String lealPersonPhone;
    private Object orgId;
    private String lealPersonTel;
    private String ownAreaCd;
    private String cityName;
    private String lealPersonName;
    private String statusName;
    private long lastUpdatedTime;
    private Object oparationLicenseTypeCd;
    private String ownershipName;
    private Object email;
    private String lealPersonIdCardNo;
    private String applicantIdCardNo;
    private String ownAreaName;
    private Object oparationLicenseNo;
    private String createdByCd;
    private String districtName;
    private String statusCd;
    private String licenseRegNo;
    private Object outOrgCd;
    private Object bankAccountOwnerName;
    private Object socialSecurityRegistrationNo;
    private String simpleName;
    /**
     * Defaults to false. Its getter is isDeletedFlag, so bean tooling names the property
     * deletedFlag, the same as the field in FileListBean.
     */
    private boolean deletedFlag;
    private String subdistrict;
    private String provinceCd;
    private Object bankCd;
    private String distributionChannelName;
    private Object profitFlag;
    private Object effectiveDate;
    /**
     * All three list fields start as null, not empty, so code that iterates them must handle null
     * until a setter has run.
     */
    private List<OrgFilesBean> orgFiles;
    private List<CareLevelsBean> careLevels;
    /**
     * Holds a list of NurseLevelBean, a type declared outside this file. Serializing this bean
     * succeeds only if the list object and every element in it are themselves serializable.
     */
    private List<NurseLevelBean> wardTypeCd;

    public String getAccessoryNo() {
        return accessoryNo;
    }

    public void setAccessoryNo(String accessoryNo) {
        this.accessoryNo = accessoryNo;
    }

    public String getSupplierTypeCd() {
        return supplierTypeCd;
    }

    public void setSupplierTypeCd(String supplierTypeCd) {
        this.supplierTypeCd = supplierTypeCd;
    }

    public String getDurgRetailingLicenseNo() {
        return durgRetailingLicenseNo;
    }

    public void setDurgRetailingLicenseNo(String durgRetailingLicenseNo) {
        this.durgRetailingLicenseNo = durgRetailingLicenseNo;
    }

    /**
     * Returns the stored list reference itself. Adding to or removing from the returned list
     * changes this bean's contents directly.
     */
    public List<NurseLevelBean> getWardTypeCd() {
        return wardTypeCd;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes the caller makes to
     * that list also appear in this bean.
     */
    public void setWardTypeCd(List<NurseLevelBean> wardTypeCd) {
        this.wardTypeCd = wardTypeCd;
    }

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

    public String getApplicateDate() {
        return applicateDate;
    }

    public void setApplicateDate(String applicateDate) {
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

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public Object getOrgBusinessCode() {
        return orgBusinessCode;
    }

    public void setOrgBusinessCode(Object orgBusinessCode) {
        this.orgBusinessCode = orgBusinessCode;
    }

    public String getLastUpdatedByCd() {
        return lastUpdatedByCd;
    }

    public void setLastUpdatedByCd(String lastUpdatedByCd) {
        this.lastUpdatedByCd = lastUpdatedByCd;
    }

    /**
     * Returns 0 both when the count was never set and when zero was stored explicitly.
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

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    /**
     * A primitive boolean cannot be null, so a missing value shows up here as false.
     */
    public boolean isAuthorityFlag() {
        return authorityFlag;
    }

    public void setAuthorityFlag(boolean authorityFlag) {
        this.authorityFlag = authorityFlag;
    }

    public Object getEffectiveDeadlineDate() {
        return effectiveDeadlineDate;
    }

    public void setEffectiveDeadlineDate(Object effectiveDeadlineDate) {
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

    public String getWardArea() {
        return wardArea;
    }

    public void setWardArea(String wardArea) {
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

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getLealPersonPhone() {
        return lealPersonPhone;
    }

    public void setLealPersonPhone(String lealPersonPhone) {
        this.lealPersonPhone = lealPersonPhone;
    }

    public Object getOrgId() {
        return orgId;
    }

    public void setOrgId(Object orgId) {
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
     * Returns the live list, or null if setOrgFiles was never called. Callers that change the
     * result are changing this bean.
     */
    public List<OrgFilesBean> getOrgFiles() {
        return orgFiles;
    }

    /**
     * Keeps the passed reference as is. Passing null puts the field back to its unset state.
     */
    public void setOrgFiles(List<OrgFilesBean> orgFiles) {
        this.orgFiles = orgFiles;
    }

    /**
     * Same rule as the other lists: the live reference, or null before a setter runs.
     */
    public List<CareLevelsBean> getCareLevels() {
        return careLevels;
    }

    /**
     * Stores the reference without copying it. Later changes to the caller's list are visible
     * through getCareLevels.
     */
    public void setCareLevels(List<CareLevelsBean> careLevels) {
        this.careLevels = careLevels;
    }

    /**
     * One group of attachments. It holds an accessory number, a type code and display name, and
     * the list of file entries under that type. Its accessoryTypeCd is stored separately from the
     * one on each FileListBean entry, and the code does not check that they agree.
     */
    public static class OrgFilesBean implements Serializable {

        private String accessoryNo;
        private String accessoryTypeCd;
        private String accessoryTypeName;
        /**
         * Null until setFileList is called. The getter hands back this same reference, so callers
         * share and can change the stored list.
         */
        private List<FileListBean> fileList;

        public String getAccessoryTypeName() {
            return accessoryTypeName;
        }

        public void setAccessoryTypeName(String accessoryTypeName) {
            this.accessoryTypeName = accessoryTypeName;
        }

        public String getAccessoryTypeCd() {
            return accessoryTypeCd;
        }

        public void setAccessoryTypeCd(String accessoryTypeCd) {
            this.accessoryTypeCd = accessoryTypeCd;
        }

        public String getAccessoryNo() {
            return accessoryNo;
        }

        public void setAccessoryNo(String accessoryNo) {
            this.accessoryNo = accessoryNo;
        }

        public List<FileListBean> getFileList() {
            return fileList;
        }

        public void setFileList(List<FileListBean> fileList) {
            this.fileList = fileList;
        }

        /**
         * One attached file entry, with metadata in the same style as the outer record: creator
         * and updater fields, primitive timestamps and a delete flag. Because it is a static
         * nested class, an instance holds no reference to an enclosing OrgFilesBean and can be
         * created and serialized on its own.
         */
        public static class FileListBean implements Serializable {

            private String accessoryTypeCd;
            private String aplId;
            private String createdByCd;
            private long createdTime;
            private boolean deletedFlag;
            /**
             * A plain String. No uniqueness is enforced within a fileList, so two entries can
             * carry the same fileId.
             */
            private String fileId;
            private String fileName;
            private String fileType;
            private String lastUpdatedByCd;
            private long lastUpdatedTime;
            /**
             * Primitive int defaulting to 0. Nothing here sorts fileList by it, so entries stay in
             * the order they were added unless a caller reorders them.
             */
            private int sortNo;
            /**
             * Object-typed like versionNo on the outer class, so its runtime type depends on
             * whatever the setter was given.
             */
            private Object versionNo;
            private String accessoryTypeName;
            /**
             * Unbounded String with no length or format check. Whatever is stored here is also
             * written out in full whenever the bean is serialized.
             */
            private String content;

            /**
             * Returns the stored String unchanged, or null if never set.
             */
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
    }

    /**
     * One care-level entry. Alongside its stored codes and names it carries two fields, position
     * and isSelected, that have accessors but no fixed meaning set in this file.
     */
    public static class CareLevelsBean implements Serializable {

        private String aplId;
        private String careLevelCd;
        private String careLevelMstName;
        private String id;
        /**
         * Defaults to 0, which is indistinguishable from an entry explicitly placed at position 0.
         * No check keeps it within the size of any list.
         */
        private int position;
        /**
         * The field is named isSelected, but its accessors are isSelected and setSelected, so
         * bean-style tooling reports the property as selected.
         */
        private boolean isSelected;
        private String careLevelName;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Defaults to false for entries that were never marked.
         */
        public boolean isSelected() {
            return isSelected;
        }

        /**
         * The parameter is named selected, so the field can be assigned without qualifying it with
         * this; renaming the parameter to isSelected would make this line assign the parameter to
         * itself and leave the field unchanged.
         */
        public void setSelected(boolean selected) {
            isSelected = selected;
        }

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
