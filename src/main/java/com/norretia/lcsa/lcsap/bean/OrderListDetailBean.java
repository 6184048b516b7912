/*
 * Holds the details of one order as a mutable, serializable record. It covers payment method and
 * status codes with their display names, pricing amounts, the validity period, organization and
 * contact data, bank account fields and a list of attached files. Each field is read and written
 * only through its own getter and setter, which store and return the value unchanged with no
 * validation, defaulting or conversion. The nested FileListBean describes one attachment, and the
 * outer object holds a list of them, so both classes implement Serializable and the whole record
 * can pass through Java serialization together.
 */
package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Serializable requires every non-transient field to hold a serializable value at the moment of
 * serialization. The Object-typed fields and the list stored in fileList are not checked here, so
 * placing a non-serializable value in them makes writeObject throw NotSerializableException.
 */
public class OrderListDetailBean implements Serializable {

    /**
     * payMethodCd : 1
     * no : T-201805280001
     * createdByName : null
     * code : C
     * typeName : C
     * discount : 0
     * realToalAmount : 25000
     * validityYears : 10
     * des :
     * domainCd : null
     * price : 2500
     * provideVoucherTime : 7
     * statusName : 待付款
     * versionNo : null
     * initialSetupFee : 0
     * createdTime : 1527493221000
     * lastUpdatedTime : null
     * lastUpdatedByCd : null
     * provideVoucherTimeStr : 付款后7个工作日内凭发票提取凭证
     * productId : null
     * createdByCd : null
     * payMethodName : 银行转账
     * statusCd : 1
     * couponsValue : null
     * totalAmount : null
     * productAmount : null
     * typeCd : 1
     * deletedFlag : null
     * comment : null
     * lastUpdatedByName : null
     */

    private String payMethodCd;
    private String no;
    /**
     * Fields typed Object, like this one, accept any value. Readers must check the runtime type
     * before casting, and a wrong cast fails with ClassCastException in the caller.
     */
    private Object createdByName;
    private String code;
    private String typeName;
    /**
     * This is a primitive int, so an order that never had a discount set reads back as 0 and
     * cannot be told apart from an explicit zero discount.
     */
    private int discount;
    /**
     * Monetary amounts use BigDecimal, which keeps exact decimal values. Unlike the int fields,
     * they stay null until set, so arithmetic on them needs a null check first.
     */
    private BigDecimal realToalAmount;
    private int validityYears;
    private String des;
    private Object domainCd;
    private BigDecimal price;
    /**
     * This is the numeric counterpart of provideVoucherTimeStr. The two are stored independently,
     * and nothing in this class keeps them consistent.
     */
    private BigDecimal provideVoucherTime;
    private String statusName;
    private Object versionNo;
    private BigDecimal initialSetupFee;
    /**
     * The creation time is kept as a String. This class neither parses nor formats it, so any
     * conversion to a date must be done by the caller.
     */
    private String createdTime;
    private Object lastUpdatedTime;
    /**
     * This id is declared as a String, while FileListBean declares its own id as Object. The two
     * are unrelated fields.
     */
    private String id;
    private Object lastUpdatedByCd;
    private String provideVoucherTimeStr;
    private String orgName;
    private String address;
    private Object productId;
    private Object createdByCd;
    private String payMethodName;
    private String statusCd;
    private Object couponsValue;
    private Object totalAmount;
    private Object productAmount;
    private String contactPersonName;
    private String orgCd;
    private String typeCd;
    private Object deletedFlag;
    private Object comment;
    private String contactPhone;
    private Object lastUpdatedByName;
    /**
     * Holds the attachments of the order. It is null until setFileList is called, and it may be
     * empty.
     */
    private List<FileListBean> fileList;
    /**
     * Stored separately from validityYears. This class does not pair the number with its unit;
     * whoever reads both must combine them.
     */
    private String validityUnit;

    /**
     * The account name, account code and bank name are plain strings with no format checks, and
     * each is null until set.
     */
    private String accountName;
    private String accountCode;
    private String bankName;

    public String getPayMethodCd() {
        return payMethodCd;
    }

    public void setPayMethodCd(String payMethodCd) {
        this.payMethodCd = payMethodCd;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public Object getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(Object createdByName) {
        this.createdByName = createdByName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Returns 0 rather than null when no discount was ever assigned, because the backing field is
     * a primitive.
     */
    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    /**
     * Returns null when the amount was never set. Callers comparing amounts should use compareTo,
     * because BigDecimal.equals also compares scale, so 25000 and 25000.00 are not equal under
     * equals.
     */
    public BigDecimal getRealToalAmount() {
        return realToalAmount;
    }

    public void setRealToalAmount(BigDecimal realToalAmount) {
        this.realToalAmount = realToalAmount;
    }

    /**
     * Like getDiscount, this returns 0 when the value was never set, since the field is a
     * primitive int.
     */
    public int getValidityYears() {
        return validityYears;
    }

    public void setValidityYears(int validityYears) {
        this.validityYears = validityYears;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public Object getDomainCd() {
        return domainCd;
    }

    public void setDomainCd(Object domainCd) {
        this.domainCd = domainCd;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getProvideVoucherTime() {
        return provideVoucherTime;
    }

    public void setProvideVoucherTime(BigDecimal provideVoucherTime) {
        this.provideVoucherTime = provideVoucherTime;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public Object getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(Object versionNo) {
        this.versionNo = versionNo;
    }

    public BigDecimal getInitialSetupFee() {
        return initialSetupFee;
    }

    public void setInitialSetupFee(BigDecimal initialSetupFee) {
        this.initialSetupFee = initialSetupFee;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public Object getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public void setLastUpdatedTime(Object lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Object getLastUpdatedByCd() {
        return lastUpdatedByCd;
    }

    public void setLastUpdatedByCd(Object lastUpdatedByCd) {
        this.lastUpdatedByCd = lastUpdatedByCd;
    }

    public String getProvideVoucherTimeStr() {
        return provideVoucherTimeStr;
    }

    public void setProvideVoucherTimeStr(String provideVoucherTimeStr) {
        this.provideVoucherTimeStr = provideVoucherTimeStr;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Object getProductId() {
        return productId;
    }

    public void setProductId(Object productId) {
        this.productId = productId;
    }

    public Object getCreatedByCd() {
        return createdByCd;
    }

    public void setCreatedByCd(Object createdByCd) {
        this.createdByCd = createdByCd;
    }

    public String getPayMethodName() {
        return payMethodName;
    }

    public void setPayMethodName(String payMethodName) {
        this.payMethodName = payMethodName;
    }

    public String getStatusCd() {
        return statusCd;
    }

    public void setStatusCd(String statusCd) {
        this.statusCd = statusCd;
    }

    public Object getCouponsValue() {
        return couponsValue;
    }

    public void setCouponsValue(Object couponsValue) {
        this.couponsValue = couponsValue;
    }

    public Object getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Object totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Object getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(Object productAmount) {
        this.productAmount = productAmount;
    }

    public String getContactPersonName() {
        return contactPersonName;
    }

    public void setContactPersonName(String contactPersonName) {
        this.contactPersonName = contactPersonName;
    }

    public String getOrgCd() {
        return orgCd;
    }

    public void setOrgCd(String orgCd) {
        this.orgCd = orgCd;
    }

    public String getTypeCd() {
        return typeCd;
    }

    public void setTypeCd(String typeCd) {
        this.typeCd = typeCd;
    }

    public Object getDeletedFlag() {
        return deletedFlag;
    }

    public void setDeletedFlag(Object deletedFlag) {
        this.deletedFlag = deletedFlag;
    }

    public Object getComment() {
        return comment;
    }

    public void setComment(Object comment) {
        this.comment = comment;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public Object getLastUpdatedByName() {
        return lastUpdatedByName;
    }

    public void setLastUpdatedByName(Object lastUpdatedByName) {
        this.lastUpdatedByName = lastUpdatedByName;
    }

    public String getValidityUnit() {
        return validityUnit;
    }

    public void setValidityUnit(String validityUnit) {
        this.validityUnit = validityUnit;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountCode() {
        return accountCode;
    }

    public void setAccountCode(String accountCode) {
        this.accountCode = accountCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    /**
     * Returns the stored list reference itself, not a copy, so changes made through it are visible
     * in this object. Returns null if no list was set.
     */
    public List<FileListBean> getFileList() {
        return fileList;
    }

    /**
     * Stores the given reference without copying it, so later changes to the caller's list show up
     * here. Null is accepted.
     */
    public void setFileList(List<FileListBean> fileList) {
        this.fileList = fileList;
    }

    /**
     * Describes one file attached to an order. It implements Serializable so it can be serialized
     * as an element of the outer fileList. Because it is a static nested class, instances need no
     * enclosing OrderListDetailBean.
     */
    public static class FileListBean implements Serializable {
        /**
         * content :
         * createdByName : null
         * fileName : 2018-05-31_18_19_25.jpg
         * createdByCd : null
         * orderId : null
         * typeName : null
         * sortNo : null
         * typeCd : null
         * deletedFlag : null
         * versionNo : null
         * createdTime : null
         * lastUpdatedTime : null
         * id : null
         * lastUpdatedByCd : null
         * fileType : null
         * lastUpdatedByName : null
         */

        private String content;
        private Object createdByName;
        /**
         * Apart from fileId, fileName and content are the only String fields here. Most of the
         * others are Object and accept any value.
         */
        private String fileName;
        private Object createdByCd;
        private Object orderId;
        private Object typeName;
        private Object sortNo;
        private Object typeCd;
        private Object deletedFlag;
        private Object versionNo;
        private Object createdTime;
        private Object lastUpdatedTime;
        /**
         * The attachment id is typed Object, while fileId below is a String. They are separate
         * fields, and setting one leaves the other unchanged.
         */
        private Object id;
        private Object lastUpdatedByCd;
        private Object fileType;
        private String fileId;
        private Object lastUpdatedByName;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public Object getCreatedByName() {
            return createdByName;
        }

        public void setCreatedByName(Object createdByName) {
            this.createdByName = createdByName;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public Object getCreatedByCd() {
            return createdByCd;
        }

        public void setCreatedByCd(Object createdByCd) {
            this.createdByCd = createdByCd;
        }

        public Object getOrderId() {
            return orderId;
        }

        public void setOrderId(Object orderId) {
            this.orderId = orderId;
        }

        public Object getTypeName() {
            return typeName;
        }

        public void setTypeName(Object typeName) {
            this.typeName = typeName;
        }

        public Object getSortNo() {
            return sortNo;
        }

        public void setSortNo(Object sortNo) {
            this.sortNo = sortNo;
        }

        public Object getTypeCd() {
            return typeCd;
        }

        public void setTypeCd(Object typeCd) {
            this.typeCd = typeCd;
        }

        public Object getDeletedFlag() {
            return deletedFlag;
        }

        public void setDeletedFlag(Object deletedFlag) {
            this.deletedFlag = deletedFlag;
        }

        public Object getVersionNo() {
            return versionNo;
        }

        public void setVersionNo(Object versionNo) {
            this.versionNo = versionNo;
        }

        public Object getCreatedTime() {
            return createdTime;
        }

        public void setCreatedTime(Object createdTime) {
            this.createdTime = createdTime;
        }

        public Object getLastUpdatedTime() {
            return lastUpdatedTime;
        }

        public void setLastUpdatedTime(Object lastUpdatedTime) {
            this.lastUpdatedTime = lastUpdatedTime;
        }

        public Object getId() {
            return id;
        }

        public void setId(Object id) {
            this.id = id;
        }

        public Object getLastUpdatedByCd() {
            return lastUpdatedByCd;
        }

        public void setLastUpdatedByCd(Object lastUpdatedByCd) {
            this.lastUpdatedByCd = lastUpdatedByCd;
        }

        public Object getFileType() {
            return fileType;
        }

        public void setFileType(Object fileType) {
            this.fileType = fileType;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public Object getLastUpdatedByName() {
            return lastUpdatedByName;
        }

        public void setLastUpdatedByName(Object lastUpdatedByName) {
            this.lastUpdatedByName = lastUpdatedByName;
        }
    }
}
