/*
 * Pairs a display name with a code and a mutable selection flag, all three set together through
 * the only constructor.
 */
package com.norretia.lcsa.lcsap.bean;

public class StateBean {

    public StateBean(String stateName, String stateCde, boolean isSelect) {
        this.stateName = stateName;
        this.stateCde = stateCde;
        this.isSelect = isSelect;
    }


    private String stateName;
    private String stateCde;
    private boolean isSelect;

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getStateCde() {
        return stateCde;
    }

    public void setStateCde(String stateCde) {
        this.stateCde = stateCde;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * The setter and getter drop the is prefix, giving the JavaBeans property name select. The
     * field is private, so these accessors are the only way to read or change it.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }
}
