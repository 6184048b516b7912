/*
 * Describes one executor, with codes and names for their department, position and organization,
 * plus a selection flag. The string fields start as null and are stored without checks, and
 * isSelect starts false.
 */
package com.norretia.lcsa.lcsap.bean;

/**
 * 执行人
 *
 */

public class ExecutorBean {
    private String executorCd;//执行人工号
    private String executorName;//执行人名
    private String executeDeptCd;//执行人部门
    private String empJBId;//执行人职位
    private String executeOrgCd;//执行人机构
    private String executeOrgName;//执行人机构名
    /**
     * The online state is kept as a string, not a boolean, so callers compare it by value with
     * equals. This class defines no allowed values.
     */
    private String executorLoginFlag;//执行人上线状态
    private boolean isSelect;//是否被选中

    /**
     * isSelect/setSelect follow boolean bean naming, so the property reads as select. The flag
     * changes only through setSelect.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getExecutorCd() {
        return executorCd;
    }

    public void setExecutorCd(String executorCd) {
        this.executorCd = executorCd;
    }

    public String getExecutorName() {
        return executorName;
    }

    public void setExecutorName(String executorName) {
        this.executorName = executorName;
    }

    public String getExecuteDeptCd() {
        return executeDeptCd;
    }

    public void setExecuteDeptCd(String executeDeptCd) {
        this.executeDeptCd = executeDeptCd;
    }

    public String getEmpJBId() {
        return empJBId;
    }

    public void setEmpJBId(String empJBId) {
        this.empJBId = empJBId;
    }

    public String getExecuteOrgCd() {
        return executeOrgCd;
    }

    public void setExecuteOrgCd(String executeOrgCd) {
        this.executeOrgCd = executeOrgCd;
    }

    public String getExecuteOrgName() {
        return executeOrgName;
    }

    public void setExecuteOrgName(String executeOrgName) {
        this.executeOrgName = executeOrgName;
    }

    public String getExecutorLoginFlag() {
        return executorLoginFlag;
    }

    public void setExecutorLoginFlag(String executorLoginFlag) {
        this.executorLoginFlag = executorLoginFlag;
    }
}
