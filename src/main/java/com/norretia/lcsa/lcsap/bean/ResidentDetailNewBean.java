/*
 * Holds a detail record as plain data. The outer class keeps personal, contact and bookkeeping
 * fields, plus one list of AddressBean entries and one list of RelationsBean entries. Every member
 * is a private field with a public getter and setter that only reads or assigns it. No method
 * checks, converts or copies a value, so whatever is set is what comes back. All three classes
 * implement Serializable, so a filled instance can go through Java serialization as long as every
 * value stored in an Object-typed field or a list is serializable too.
 */
package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The outer record has no constructor, so Java supplies the no-argument one. Every field starts
 * empty: all are references, so each is null until a setter or a deserializer fills it, both lists
 * included. Readers of getAddress or getRelations must allow null as well as an empty list.
 */
public class ResidentDetailNewBean implements Serializable {

    /**
     * birthday is typed Object while birthdate is a String. The two are independent fields and
     * nothing here derives one from the other, so a caller that changes one must change the other
     * itself if both are read.
     */
    private Object birthday;
    private String birthdate;
    private String occupation;
    /**
     * Several fields come in pairs of a value and a matching field with the Nm suffix: gender and
     * genderNm, nation and nationNm, payer and payerNm, religion and religionNm, occupation and
     * occupationNm, and others. Each is set on its own, so setGender leaves genderNm as it was.
     */
    private String gender;
    private String nation;
    /**
     * Any value fits an Object-typed field such as this one. Reading it as text or a number needs
     * a cast or toString at the caller. For serialization the stored object must itself be
     * Serializable, or writing the bean throws NotSerializableException.
     */
    private Object updateByTime;
    private String customerCode;
    private Object cstmrSourceNm;
    private Object updateByUid;
    private String nationNm;
    private String payer;
    private Object birthtype;
    private String politicsStatus;
    private Object orgNo;
    private String maritalStatusNm;
    /**
     * This customerId is separate from the customerId inside each AddressBean and RelationsBean.
     * No code here copies it into those entries, so keeping them consistent is up to whoever fills
     * the lists.
     */
    private String customerId;
    private String relationLabel;
    private Object createByUid;
    private Object createByTime;
    private Object image;
    private String centerId;
    private String certificationNum;
    private Object imageId;
    private Object createdByCd;
    private String certificationId;
    private String educationDegreeNm;
    private Object cstmrSource;
    private String telephone;
    private String payerNm;
    private String religion;
    private String religionNm;
    private String genderNm;
    private String organizationCode;
    private Object sysresourcId;
    private String phone;
    private String politicsStatusNm;
    private String educationDegree;
    private Object deletedFlag;
    private String workunit;
    private String name;
    private String occupationNm;
    private Object createdByNm;
    private String maritalStatus;
    /**
     * Java serialization also writes the elements of these lists, so the element types must
     * implement Serializable.
     */
    private List<AddressBean> address;
    private List<RelationsBean> relations;

    /**
     * Like every accessor in this file, returns the stored reference as it is, with no copy,
     * default or conversion.
     */
    public Object getBirthday() {
        return birthday;
    }

    public void setBirthday(Object birthday) {
        this.birthday = birthday;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public Object getUpdateByTime() {
        return updateByTime;
    }

    public void setUpdateByTime(Object updateByTime) {
        this.updateByTime = updateByTime;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public Object getCstmrSourceNm() {
        return cstmrSourceNm;
    }

    public void setCstmrSourceNm(Object cstmrSourceNm) {
        this.cstmrSourceNm = cstmrSourceNm;
    }

    public Object getUpdateByUid() {
        return updateByUid;
    }

    public void setUpdateByUid(Object updateByUid) {
        this.updateByUid = updateByUid;
    }

    public String getNationNm() {
        return nationNm;
    }

    public void setNationNm(String nationNm) {
        this.nationNm = nationNm;
    }

    public String getPayer() {
        return payer;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }

    public Object getBirthtype() {
        return birthtype;
    }

    public void setBirthtype(Object birthtype) {
        this.birthtype = birthtype;
    }

    public String getPoliticsStatus() {
        return politicsStatus;
    }

    public void setPoliticsStatus(String politicsStatus) {
        this.politicsStatus = politicsStatus;
    }

    public Object getOrgNo() {
        return orgNo;
    }

    public void setOrgNo(Object orgNo) {
        this.orgNo = orgNo;
    }

    public String getMaritalStatusNm() {
        return maritalStatusNm;
    }

    public void setMaritalStatusNm(String maritalStatusNm) {
        this.maritalStatusNm = maritalStatusNm;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getRelationLabel() {
        return relationLabel;
    }

    public void setRelationLabel(String relationLabel) {
        this.relationLabel = relationLabel;
    }

    public Object getCreateByUid() {
        return createByUid;
    }

    public void setCreateByUid(Object createByUid) {
        this.createByUid = createByUid;
    }

    public Object getCreateByTime() {
        return createByTime;
    }

    public void setCreateByTime(Object createByTime) {
        this.createByTime = createByTime;
    }

    public Object getImage() {
        return image;
    }

    public void setImage(Object image) {
        this.image = image;
    }

    public String getCenterId() {
        return centerId;
    }

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public String getCertificationNum() {
        return certificationNum;
    }

    public void setCertificationNum(String certificationNum) {
        this.certificationNum = certificationNum;
    }

    public Object getImageId() {
        return imageId;
    }

    public void setImageId(Object imageId) {
        this.imageId = imageId;
    }

    public Object getCreatedByCd() {
        return createdByCd;
    }

    public void setCreatedByCd(Object createdByCd) {
        this.createdByCd = createdByCd;
    }

    public String getCertificationId() {
        return certificationId;
    }

    public void setCertificationId(String certificationId) {
        this.certificationId = certificationId;
    }

    public String getEducationDegreeNm() {
        return educationDegreeNm;
    }

    public void setEducationDegreeNm(String educationDegreeNm) {
        this.educationDegreeNm = educationDegreeNm;
    }

    public Object getCstmrSource() {
        return cstmrSource;
    }

    public void setCstmrSource(Object cstmrSource) {
        this.cstmrSource = cstmrSource;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getPayerNm() {
        return payerNm;
    }

    public void setPayerNm(String payerNm) {
        this.payerNm = payerNm;
    }

    public String getReligion() {
        return religion;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public String getReligionNm() {
        return religionNm;
    }

    public void setReligionNm(String religionNm) {
        this.religionNm = religionNm;
    }

    public String getGenderNm() {
        return genderNm;
    }

    public void setGenderNm(String genderNm) {
        this.genderNm = genderNm;
    }

    public String getOrganizationCode() {
        return organizationCode;
    }

    public void setOrganizationCode(String organizationCode) {
        this.organizationCode = organizationCode;
    }

    public Object getSysresourcId() {
        return sysresourcId;
    }

    public void setSysresourcId(Object sysresourcId) {
        this.sysresourcId = sysresourcId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPoliticsStatusNm() {
        return politicsStatusNm;
    }

    public void setPoliticsStatusNm(String politicsStatusNm) {
        this.politicsStatusNm = politicsStatusNm;
    }

    public String getEducationDegree() {
        return educationDegree;
    }

    public void setEducationDegree(String educationDegree) {
        this.educationDegree = educationDegree;
    }

    public Object getDeletedFlag() {
        return deletedFlag;
    }

    public void setDeletedFlag(Object deletedFlag) {
        this.deletedFlag = deletedFlag;
    }

    public String getWorkunit() {
        return workunit;
    }

    public void setWorkunit(String workunit) {
        this.workunit = workunit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOccupationNm() {
        return occupationNm;
    }

    public void setOccupationNm(String occupationNm) {
        this.occupationNm = occupationNm;
    }

    public Object getCreatedByNm() {
        return createdByNm;
    }

    public void setCreatedByNm(Object createdByNm) {
        this.createdByNm = createdByNm;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public List<AddressBean> getAddress() {
        return address;
    }

    /**
     * Stores the given list itself, not a copy. Later changes made through the caller's reference,
     * or through the list returned by getAddress, change this bean's contents. Passing null makes
     * the field null again.
     */
    public void setAddress(List<AddressBean> address) {
        this.address = address;
    }

    public List<RelationsBean> getRelations() {
        return relations;
    }

    /**
     * Keeps the caller's list by reference, with the same sharing as setAddress.
     */
    public void setRelations(List<RelationsBean> relations) {
        this.relations = relations;
    }

    /**
     * One address entry. The class is static, so it can be created without an outer instance, as a
     * deserializer or a caller building the address list needs. Every field is a String except
     * createByTime and createByName, yet several getters declare Object as their return type.
     */
    public static class AddressBean implements Serializable{

        private String area;
        private String createByUid;
        private Object createByTime;
        private String country;
        private Object createByName;
        private String city;
        private String addressType;
        private String line;
        /**
         * This updateByTime is a String, while the outer class's updateByTime is an Object. Values
         * moved between the two need converting by the caller.
         */
        private String updateByTime;
        private String updateByUid;
        private String addressId;
        private String province;
        /**
         * Typed String here, while the outer class's deletedFlag is an Object.
         */
        private String deletedFlag;
        private String customerId;
        private String relationLabel;
        private String centerAddressId;

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        /**
         * The field is a String, but this getter returns Object, so a caller needs a cast to use
         * the text. The same holds for getCountry, getUpdateByTime, getUpdateByUid,
         * getDeletedFlag, getCustomerId, getRelationLabel and getCenterAddressId. The getters for
         * area, city, addressType, line, addressId and province return String.
         */
        public Object getCreateByUid() {
            return createByUid;
        }

        /**
         * Takes a String even though the getter above returns Object. A value read back must be
         * cast to String before it can be passed here again.
         */
        public void setCreateByUid(String createByUid) {
            this.createByUid = createByUid;
        }

        /**
         * createByTime and createByName are the only fields in this class typed Object, and their
         * getters and setters both use Object.
         */
        public Object getCreateByTime() {
            return createByTime;
        }

        public void setCreateByTime(Object createByTime) {
            this.createByTime = createByTime;
        }

        public Object getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public Object getCreateByName() {
            return createByName;
        }

        public void setCreateByName(Object createByName) {
            this.createByName = createByName;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getAddressType() {
            return addressType;
        }

        public void setAddressType(String addressType) {
            this.addressType = addressType;
        }

        public String getLine() {
            return line;
        }

        public void setLine(String line) {
            this.line = line;
        }

        public Object getUpdateByTime() {
            return updateByTime;
        }

        public void setUpdateByTime(String updateByTime) {
            this.updateByTime = updateByTime;
        }

        public Object getUpdateByUid() {
            return updateByUid;
        }

        public void setUpdateByUid(String updateByUid) {
            this.updateByUid = updateByUid;
        }

        public String getAddressId() {
            return addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public Object getDeletedFlag() {
            return deletedFlag;
        }

        public void setDeletedFlag(String deletedFlag) {
            this.deletedFlag = deletedFlag;
        }

        public Object getCustomerId() {
            return customerId;
        }

        public void setCustomerId(String customerId) {
            this.customerId = customerId;
        }

        public Object getRelationLabel() {
            return relationLabel;
        }

        public void setRelationLabel(String relationLabel) {
            this.relationLabel = relationLabel;
        }

        public Object getCenterAddressId() {
            return centerAddressId;
        }

        public void setCenterAddressId(String centerAddressId) {
            this.centerAddressId = centerAddressId;
        }
    }

    /**
     * One related-person entry, static and Serializable for the same reasons as AddressBean. Here,
     * unlike AddressBean, each getter returns exactly the type of its field, so no casts are
     * needed on read.
     */
    public static class RelationsBean implements Serializable{

        /**
         * relationshipCode and relationshipCodeNm are another value and Nm pair, each set
         * independently.
         */
        private String relationshipCode;
        /**
         * Address parts sit directly on the entry as plain strings: area, city, province and line.
         * These are separate from addressId, and nothing here fills them from an AddressBean.
         */
        private String area;
        private String certificationNum;
        private Object certificationType;
        private String city;
        private String relationshipId;
        /**
         * addressId is an Object here but a String in AddressBean, so matching an entry to an
         * address needs a conversion at the caller.
         */
        private Object addressId;
        private Object dossierFlag;
        private String relationshipCodeNm;
        private String phone;
        private String customerId;
        private String province;
        private String organizationCode;
        /**
         * customerCode and certificationId are Object here, while the outer class declares its
         * fields of the same names as String.
         */
        private Object customerCode;
        private Object certificationId;
        private String telephone;
        private String name;
        /**
         * A primitive boolean, so it cannot be null. An entry whose flag was never set reads
         * false, the same as one set to false on purpose.
         */
        private boolean guardianFlag;
        private String line;

        public String getRelationshipCode() {
            return relationshipCode;
        }

        public void setRelationshipCode(String relationshipCode) {
            this.relationshipCode = relationshipCode;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getCertificationNum() {
            return certificationNum;
        }

        public void setCertificationNum(String certificationNum) {
            this.certificationNum = certificationNum;
        }

        public Object getCertificationType() {
            return certificationType;
        }

        public void setCertificationType(Object certificationType) {
            this.certificationType = certificationType;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getRelationshipId() {
            return relationshipId;
        }

        public void setRelationshipId(String relationshipId) {
            this.relationshipId = relationshipId;
        }

        public Object getAddressId() {
            return addressId;
        }

        public void setAddressId(Object addressId) {
            this.addressId = addressId;
        }

        public Object getDossierFlag() {
            return dossierFlag;
        }

        public void setDossierFlag(Object dossierFlag) {
            this.dossierFlag = dossierFlag;
        }

        public String getRelationshipCodeNm() {
            return relationshipCodeNm;
        }

        public void setRelationshipCodeNm(String relationshipCodeNm) {
            this.relationshipCodeNm = relationshipCodeNm;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getCustomerId() {
            return customerId;
        }

        public void setCustomerId(String customerId) {
            this.customerId = customerId;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getOrganizationCode() {
            return organizationCode;
        }

        public void setOrganizationCode(String organizationCode) {
            this.organizationCode = organizationCode;
        }

        public Object getCustomerCode() {
            return customerCode;
        }

        public void setCustomerCode(Object customerCode) {
            this.customerCode = customerCode;
        }

        public Object getCertificationId() {
            return certificationId;
        }

        public void setCertificationId(Object certificationId) {
            this.certificationId = certificationId;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Uses the is prefix that the JavaBeans convention gives boolean properties, so bean-based
         * tools see a property named guardianFlag.
         */
        public boolean isGuardianFlag() {
            return guardianFlag;
        }

        public void setGuardianFlag(boolean guardianFlag) {
            this.guardianFlag = guardianFlag;
        }

        public String getLine() {
            return line;
        }

        public void setLine(String line) {
            this.line = line;
        }
    }
}
