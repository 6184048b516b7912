/*
 * Describes one customer shown in a calendar detail view: address, sex code and name, bed number,
 * id, phone, name and age, plus a list of EncTaskListDTO entries for that customer's tasks. Each
 * task carries a frequency code and name, a begin time, a quantity, a service name and an
 * ExeTimeMap holding execution begin and end times. All dates and times are kept as strings in the
 * forms seen in the samples, and none of the classes validates or converts them. Unlike the
 * calendar and beacon holders, none of these types implements Serializable.
 */
package com.norretia.lcsa.lcsap.bean;

import java.util.List;

public class CalendarDetailsBean {

    private String customerAddress;
    private String customerSexCd;
    private String customerSexName;
    private String bedNo;
    private String customerId;
    private String telephone;
    private String customerName;
    /**
     * Primitive int, so a missing age reads as 0 rather than null, and a caller cannot tell an
     * unset age from zero.
     */
    private int age;
    /**
     * Null until set, and a null list and an empty list are different states for any caller that
     * iterates the tasks.
     */
    private List<EncTaskListDTO> encTaskList;

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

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

    public String getBedNo() {
        return bedNo;
    }

    public void setBedNo(String bedNo) {
        this.bedNo = bedNo;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public List<EncTaskListDTO> getEncTaskList() {
        return encTaskList;
    }

    public void setEncTaskList(List<EncTaskListDTO> encTaskList) {
        this.encTaskList = encTaskList;
    }

    public static class EncTaskListDTO {
        /**
         * frequencyCd : 67
         * taskBeginTime : 2022-01-17 07:00:00
         * exeTimeMap : {"exeEndTime":"07:00:00","exeBeginTime":"07:00:00"}
         * quantity : 1
         * frequencyName : 每周一次
         * serviceName : 监测体温 (上门)
         */

        private String frequencyCd;
        /**
         * Holds a full date and time, while the ExeTimeMap values carry only a time of day, so a
         * task's date comes from this field alone.
         */
        private String taskBeginTime;
        private ExeTimeMap exeTimeMap;
        /**
         * Primitive int, which defaults to 0 when not set.
         */
        private int quantity;
        private String frequencyName;
        private String serviceName;

        public String getFrequencyCd() {
            return frequencyCd;
        }

        public void setFrequencyCd(String frequencyCd) {
            this.frequencyCd = frequencyCd;
        }

        public ExeTimeMap getExeTimeMap() {
            return exeTimeMap;
        }

        public void setExeTimeMap(ExeTimeMap exeTimeMap) {
            this.exeTimeMap = exeTimeMap;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public String getFrequencyName() {
            return frequencyName;
        }

        public void setFrequencyName(String frequencyName) {
            this.frequencyName = frequencyName;
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public String getTaskBeginTime() {
            return taskBeginTime;
        }

        public void setTaskBeginTime(String taskBeginTime) {
            this.taskBeginTime = taskBeginTime;
        }
    }

    /**
     * Declared as a static nested class of the outer holder rather than of EncTaskListDTO,
     * although only EncTaskListDTO references it. In the sample the begin and end times are equal,
     * so an execution window can have zero length.
     */
    public static class ExeTimeMap {
        /**
         * exeEndTime : 07:00:00
         * exeBeginTime : 07:00:00
         */

        private String exeEndTime;
        private String exeBeginTime;

        public String getExeEndTime() {
            return exeEndTime;
        }

        public void setExeEndTime(String exeEndTime) {
            this.exeEndTime = exeEndTime;
        }

        public String getExeBeginTime() {
            return exeBeginTime;
        }

        public void setExeBeginTime(String exeBeginTime) {
            this.exeBeginTime = exeBeginTime;
        }
    }
}
