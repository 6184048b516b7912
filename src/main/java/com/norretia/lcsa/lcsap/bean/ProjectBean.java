/*
 * Holds one project record as a mutable container whose fields are filled and read only through
 * paired get/set methods, with no validation, conversion or derived values between them. Every
 * field has exactly one getter and one setter that store or return it directly, so the value read
 * back is the exact value set, including null. Fields typed Object, String or List<?> start as
 * null, while the primitive boolean flags start as false and cannot express "not given". There is
 * no required call order: a getter called before its setter simply returns the type's default
 * value.
 */
package com.norretia.lcsa.lcsap.bean;

import java.util.List;

/**
 * 描述 项目model
 */


public class ProjectBean {
    
    /**
     * Typed Object, so this flag can hold a Boolean, a string code or any other value. Callers
     * must check the runtime type before using it, and it reads as null until set, unlike the
     * primitive boolean flags further down.
     */
    private Object allowOrgAlterPriceFlag;
    private Object areaServiceCd;
    private Object areaServiceName;
    private Object areaServiceStatusCd;
    private Object areaServiceStatusNm;
    private Object barcode;
    private Object categoryTree;
    /**
     * Codes and their display names, such as typeCd and typeNm or statusCd and statusNm, are
     * separate fields. Nothing keeps a code and its name in agreement, so a caller that changes
     * one must set the other itself.
     */
    private String code;
    private String createdByCd;
    /**
     * Creation and update times are kept as raw strings; the class neither parses nor checks their
     * format, so sorting or comparing them is up to the caller.
     */
    private String createdTime;
    private String des;
    /**
     * Primitive boolean: a bean that was never given this value reads false, so an absent flag
     * cannot be told apart from an explicit false.
     */
    private boolean discountableFlag;
    private Object editFlag;
    private Object flowFlag;
    private Object frequencyName;
    private Object generalNameCd;
    private Object generalNameNm;
    private Object guidingDuration;
    private Object insuranceLevelCd;
    private Object insuranceLevelNm;
    private Object insuranceRatio;
    /**
     * The field is named isSelect, but its accessors are isSelect() and setSelect(). Under
     * JavaBeans naming this makes a boolean property called "select", which is the name any tool
     * that binds by accessor sees.
     */
    private boolean isSelect;
    private String lastUpdatedByCd;
    private String lastUpdatedTime;
    /**
     * localPrice is an Object while price and stdPrice are Strings. The three are unrelated in
     * this class, and none is derived from another.
     */
    private Object localPrice;
    private String localServiceCd;
    private String localServiceNm;
    private Object localSpellNo;
    private String name;
    /**
     * This flag is held as text rather than a boolean. Any string, including null or an empty
     * string, is accepted, and no true/false mapping is applied here.
     */
    private String noInstantCreateFlag;
    private String orgCd;
    private Object period;
    private Object platformName;
    /**
     * price and stdPrice are text, not numbers. Arithmetic needs parsing by the caller, and the
     * setters accept a non-numeric string or null without complaint.
     */
    private String price;
    private String pricePatternCd;
    private String pricePatternNm;
    private Object printName;
    private Object researchFlag;
    private String resultUnitCd;
    private String resultUnitNm;
    private String saleUnitCd;
    private String saleUnitNm;
    /**
     * serviceGroupFlag and orderGroupFlag are independent primitive booleans. The class enforces
     * no relation between them, so both may be true or both false.
     */
    private boolean serviceGroupFlag;
    private boolean orderGroupFlag;
    private Object sourceCd;
    private Object sourceNm;
    private String sourceOrgCd;
    private Object spellNo;
    /**
     * Despite its name this is a plain Object, not a List, so a caller must cast it to whatever
     * collection type it actually holds.
     */
    private Object srvRoleList;
    private String statusCd;
    private String statusNm;
    private String stdPrice;
    private Object twoLevelTypeCd;
    private Object twoLevelTypeNm;
    private String typeCd;
    private String typeNm;
    private Object versionNo;
    private Object wubiNo;
    /**
     * The four list fields use List<?>, so elements come out as Object and must be cast by the
     * caller. Through a List<?> reference nothing but null can be added.
     */
    private List<?> category;
    private List<?> docTemplate;
    private List<?> serviceDept;
    private List<?> priceList;
    
    /**
     * Returns false for a freshly created bean, because the primitive field defaults to false.
     */
    public boolean isSelect() {
        return isSelect;
    }
    
    /**
     * The parameter is named select rather than isSelect, so the assignment needs no "this."
     * qualifier.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }
    
    public String getSaleUnitNm() {
        return saleUnitNm;
    }
    
    public void setSaleUnitNm(String saleUnitNm) {
        this.saleUnitNm = saleUnitNm;
    }
    
    public boolean isOrderGroupFlag() {
        return orderGroupFlag;
    }
    
    public void setOrderGroupFlag(boolean orderGroupFlag) {
        this.orderGroupFlag = orderGroupFlag;
    }
    
    public Object getInsuranceLevelNm() {
        return insuranceLevelNm;
    }
    
    public void setInsuranceLevelNm(Object insuranceLevelNm) {
        this.insuranceLevelNm = insuranceLevelNm;
    }
    
    public Object getAreaServiceStatusNm() {
        return areaServiceStatusNm;
    }
    
    public void setAreaServiceStatusNm(Object areaServiceStatusNm) {
        this.areaServiceStatusNm = areaServiceStatusNm;
    }
    
    public String getDes() {
        return des;
    }
    
    public void setDes(String des) {
        this.des = des;
    }
    
    public Object getAllowOrgAlterPriceFlag() {
        return allowOrgAlterPriceFlag;
    }
    
    public void setAllowOrgAlterPriceFlag(Object allowOrgAlterPriceFlag) {
        this.allowOrgAlterPriceFlag = allowOrgAlterPriceFlag;
    }
    
    /**
     * Returns the stored text unchanged: a price set to "12.50" comes back as "12.50", not
     * normalised to a number or reformatted.
     */
    public String getPrice() {
        return price;
    }
    
    public void setPrice(String price) {
        this.price = price;
    }
    
    public Object getVersionNo() {
        return versionNo;
    }
    
    /**
     * Stores whatever object is given. No increment, comparison or version check happens in this
     * class.
     */
    public void setVersionNo(Object versionNo) {
        this.versionNo = versionNo;
    }
    
    public String getSourceOrgCd() {
        return sourceOrgCd;
    }
    
    public void setSourceOrgCd(String sourceOrgCd) {
        this.sourceOrgCd = sourceOrgCd;
    }
    
    public String getCreatedTime() {
        return createdTime;
    }
    
    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }
    
    public Object getBarcode() {
        return barcode;
    }
    
    public void setBarcode(Object barcode) {
        this.barcode = barcode;
    }
    
    public String getLastUpdatedByCd() {
        return lastUpdatedByCd;
    }
    
    public void setLastUpdatedByCd(String lastUpdatedByCd) {
        this.lastUpdatedByCd = lastUpdatedByCd;
    }
    
    public String getNoInstantCreateFlag() {
        return noInstantCreateFlag;
    }
    
    public void setNoInstantCreateFlag(String noInstantCreateFlag) {
        this.noInstantCreateFlag = noInstantCreateFlag;
    }
    
    public Object getPeriod() {
        return period;
    }
    
    public void setPeriod(Object period) {
        this.period = period;
    }
    
    /**
     * Returns the raw Object; casting it to a collection is the caller's responsibility and fails
     * at runtime if the stored type differs.
     */
    public Object getSrvRoleList() {
        return srvRoleList;
    }
    
    public void setSrvRoleList(Object srvRoleList) {
        this.srvRoleList = srvRoleList;
    }
    
    public String getSaleUnitCd() {
        return saleUnitCd;
    }
    
    public void setSaleUnitCd(String saleUnitCd) {
        this.saleUnitCd = saleUnitCd;
    }
    
    public Object getGuidingDuration() {
        return guidingDuration;
    }
    
    public void setGuidingDuration(Object guidingDuration) {
        this.guidingDuration = guidingDuration;
    }
    
    public Object getSourceNm() {
        return sourceNm;
    }
    
    public void setSourceNm(Object sourceNm) {
        this.sourceNm = sourceNm;
    }
    
    public Object getAreaServiceStatusCd() {
        return areaServiceStatusCd;
    }
    
    public void setAreaServiceStatusCd(Object areaServiceStatusCd) {
        this.areaServiceStatusCd = areaServiceStatusCd;
    }
    
    public Object getGeneralNameNm() {
        return generalNameNm;
    }
    
    public void setGeneralNameNm(Object generalNameNm) {
        this.generalNameNm = generalNameNm;
    }
    
    public String getPricePatternCd() {
        return pricePatternCd;
    }
    
    public void setPricePatternCd(String pricePatternCd) {
        this.pricePatternCd = pricePatternCd;
    }
    
    public String getOrgCd() {
        return orgCd;
    }
    
    public void setOrgCd(String orgCd) {
        this.orgCd = orgCd;
    }
    
    public String getResultUnitCd() {
        return resultUnitCd;
    }
    
    public void setResultUnitCd(String resultUnitCd) {
        this.resultUnitCd = resultUnitCd;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public Object getPrintName() {
        return printName;
    }
    
    public void setPrintName(Object printName) {
        this.printName = printName;
    }
    
    public Object getFrequencyName() {
        return frequencyName;
    }
    
    public void setFrequencyName(Object frequencyName) {
        this.frequencyName = frequencyName;
    }
    
    public String getLocalServiceNm() {
        return localServiceNm;
    }
    
    public void setLocalServiceNm(String localServiceNm) {
        this.localServiceNm = localServiceNm;
    }
    
    public String getPricePatternNm() {
        return pricePatternNm;
    }
    
    public void setPricePatternNm(String pricePatternNm) {
        this.pricePatternNm = pricePatternNm;
    }
    
    public String getCode() {
        return code;
    }
    
    public void setCode(String code) {
        this.code = code;
    }
    
    public Object getSpellNo() {
        return spellNo;
    }
    
    public void setSpellNo(Object spellNo) {
        this.spellNo = spellNo;
    }
    
    public Object getAreaServiceCd() {
        return areaServiceCd;
    }
    
    public void setAreaServiceCd(Object areaServiceCd) {
        this.areaServiceCd = areaServiceCd;
    }
    
    public Object getGeneralNameCd() {
        return generalNameCd;
    }
    
    public void setGeneralNameCd(Object generalNameCd) {
        this.generalNameCd = generalNameCd;
    }
    
    public String getStatusNm() {
        return statusNm;
    }
    
    public void setStatusNm(String statusNm) {
        this.statusNm = statusNm;
    }
    
    public Object getSourceCd() {
        return sourceCd;
    }
    
    public void setSourceCd(Object sourceCd) {
        this.sourceCd = sourceCd;
    }
    
    public Object getFlowFlag() {
        return flowFlag;
    }
    
    public void setFlowFlag(Object flowFlag) {
        this.flowFlag = flowFlag;
    }
    
    public Object getAreaServiceName() {
        return areaServiceName;
    }
    
    public void setAreaServiceName(Object areaServiceName) {
        this.areaServiceName = areaServiceName;
    }
    
    public Object getResearchFlag() {
        return researchFlag;
    }
    
    public void setResearchFlag(Object researchFlag) {
        this.researchFlag = researchFlag;
    }
    
    public Object getTwoLevelTypeNm() {
        return twoLevelTypeNm;
    }
    
    public void setTwoLevelTypeNm(Object twoLevelTypeNm) {
        this.twoLevelTypeNm = twoLevelTypeNm;
    }
    
    public String getTypeNm() {
        return typeNm;
    }
    
    public void setTypeNm(String typeNm) {
        this.typeNm = typeNm;
    }
    
    public String getResultUnitNm() {
        return resultUnitNm;
    }
    
    public void setResultUnitNm(String resultUnitNm) {
        this.resultUnitNm = resultUnitNm;
    }
    
    /**
     * Returns false until setServiceGroupFlag(true) is called.
     */
    public boolean isServiceGroupFlag() {
        return serviceGroupFlag;
    }
    
    public void setServiceGroupFlag(boolean serviceGroupFlag) {
        this.serviceGroupFlag = serviceGroupFlag;
    }
    
    public String getLastUpdatedTime() {
        return lastUpdatedTime;
    }
    
    public void setLastUpdatedTime(String lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }
    
    public Object getCategoryTree() {
        return categoryTree;
    }
    
    public void setCategoryTree(Object categoryTree) {
        this.categoryTree = categoryTree;
    }
    
    public Object getPlatformName() {
        return platformName;
    }
    
    public void setPlatformName(Object platformName) {
        this.platformName = platformName;
    }
    
    public String getLocalServiceCd() {
        return localServiceCd;
    }
    
    public void setLocalServiceCd(String localServiceCd) {
        this.localServiceCd = localServiceCd;
    }
    
    /**
     * Like getPrice, this returns unparsed text, and the class sets no relation between the
     * standard price and price.
     */
    public String getStdPrice() {
        return stdPrice;
    }
    
    public void setStdPrice(String stdPrice) {
        this.stdPrice = stdPrice;
    }
    
    public Object getInsuranceRatio() {
        return insuranceRatio;
    }
    
    public void setInsuranceRatio(Object insuranceRatio) {
        this.insuranceRatio = insuranceRatio;
    }
    
    public Object getEditFlag() {
        return editFlag;
    }
    
    public void setEditFlag(Object editFlag) {
        this.editFlag = editFlag;
    }
    
    public String getCreatedByCd() {
        return createdByCd;
    }
    
    public void setCreatedByCd(String createdByCd) {
        this.createdByCd = createdByCd;
    }
    
    public Object getWubiNo() {
        return wubiNo;
    }
    
    public void setWubiNo(Object wubiNo) {
        this.wubiNo = wubiNo;
    }
    
    public Object getLocalSpellNo() {
        return localSpellNo;
    }
    
    public void setLocalSpellNo(Object localSpellNo) {
        this.localSpellNo = localSpellNo;
    }
    
    public String getStatusCd() {
        return statusCd;
    }
    
    public void setStatusCd(String statusCd) {
        this.statusCd = statusCd;
    }
    
    public Object getInsuranceLevelCd() {
        return insuranceLevelCd;
    }
    
    public void setInsuranceLevelCd(Object insuranceLevelCd) {
        this.insuranceLevelCd = insuranceLevelCd;
    }
    
    /**
     * Returns false for a bean that never received this flag, as with the other primitive flags.
     */
    public boolean isDiscountableFlag() {
        return discountableFlag;
    }
    
    public void setDiscountableFlag(boolean discountableFlag) {
        this.discountableFlag = discountableFlag;
    }
    
    public String getTypeCd() {
        return typeCd;
    }
    
    public void setTypeCd(String typeCd) {
        this.typeCd = typeCd;
    }
    
    public Object getTwoLevelTypeCd() {
        return twoLevelTypeCd;
    }
    
    public void setTwoLevelTypeCd(Object twoLevelTypeCd) {
        this.twoLevelTypeCd = twoLevelTypeCd;
    }
    
    public Object getLocalPrice() {
        return localPrice;
    }
    
    public void setLocalPrice(Object localPrice) {
        this.localPrice = localPrice;
    }
    
    /**
     * Returns the same list reference the setter stored, so changes the caller makes to it are
     * visible through this bean.
     */
    public List<?> getServiceDept() {
        return serviceDept;
    }
    
    /**
     * Stores the caller's list reference without copying. If that list is later changed, this
     * bean's contents change with it, and null is accepted.
     */
    public void setServiceDept(List<?> serviceDept) {
        this.serviceDept = serviceDept;
    }
    
    public List<?> getPriceList() {
        return priceList;
    }
    
    /**
     * Same sharing rule as setServiceDept: the list is stored by reference, not copied.
     */
    public void setPriceList(List<?> priceList) {
        this.priceList = priceList;
    }
    
    public List<?> getDocTemplate() {
        return docTemplate;
    }
    
    public void setDocTemplate(List<?> docTemplate) {
        this.docTemplate = docTemplate;
    }
    
    public List<?> getCategory() {
        return category;
    }
    
    /**
     * Stores the reference as given. A null here makes getCategory return null rather than an
     * empty list.
     */
    public void setCategory(List<?> category) {
        this.category = category;
    }
}
