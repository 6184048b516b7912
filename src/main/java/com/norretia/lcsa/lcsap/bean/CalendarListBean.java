/*
 * Groups calendar tasks under one begin date: a beginDate string with a list of BeginDateArrayDTO
 * entries. Each entry holds a customer's name, encounter and sex fields plus a list of
 * TaskIdListDTO tasks. Each task repeats the customer name and sex alongside its encounter id,
 * task id, end time, service name and executor code and name, so customer data exists at both
 * levels. Nothing keeps the two levels in step, because a setter at one level leaves the other
 * untouched. Every field is a string or a list and is null until set, and no type here implements
 * Serializable.
 */
package com.norretia.lcsa.lcsap.bean;

import java.util.List;

public class CalendarListBean {

    private String beginDate;
    /**
     * Entries keep the order the setter received, since nothing here sorts them by customer or by
     * time.
     */
    private List<BeginDateArrayDTO> beginDateArray;

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public List<BeginDateArrayDTO> getBeginDateArray() {
        return beginDateArray;
    }

    public void setBeginDateArray(List<BeginDateArrayDTO> beginDateArray) {
        this.beginDateArray = beginDateArray;
    }

    public static class BeginDateArrayDTO {

        private String customerName;
        /**
         * One value per customer here, while each task has its own encounterId, and the code does
         * not check that the two agree.
         */
        private String encounter;
        private String customerSexCd;
        private String customerSexName;
        private List<TaskIdListDTO> taskIdList;

        public String getCustomerSexCd() {
            return customerSexCd;
        }

        public void setCustomerSexCd(String customerSexCd) {
            this.customerSexCd = customerSexCd;
        }

        public String getCustomerSexName() {
            return customerSexName;
        }

        public void setCustomerSexName(String customerSexName) {
            this.customerSexName = customerSexName;
        }

        public String getEncounter() {
            return encounter;
        }

        public void setEncounter(String encounter) {
            this.encounter = encounter;
        }

        public String getCustomerName() {
            return customerName;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public List<TaskIdListDTO> getTaskIdList() {
            return taskIdList;
        }

        public void setTaskIdList(List<TaskIdListDTO> taskIdList) {
            this.taskIdList = taskIdList;
        }

        /**
         * Nested inside BeginDateArrayDTO, so code outside these classes refers to it as
         * CalendarListBean.BeginDateArrayDTO.TaskIdListDTO.
         */
        public static class TaskIdListDTO {

            /**
             * Only an end time is kept per task, and the begin date is held once on the outer
             * CalendarListBean.
             */
            private String endTime;
            private String encounterId;
            private String taskId;
            private String customerName;
            private String customerSexCd;
            private String customerSexName;
            private String serviceName;
            /**
             * executorCd and executorName are separate fields, so setting one does not update the
             * other.
             */
            private String executorCd;
            private String executorName;

            public String getCustomerSexCd() {
                return customerSexCd;
            }

            public void setCustomerSexCd(String customerSexCd) {
                this.customerSexCd = customerSexCd;
            }

            public String getExecutorName() {
                return executorName;
            }

            public void setExecutorName(String executorName) {
                this.executorName = executorName;
            }

            public String getCustomerSexName() {
                return customerSexName;
            }

            public void setCustomerSexName(String customerSexName) {
                this.customerSexName = customerSexName;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public String getEncounterId() {
                return encounterId;
            }

            public void setEncounterId(String encounterId) {
                this.encounterId = encounterId;
            }

            public String getServiceName() {
                return serviceName;
            }

            public void setServiceName(String serviceName) {
                this.serviceName = serviceName;
            }

            public String getCustomerName() {
                return customerName;
            }

            public void setCustomerName(String customerName) {
                this.customerName = customerName;
            }

            public String getTaskId() {
                return taskId;
            }

            public void setTaskId(String taskId) {
                this.taskId = taskId;
            }

            public String getExecutorCd() {
                return executorCd;
            }

            public void setExecutorCd(String executorCd) {
                this.executorCd = executorCd;
            }
        }
    }
}
