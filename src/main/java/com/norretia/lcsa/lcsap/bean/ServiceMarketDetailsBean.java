/*
 * Holds one record of name, description texts, price, discount, picture ids, type codes, flags and
 * created/updated fields as a mutable object with a getter and setter per field and no logic of
 * its own. No constructor is declared, so the implicit no-arg constructor leaves every String and
 * versionNo null, the int, long and double fields zero, and deletedFlag false until a setter runs.
 * Nothing validates or links the fields, so keeping them consistent is up to callers.
 */
package com.norretia.lcsa.lcsap.bean;

public class ServiceMarketDetailsBean {

    private String checkType;
    private String categorys;
    /**
     * Four picture ids are separate fields: picFileId plus picFileId1 to picFileId3, each with its
     * own accessor pair. Code that handles all pictures must name each of the four explicitly.
     */
    private String picFileId;
    private String picFileId2;
    private String picFileId1;
    private String picFileId3;
    private String createdByCd;
    private String pcFunction;
    private String typeCd;

    /**
     * Primitive int, so an unset value reads as 0 rather than null, and callers cannot tell a
     * missing validityMonths from a real zero.
     */
    private int validityMonths;
    /**
     * Primitive boolean defaulting to false. It is exposed through isDeletedFlag rather than
     * getDeletedFlag, following the JavaBeans naming rule for boolean properties.
     */
    private boolean deletedFlag;

    private String name;
    private String appFunction;
    private String description;
    private String description2;
    private String manual;
    private String lastUpdatedByCd;
    /**
     * discount is a double while price is an int. Arithmetic mixing them promotes the int to
     * double, so 100 * 0.5 gives 50.0, and casting the result back to int truncates any fraction.
     */
    private double discount;
    private String description3;
    private String description1;
    private String id;
    /**
     * The getter and setter keep the same spelling, getFuctionGroupCd and setFuctionGroupCd.
     * Renaming the field without them, or them without each other, breaks callers that use these
     * names.
     */
    private String fuctionGroupCd;
    private int price;
    /**
     * Typed as Object, so any value can be stored, and readers must check its runtime type before
     * casting.
     */
    private Object versionNo;
    /**
     * Both timestamps are primitive longs that stay 0 when never set, so callers may need to treat
     * 0 as absent.
     */
    private long createdTime;
    private long lastUpdatedTime;


    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription2() {
        return description2;
    }

    public void setDescription2(String description2) {
        this.description2 = description2;
    }

    public String getManual() {
        return manual;
    }

    public void setManual(String manual) {
        this.manual = manual;
    }

    public String getDescription3() {
        return description3;
    }

    public void setDescription3(String description3) {
        this.description3 = description3;
    }

    public String getDescription1() {
        return description1;
    }

    public void setDescription1(String description1) {
        this.description1 = description1;
    }

    public String getFuctionGroupCd() {
        return fuctionGroupCd;
    }

    public void setFuctionGroupCd(String fuctionGroupCd) {
        this.fuctionGroupCd = fuctionGroupCd;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLastUpdatedByCd() {
        return lastUpdatedByCd;
    }

    public void setLastUpdatedByCd(String lastUpdatedByCd) {
        this.lastUpdatedByCd = lastUpdatedByCd;
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public String getCategorys() {
        return categorys;
    }

    public void setCategorys(String categorys) {
        this.categorys = categorys;
    }

    public String getPicFileId() {
        return picFileId;
    }

    public void setPicFileId(String picFileId) {
        this.picFileId = picFileId;
    }

    public String getCreatedByCd() {
        return createdByCd;
    }

    public void setCreatedByCd(String createdByCd) {
        this.createdByCd = createdByCd;
    }

    public String getPcFunction() {
        return pcFunction;
    }

    public void setPcFunction(String pcFunction) {
        this.pcFunction = pcFunction;
    }

    public String getTypeCd() {
        return typeCd;
    }

    public void setTypeCd(String typeCd) {
        this.typeCd = typeCd;
    }

    public int getValidityMonths() {
        return validityMonths;
    }

    public void setValidityMonths(int validityMonths) {
        this.validityMonths = validityMonths;
    }

    public boolean isDeletedFlag() {
        return deletedFlag;
    }

    public void setDeletedFlag(boolean deletedFlag) {
        this.deletedFlag = deletedFlag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicFileId2() {
        return picFileId2;
    }

    public void setPicFileId2(String picFileId2) {
        this.picFileId2 = picFileId2;
    }

    public String getPicFileId1() {
        return picFileId1;
    }

    public void setPicFileId1(String picFileId1) {
        this.picFileId1 = picFileId1;
    }

    public String getAppFunction() {
        return appFunction;
    }

    public void setAppFunction(String appFunction) {
        this.appFunction = appFunction;
    }

    public String getPicFileId3() {
        return picFileId3;
    }

    public void setPicFileId3(String picFileId3) {
        this.picFileId3 = picFileId3;
    }
}
