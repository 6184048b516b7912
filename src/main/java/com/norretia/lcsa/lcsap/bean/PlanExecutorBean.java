/*
 * Holds one selectable executor entry: executor and role codes and names, a combined display
 * string, and two boolean flags, each read and written through plain accessors. Unlike most beans
 * in this package, it implements neither Serializable nor Parcelable.
 */
package com.norretia.lcsa.lcsap.bean;

public class PlanExecutorBean {
    private String executorCd;
    private String executorName;
    private String roleCd;
    private String roleName;
    /**
     * Stored independently, so setting executorName or a phone elsewhere does not update this
     * combined value.
     */
    private String nameAddPhone;
    /**
     * The field is named isSelect, but its accessors are isSelect() and setSelect, so JavaBeans
     * introspection sees a property called select. Both booleans default to false.
     */
    private boolean isSelect;
    private boolean relativesFlag;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getRoleCd() {
        return roleCd;
    }

    public void setRoleCd(String roleCd) {
        this.roleCd = roleCd;
    }

    public String getExecutorName() {
        return executorName;
    }

    public void setExecutorName(String executorName) {
        this.executorName = executorName;
    }

    public String getNameAddPhone() {
        return nameAddPhone;
    }

    public void setNameAddPhone(String nameAddPhone) {
        this.nameAddPhone = nameAddPhone;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public boolean isRelativesFlag() {
        return relativesFlag;
    }

    public void setRelativesFlag(boolean relativesFlag) {
        this.relativesFlag = relativesFlag;
    }

    public String getExecutorCd() {
        return executorCd;
    }

    public void setExecutorCd(String executorCd) {
        this.executorCd = executorCd;
    }
}
