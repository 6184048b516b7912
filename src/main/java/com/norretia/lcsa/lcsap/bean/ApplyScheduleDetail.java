/*
 * Holds one application's schedule status for display: its identifiers, organization name, display
 * and status names and codes, plus a list of AplRecordBean entries. Each entry is one logged
 * operation with its own status code and name, circle id, time and description. Every value is
 * kept as a string exactly as set, with no parsing or validation, and operationTime stays text in
 * the 'yyyy-MM-dd HH:mm:ss' form shown in the sample. Only the nested record type implements
 * Serializable; the outer holder does not.
 */
package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;
import java.util.List;

public class ApplyScheduleDetail {

    /**
     * displayCd : 1 犹豫期
     * 2 已过犹豫期
     * 3 已提供服务（服务已开始）
     * 4 劝退
     * 5 完成退保
     * 6 履约完毕
     * 7 不退保（已退保外其他退保选项状态）
     * 8-1:风险客户（风险暂不提供服务）
     * 8-2:风险客户（进行复核）
     * 8-3:风险客户（风险暂停服务）
     * 9-1:续保退保校验未通过（退保被拒绝）
     * 9-2:续保退保校验未通过（校验被压核驳回）
     * 9-3:续保退保校验未通过（修改申请单）
     * 9-4:续保退保校验未通过（转为异常）
     * 注意statusCd状态为72、12时，为风险状态显示8-X均可
     */
    private String displayCd;
    private String aplId;
    private String orgName;
    private String displayName;
    private String statusName;
    /**
     * Kept independently of displayCd, and nothing here keeps the two consistent, so a caller
     * changing one must set the other as well.
     */
    private String statusCd;
    /**
     * Null until set, so callers iterating it need a null check. Entries stay in whatever order
     * the setter received.
     */
    private List<AplRecordBean> aplRecord;

    public String getDisplayCd() {
        return displayCd;
    }

    public void setDisplayCd(String displayCd) {
        this.displayCd = displayCd;
    }

    public String getAplId() {
        return aplId;
    }

    public void setAplId(String aplId) {
        this.aplId = aplId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getStatusCd() {
        return statusCd;
    }

    public void setStatusCd(String statusCd) {
        this.statusCd = statusCd;
    }

    public List<AplRecordBean> getAplRecord() {
        return aplRecord;
    }

    public void setAplRecord(List<AplRecordBean> aplRecord) {
        this.aplRecord = aplRecord;
    }

    /**
     * Serializable, so a single record or a list of records can be written with Java serialization
     * on its own, apart from the outer class.
     */
    public static class AplRecordBean implements Serializable {
        /**
         * aplOrgStatusCd : 22
         * aplOrgCircleId : CS64
         * aplOrgStatusName : 提交
         * operationTime : 2022-03-29 16:01:43
         * operationDes : 测试申请数据
         */

        private String aplOrgStatusCd;
        private String aplOrgCircleId;
        private String aplOrgStatusName;
        /**
         * Stored as text, not as a date type, so comparing or sorting records by time means
         * parsing it first. Plain string order matches time order only while every value keeps the
         * same zero-padded format.
         */
        private String operationTime;
        private String operationDes;

        public String getAplOrgStatusCd() {
            return aplOrgStatusCd;
        }

        public void setAplOrgStatusCd(String aplOrgStatusCd) {
            this.aplOrgStatusCd = aplOrgStatusCd;
        }

        public String getAplOrgCircleId() {
            return aplOrgCircleId;
        }

        public void setAplOrgCircleId(String aplOrgCircleId) {
            this.aplOrgCircleId = aplOrgCircleId;
        }

        public String getAplOrgStatusName() {
            return aplOrgStatusName;
        }

        public void setAplOrgStatusName(String aplOrgStatusName) {
            this.aplOrgStatusName = aplOrgStatusName;
        }

        public String getOperationTime() {
            return operationTime;
        }

        public void setOperationTime(String operationTime) {
            this.operationTime = operationTime;
        }

        public String getOperationDes() {
            return operationDes;
        }

        public void setOperationDes(String operationDes) {
            this.operationDes = operationDes;
        }
    }
}
