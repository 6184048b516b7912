/*
 * Models the result of a resident's health-assessment history: a status and message at the top
 * level, and a DataBean with the person's details and a list of assessment tasks. The nesting goes
 * from result to data to evalationTaskList entries. Every class only stores and returns values.
 * Nothing here checks status before data is read, so callers must do that themselves and expect
 * data or the task list to be null when unset.
 */
package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：老人健康评估历史评估数据的实体
 */
public class HistoryDataBean implements Serializable{

    /**
     * Null until setData is called, so callers must check it before reading nested values.
     */
    private DataBean data;
    private String message;
    /**
     * Status is a String, so compare it with equals, not ==; nothing here defines which values
     * mean success.
     */
    private String status;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    public static class DataBean implements Serializable {

        private String customerCd;
        /**
         * Primitive double, so an unset age reads as 0.0 and can't be told apart from a real zero.
         * Converted with plain string concatenation, 72.5 gives "72.5" and 72 gives "72.0".
         */
        private double age;   //可能存在浮点数
        private String customerName;
        private String mobile;
        private String tel; //座机
        private String sexNm; //性别
        /**
         * List held by reference without copying; it is null until set, while an empty list means
         * no tasks.
         */
        private List<EvalationTaskListBean> evalationTaskList;

        public String getSexNm() {
            return sexNm;
        }

        public void setSexNm(String sexNm) {
            this.sexNm = sexNm;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getCustomerCd() {
            return customerCd;
        }

        public void setCustomerCd(String customerCd) {
            this.customerCd = customerCd;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getCustomerName() {
            return customerName;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public double getAge() {
            return age;
        }

        public void setAge(double age) {
            this.age = age;
        }

        public List<EvalationTaskListBean> getEvalationTaskList() {
            return evalationTaskList;
        }

        public void setEvalationTaskList(List<EvalationTaskListBean> evalationTaskList) {
            this.evalationTaskList = evalationTaskList;
        }

        /**
         * Static nested class that can be created on its own. Each entry carries both a code and a
         * display name for its status and its service, set separately and not kept in step here.
         */
        public static class EvalationTaskListBean implements Serializable {

            private String subtaskId;
            private String statusCd;
            private String serviceCd;
            /**
             * Kept as a String rather than a boolean, so any value is stored unchanged. Its getter
             * has the same signature as IPatientInfo.getEvaluateOrgFlag, but this class does not
             * implement that interface.
             */
            private String evaluateOrgFlag;
            private String statusName;
            private String serviceName;
            /**
             * Held as an unparsed string, so sorting entries on it as text gives time order only
             * when every value has the same fixed-width format.
             */
            private String evaluationTime;
            private String agencySendId;

            public String getEvaluateOrgFlag() {
                return evaluateOrgFlag;
            }

            public void setEvaluateOrgFlag(String evaluateOrgFlag) {
                this.evaluateOrgFlag = evaluateOrgFlag;
            }

            public String getStatusName() {
                return statusName;
            }

            public void setStatusName(String statusName) {
                this.statusName = statusName;
            }

            public String getAgencySendId() {
                return agencySendId;
            }

            public void setAgencySendId(String agencySendId) {
                this.agencySendId = agencySendId;
            }

            public String getSubtaskId() {
                return subtaskId;
            }

            public void setSubtaskId(String subtaskId) {
                this.subtaskId = subtaskId;
            }

            public String getStatusCd() {
                return statusCd;
            }

            public void setStatusCd(String statusCd) {
                this.statusCd = statusCd;
            }

            public String getServiceCd() {
                return serviceCd;
            }

            public void setServiceCd(String serviceCd) {
                this.serviceCd = serviceCd;
            }


            public String getEvaluationTime() {
                return evaluationTime;
            }

            public void setEvaluationTime(String evaluationTime) {
                this.evaluationTime = evaluationTime;
            }

            public String getServiceName() {
                return serviceName;
            }

            public void setServiceName(String serviceName) {
                this.serviceName = serviceName;
            }
        }
    }
}
