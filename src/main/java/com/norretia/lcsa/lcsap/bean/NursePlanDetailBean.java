/*
 * Carries one care plan's detail as a tree of mutable data objects. The outer bean holds
 * plan-level identifiers and flags, three lists of nested service beans and one nested signature
 * bean, and it has no logic beyond getters and setters. The nested classes are static, so each can
 * be built, filled and serialized without an outer instance. Because the outer class implements
 * Serializable, Java serialization walks into the lists and signInfo, which is why each nested
 * class implements Serializable too. Nothing here validates, copies or cross-checks values, so
 * consistency between fields is left to callers.
 */
package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Fields stay null until their setters run, so a freshly built instance has null lists and a null
 * signInfo rather than empty ones; check for null before iterating.
 */
public class NursePlanDetailBean implements Serializable {
    private String carePlanId; //照护计划id
    private String relationshipCd; //关系编码
    private String relationshipName; //关系名称
    /**
     * Kept apart from SignInfoBean's insuredPersonSignatureID; setting one leaves the other
     * unchanged, so code that needs both filled must set each explicitly.
     */
    private String insuredPersonSignatureID;  //被保人id
    /**
     * Like the field above, this is independent of signInfo's plannerSignatureID, and no accessor
     * copies a value between them.
     */
    private String plannerSignatureID;  //护理经理signatureID
    /**
     * Held as a String rather than a boolean, so callers compare it against text values, and null
     * means it was never set.
     */
    private String submitFlag; // 是否提前草拟
    /**
     * The list setters store the reference they receive and the getters return that same object,
     * so adding to or removing from a returned list changes this bean directly.
     */
    private List<ServiceListBean> serviceList; //推荐服务
    private List<ServiceTypeListBean> serviceTypeList;  //服务类型
    /**
     * Unlike ServiceListBean, these elements have no serviceTypeCd, serviceTypeName or isSelect
     * field, so copying between the two types can carry only the shared fields.
     */
    private List<SelectServiceListBean> selectServiceList;  //已选择的服务
    /**
     * Holds both signers' IDs together with their file names, separately from the two ID fields
     * above.
     */
    private SignInfoBean signInfo;   //签字的相关信息

    public SignInfoBean getSignInfo() {
        return signInfo;
    }

    public void setSignInfo(SignInfoBean signInfo) {
        this.signInfo = signInfo;
    }

    public String getRelationshipName() {
        return relationshipName;
    }

    public void setRelationshipName(String relationshipName) {
        this.relationshipName = relationshipName;
    }

    public String getInsuredPersonSignatureID() {
        return insuredPersonSignatureID;
    }

    public void setInsuredPersonSignatureID(String insuredPersonSignatureID) {
        this.insuredPersonSignatureID = insuredPersonSignatureID;
    }

    public String getCarePlanId() {
        return carePlanId;
    }

    public void setCarePlanId(String carePlanId) {
        this.carePlanId = carePlanId;
    }

    public String getPlannerSignatureID() {
        return plannerSignatureID;
    }

    public void setPlannerSignatureID(String plannerSignatureID) {
        this.plannerSignatureID = plannerSignatureID;
    }

    public String getRelationshipCd() {
        return relationshipCd;
    }

    public void setRelationshipCd(String relationshipCd) {
        this.relationshipCd = relationshipCd;
    }

    public List<ServiceListBean> getServiceList() {
        return serviceList;
    }

    public void setServiceList(List<ServiceListBean> serviceList) {
        this.serviceList = serviceList;
    }

    public String getSubmitFlag() {
        return submitFlag;
    }

    public void setSubmitFlag(String submitFlag) {
        this.submitFlag = submitFlag;
    }

    public List<ServiceTypeListBean> getServiceTypeList() {
        return serviceTypeList;
    }

    public void setServiceTypeList(List<ServiceTypeListBean> serviceTypeList) {
        this.serviceTypeList = serviceTypeList;
    }

    public List<SelectServiceListBean> getSelectServiceList() {
        return selectServiceList;
    }

    public void setSelectServiceList(List<SelectServiceListBean> selectServiceList) {
        this.selectServiceList = selectServiceList;
    }


    /**
     * Static, so it holds no reference to an enclosing NursePlanDetailBean and can be created on
     * its own with new NursePlanDetailBean.ServiceListBean().
     */
    public static class ServiceListBean implements Serializable{
        /**
         * Counts and durations in this class are Strings, so arithmetic needs parsing first, and
         * the caller must handle null or non-numeric text.
         */
        private String quantity;  // 次数
        private String serviceTypeCd;
        private String serviceTypeName;
        private String serviceCd;
        private String serviceName;
        private String draftExecutor;//草拟提供者
        private String draftExecutorCd;//草拟提供者编码
        private String draftExecutorName;//草拟提供者名称
        /**
         * A primitive boolean defaults to false, so an entry whose flag was never set reads as not
         * suggested.
         */
        private boolean suggestService;   //是否推荐服务
        private String totalTime;//总时长
        private String perTime;//每次时长
        private String draftFrequencyName;  //频次名称
        /**
         * The field is named isSelect but its accessors are isSelect() and setSelect(), so under
         * JavaBeans naming the property is select; tools that map by property name see select, not
         * isSelect.
         */
        private boolean isSelect; //是否选择

        public String getDraftFrequencyName() {
            return draftFrequencyName;
        }

        public void setDraftFrequencyName(String draftFrequencyName) {
            this.draftFrequencyName = draftFrequencyName;
        }

        public String getPerTime() {
            return perTime;
        }

        public void setPerTime(String perTime) {
            this.perTime = perTime;
        }

        public String getTotalTime() {
            return totalTime;
        }

        public void setTotalTime(String totalTime) {
            this.totalTime = totalTime;
        }

        public String getDraftExecutor() {
            return draftExecutor;
        }

        public void setDraftExecutor(String draftExecutor) {
            this.draftExecutor = draftExecutor;
        }

        public String getDraftExecutorCd() {
            return draftExecutorCd;
        }

        public void setDraftExecutorCd(String draftExecutorCd) {
            this.draftExecutorCd = draftExecutorCd;
        }

        public String getDraftExecutorName() {
            return draftExecutorName;
        }

        public void setDraftExecutorName(String draftExecutorName) {
            this.draftExecutorName = draftExecutorName;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public boolean isSuggestService() {
            return suggestService;
        }

        public void setSuggestService(boolean suggestService) {
            this.suggestService = suggestService;
        }

        public String getServiceCd() {
            return serviceCd;
        }

        public void setServiceCd(String serviceCd) {
            this.serviceCd = serviceCd;
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public String getServiceTypeCd() {
            return serviceTypeCd;
        }

        public void setServiceTypeCd(String serviceTypeCd) {
            this.serviceTypeCd = serviceTypeCd;
        }

        public String getServiceTypeName() {
            return serviceTypeName;
        }

        public void setServiceTypeName(String serviceTypeName) {
            this.serviceTypeName = serviceTypeName;
        }
    }

    /**
     * ServiceListBean repeats the same serviceTypeCd and serviceTypeName on each entry instead of
     * pointing at an instance of this class.
     */
    public static class ServiceTypeListBean implements Serializable{
        private String serviceTypeCd;
        private String serviceTypeName;

        public String getServiceTypeCd() {
            return serviceTypeCd;
        }

        public void setServiceTypeCd(String serviceTypeCd) {
            this.serviceTypeCd = serviceTypeCd;
        }

        public String getServiceTypeName() {
            return serviceTypeName;
        }

        public void setServiceTypeName(String serviceTypeName) {
            this.serviceTypeName = serviceTypeName;
        }
    }

    /**
     * Pairs each signer's signature ID with a file name as four plain fields; nothing ties an ID
     * to its file name.
     */
    public static class SignInfoBean implements Serializable{
        private String plannerSignatureID;
        private String plannerFileName;
        private String insuredPersonFileName;
        private String insuredPersonSignatureID;

        public String getPlannerSignatureID() {
            return plannerSignatureID;
        }

        public void setPlannerSignatureID(String plannerSignatureID) {
            this.plannerSignatureID = plannerSignatureID;
        }

        public String getPlannerFileName() {
            return plannerFileName;
        }

        public void setPlannerFileName(String plannerFileName) {
            this.plannerFileName = plannerFileName;
        }

        public String getInsuredPersonFileName() {
            return insuredPersonFileName;
        }

        public void setInsuredPersonFileName(String insuredPersonFileName) {
            this.insuredPersonFileName = insuredPersonFileName;
        }

        public String getInsuredPersonSignatureID() {
            return insuredPersonSignatureID;
        }

        public void setInsuredPersonSignatureID(String insuredPersonSignatureID) {
            this.insuredPersonSignatureID = insuredPersonSignatureID;
        }
    }

    /**
     * Mirrors ServiceListBean without the type code, type name and selection flag; its
     * suggestService still reads false when never set.
     */
    public static class SelectServiceListBean implements Serializable{
        /**
         * As in ServiceListBean, quantity, totalTime and perTime are text and must be parsed
         * before they are used as numbers.
         */
        private String quantity;  // 次数
        private String serviceCd;
        private String serviceName;
        private String draftExecutor;//草拟提供者
        private String draftExecutorCd;//草拟提供者编码
        private String draftExecutorName;//草拟提供者名称
        private boolean suggestService;   //是否推荐服务
        private String totalTime;//总时长
        private String perTime;//每次时长
        private String draftFrequencyName;  //频次名称

        public boolean isSuggestService() {
            return suggestService;
        }

        public void setSuggestService(boolean suggestService) {
            this.suggestService = suggestService;
        }

        public String getDraftExecutorCd() {
            return draftExecutorCd;
        }

        public void setDraftExecutorCd(String draftExecutorCd) {
            this.draftExecutorCd = draftExecutorCd;
        }

        public String getDraftExecutorName() {
            return draftExecutorName;
        }

        public void setDraftExecutorName(String draftExecutorName) {
            this.draftExecutorName = draftExecutorName;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getDraftFrequencyName() {
            return draftFrequencyName;
        }

        public void setDraftFrequencyName(String draftFrequencyName) {
            this.draftFrequencyName = draftFrequencyName;
        }

        public String getPerTime() {
            return perTime;
        }

        public void setPerTime(String perTime) {
            this.perTime = perTime;
        }

        public String getTotalTime() {
            return totalTime;
        }

        public void setTotalTime(String totalTime) {
            this.totalTime = totalTime;
        }

        public String getDraftExecutor() {
            return draftExecutor;
        }

        public void setDraftExecutor(String draftExecutor) {
            this.draftExecutor = draftExecutor;
        }

        public String getServiceCd() {
            return serviceCd;
        }

        public void setServiceCd(String serviceCd) {
            this.serviceCd = serviceCd;
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }
    }
}
