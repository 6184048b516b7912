/*
 * Carries one promotion project's sale and display data (price, discount, validity in months, text
 * blocks and picture ids) through plain get/set pairs with no logic between them. Multi-value
 * fields are kept as single comma-separated strings, and the bean never splits or joins them. It
 * implements Serializable, and every field is a String or a primitive, so a populated instance can
 * be serialized as it is.
 */
package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * @描述 推广项目实体
 **/

public class PromotionProjectBean implements Serializable {
    
    /**
     * 应用功能,多个用,分开
     */
    private String appFunction;
    
    /**
     * 客户系统 -  适用人群    业务目标
     */
    private String categorys;
    
    /**
     * 客户系统-检查项目   多个用,分开
     */
    private String checkType;
    /**
     * The four description strings are independent slots with no order or fallback between them. A
     * caller that wants the first non-empty one has to pick it itself.
     */
    private String description;
    private String description1;
    private String description2;
    private String description3;
    /**
     * Kept as a double with no range check or rounding. This class never applies it to price, so
     * how the two combine is decided elsewhere.
     */
    private double discount;
    
    /**
     * 功能组
     */
    private String fuctionGroupCd;
    /**
     * Unlike the numeric fields, id is a String and starts as null when unset.
     */
    private String id;
    
    /**
     * 启用/停用
     */
    private String isEnable;
    
    /**
     * 操作手册    视频url
     */
    private String manual;
    private String name;
    
    /**
     * PC功能,多个用,分开
     */
    private String pcFunction;
    
    /**
     * 图片
     */
    private String picFileId;
    /**
     * Together with picFileId these are four separate picture slots rather than a list, and each
     * must be read and written through its own accessor pair.
     */
    private String picFileId1;
    private String picFileId2;
    private String picFileId3;
    
    /**
     * 价格
     */
    private double price;
    
    /**
     * 项目类型
     */
    private String typeCd;
    
    /**
     * 有效月
     */
    private int validityMonths;
    
    /**
     * Returns the raw comma-separated text. For example, "A,B" stands for two items, and callers
     * split on the comma themselves.
     */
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
    
    public String getPcFunction() {
        return pcFunction;
    }
    
    public void setPcFunction(String pcFunction) {
        this.pcFunction = pcFunction;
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
    
    /**
     * The enabled state is a String, not a boolean, so any text is accepted. Callers must compare
     * it against agreed codes rather than test it as true or false.
     */
    public String getIsEnable() {
        return isEnable;
    }
    
    public void setIsEnable(String isEnable) {
        this.isEnable = isEnable;
    }
    
    public String getFuctionGroupCd() {
        return fuctionGroupCd;
    }
    
    public void setFuctionGroupCd(String fuctionGroupCd) {
        this.fuctionGroupCd = fuctionGroupCd;
    }
    
    public String getTypeCd() {
        return typeCd;
    }
    
    public void setTypeCd(String typeCd) {
        this.typeCd = typeCd;
    }
    
    /**
     * Returns 0 if never set, and the setter accepts negative values, since no range is enforced.
     */
    public int getValidityMonths() {
        return validityMonths;
    }
    
    public void setValidityMonths(int validityMonths) {
        this.validityMonths = validityMonths;
    }
    
    public double getPrice() {
        return price;
    }
    
    /**
     * Stored as a binary double, so amounts such as 0.1 are not held exactly; exact money
     * arithmetic needs conversion by the caller.
     */
    public void setPrice(double price) {
        this.price = price;
    }
    
    /**
     * Returns null if never set. name, id and typeCd are all plain Strings with no format check.
     */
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
    
    public String getId() {
        return id;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    public String getPicFileId3() {
        return picFileId3;
    }
    
    public void setPicFileId3(String picFileId3) {
        this.picFileId3 = picFileId3;
    }
}
