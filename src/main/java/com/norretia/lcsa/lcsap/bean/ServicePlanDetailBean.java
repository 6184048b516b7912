/*
 * Describes a plan type by code, domain, name, description and minimum price, plus a list of
 * MetProYearListBean entries, each holding the prices, setup fee, discount and validity of one
 * option. Both classes implement Serializable, so a whole instance, list included, can be written
 * with Java serialization. That requires the runtime List to be a serializable implementation and
 * every element to be serializable. Neither class declares serialVersionUID, so the JVM derives
 * one from the class structure. Adding or changing a field then makes earlier serialized data fail
 * to deserialize.
 */
package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ServicePlanDetailBean implements Serializable{


    /**
     * sortNo is Object here but String in MetProYearListBean, so the two cannot be compared
     * without a conversion.
     */
    private Object sortNo;
    private String des;
    private String code;
    private String typeCd;
    private String domainCd;
    private String typeName;
    /**
     * minPrice is a String here while MetProYearListBean keeps minPrice as a BigDecimal. Moving a
     * value across needs new BigDecimal(text), which throws NumberFormatException on non-numeric
     * text and NullPointerException on null.
     */
    private String minPrice;
    /**
     * Stays null until setMetProYearList is called, so code iterating it must check for null
     * first.
     */
    private List<MetProYearListBean> metProYearList;
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public Object getSortNo() {
        return sortNo;
    }

    public void setSortNo(Object sortNo) {
        this.sortNo = sortNo;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTypeCd() {
        return typeCd;
    }

    public void setTypeCd(String typeCd) {
        this.typeCd = typeCd;
    }

    public String getDomainCd() {
        return domainCd;
    }

    public void setDomainCd(String domainCd) {
        this.domainCd = domainCd;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<MetProYearListBean> getMetProYearList() {
        return metProYearList;
    }

    public void setMetProYearList(List<MetProYearListBean> metProYearList) {
        this.metProYearList = metProYearList;
    }

    /**
     * A static nested class, so instances need no enclosing ServicePlanDetailBean. It must stay
     * Serializable for the outer list to serialize.
     */
    public static class MetProYearListBean implements Serializable{
        private Object code;
        private String sortNo;
        /**
         * Money values use BigDecimal, so arithmetic must go through add, multiply and compareTo.
         * equals also compares scale, so 1.0 and 1.00 are not equal, while compareTo returns 0 for
         * them.
         */
        private BigDecimal price;
        private BigDecimal finalPrice;
        private String validityUnit;
        /**
         * Defaults to false. The accessors isSelected and setSelected drop the is prefix from the
         * field name, so the bean property name is selected.
         */
        private boolean isSelected;
        private BigDecimal initialSetupFee;
        private int validityYears;
        /**
         * The audit fields and versionNo are typed as Object, so whatever runtime type was stored
         * must be checked before casting.
         */
        private Object createdByCd;
        private Object domainCd;
        private Object deletedFlag;
        /**
         * discount is an int here, unlike the double discount in ServiceMarketDetailsBean.
         * Dividing it by another int uses integer division, so 85 / 100 gives 0.
         */
        private int discount;
        /**
         * An int kept alongside initialSetupFee rather than a boolean. The class does not fix
         * which values are meaningful, and nothing ties it to whether initialSetupFee is null.
         */
        private int isInitialSetupFee;
        private BigDecimal minPrice;
        private Object versionNo;
        private Object createdTime;
        private Object lastUpdatedTime;
        private Object lastUpdatedByCd;

        public Object getCode() {
            return code;
        }

        public void setCode(Object code) {
            this.code = code;
        }

        public Object getCreatedByCd() {
            return createdByCd;
        }

        public void setCreatedByCd(Object createdByCd) {
            this.createdByCd = createdByCd;
        }

        public int getDiscount() {
            return discount;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }

        public int getValidityYears() {
            return validityYears;
        }

        public void setValidityYears(int validityYears) {
            this.validityYears = validityYears;
        }

        public String getSortNo() {
            return sortNo;
        }

        public void setSortNo(String sortNo) {
            this.sortNo = sortNo;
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

        public Object getDeletedFlag() {
            return deletedFlag;
        }

        public void setDeletedFlag(Object deletedFlag) {
            this.deletedFlag = deletedFlag;
        }

        public int getIsInitialSetupFee() {
            return isInitialSetupFee;
        }

        public void setIsInitialSetupFee(int isInitialSetupFee) {
            this.isInitialSetupFee = isInitialSetupFee;
        }

        public BigDecimal getInitialSetupFee() {
            return initialSetupFee;
        }

        public void setInitialSetupFee(BigDecimal initialSetupFee) {
            this.initialSetupFee = initialSetupFee;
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

        public Object getLastUpdatedByCd() {
            return lastUpdatedByCd;
        }

        public void setLastUpdatedByCd(Object lastUpdatedByCd) {
            this.lastUpdatedByCd = lastUpdatedByCd;
        }

        public BigDecimal getMinPrice() {
            return minPrice;
        }

        public void setMinPrice(BigDecimal minPrice) {
            this.minPrice = minPrice;
        }

        public BigDecimal getFinalPrice() {
            return finalPrice;
        }

        public void setFinalPrice(BigDecimal finalPrice) {
            this.finalPrice = finalPrice;
        }

        public String getValidityUnit() {
            return validityUnit;
        }

        public void setValidityUnit(String validityUnit) {
            this.validityUnit = validityUnit;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
