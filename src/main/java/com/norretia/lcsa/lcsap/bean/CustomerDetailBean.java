package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of getCustomerDetailP: one customer with addresses, documents and related persons.
 */
public class CustomerDetailBean implements Serializable {
    private String residentCd;
    private String name;
    private String sexName;
    private String age;
    private String birthdate;
    private String idCard;
    private String idCardNum;
    private String mobile;
    private String nationName;
    private String beaconNumber;
    private String updateBy;
    private long stayBack;
    private List<AddressBean> addressList;
    private List<DocumentBean> documentList;
    private List<RelationBean> relatePersonList;

    public String getResidentCd() {
        return residentCd;
    }

    public void setResidentCd(String residentCd) {
        this.residentCd = residentCd;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSexName() {
        return sexName;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getIdCardNum() {
        return idCardNum;
    }

    public void setIdCardNum(String idCardNum) {
        this.idCardNum = idCardNum;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNationName() {
        return nationName;
    }

    public void setNationName(String nationName) {
        this.nationName = nationName;
    }

    public String getBeaconNumber() {
        return beaconNumber;
    }

    public void setBeaconNumber(String beaconNumber) {
        this.beaconNumber = beaconNumber;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public long getStayBack() {
        return stayBack;
    }

    public void setStayBack(long stayBack) {
        this.stayBack = stayBack;
    }

    public List<AddressBean> getAddressList() {
        return addressList;
    }

    public void setAddressList(List<AddressBean> addressList) {
        this.addressList = addressList;
    }

    public List<DocumentBean> getDocumentList() {
        return documentList;
    }

    public void setDocumentList(List<DocumentBean> documentList) {
        this.documentList = documentList;
    }

    public List<RelationBean> getRelatePersonList() {
        return relatePersonList;
    }

    public void setRelatePersonList(List<RelationBean> relatePersonList) {
        this.relatePersonList = relatePersonList;
    }

    public static class AddressBean implements Serializable {
        private String addressType;
        private String addressName;

        public String getAddressType() {
            return addressType;
        }

        public void setAddressType(String addressType) {
            this.addressType = addressType;
        }

        public String getAddressName() {
            return addressName;
        }

        public void setAddressName(String addressName) {
            this.addressName = addressName;
        }
    }

    public static class DocumentBean implements Serializable {
        private String id;
        private String certificationTypeName;
        private List<FileBean> files;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCertificationTypeName() {
            return certificationTypeName;
        }

        public void setCertificationTypeName(String certificationTypeName) {
            this.certificationTypeName = certificationTypeName;
        }

        public List<FileBean> getFiles() {
            return files;
        }

        public void setFiles(List<FileBean> files) {
            this.files = files;
        }
    }

    public static class FileBean implements Serializable {
        private String fileId;

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }
    }

    public static class RelationBean implements Serializable {
        private String relatePersonName;
        private String relatePersonMobile;
        private String relatePersonIdCard;
        private String relationshipName;
        private String addressName;
        private boolean guardianFlag;

        public String getRelatePersonName() {
            return relatePersonName;
        }

        public void setRelatePersonName(String relatePersonName) {
            this.relatePersonName = relatePersonName;
        }

        public String getRelatePersonMobile() {
            return relatePersonMobile;
        }

        public void setRelatePersonMobile(String relatePersonMobile) {
            this.relatePersonMobile = relatePersonMobile;
        }

        public String getRelatePersonIdCard() {
            return relatePersonIdCard;
        }

        public void setRelatePersonIdCard(String relatePersonIdCard) {
            this.relatePersonIdCard = relatePersonIdCard;
        }

        public String getRelationshipName() {
            return relationshipName;
        }

        public void setRelationshipName(String relationshipName) {
            this.relationshipName = relationshipName;
        }

        public String getAddressName() {
            return addressName;
        }

        public void setAddressName(String addressName) {
            this.addressName = addressName;
        }

        public boolean isGuardianFlag() {
            return guardianFlag;
        }

        public void setGuardianFlag(boolean guardianFlag) {
            this.guardianFlag = guardianFlag;
        }
    }
}
