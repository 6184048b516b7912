/*
 * Groups four lists of FunctionListPcBean entries, an "all" and an "able" list for each of the Pc
 * and App sides, each set and returned by reference without copying. One nested entry type,
 * holding a name, a code and a selected flag, serves all four lists. Both classes are
 * Serializable, so an instance and its entries serialize together provided the list
 * implementations are serializable too.
 */
package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;
import java.util.List;

public class PowerDetailBean implements Serializable{

    private List<FunctionListPcBean> allFunctionListPc;
    private List<FunctionListPcBean> ableFunctionListApp;
    private List<FunctionListPcBean> allFunctionListApp;
    private List<FunctionListPcBean> ableFunctionListPc;

    public List<FunctionListPcBean> getAllFunctionListPc() {
        return allFunctionListPc;
    }

    public void setAllFunctionListPc(List<FunctionListPcBean> allFunctionListPc) {
        this.allFunctionListPc = allFunctionListPc;
    }

    public List<FunctionListPcBean> getAbleFunctionListApp() {
        return ableFunctionListApp;
    }

    public void setAbleFunctionListApp(List<FunctionListPcBean> ableFunctionListApp) {
        this.ableFunctionListApp = ableFunctionListApp;
    }

    public List<FunctionListPcBean> getAllFunctionListApp() {
        return allFunctionListApp;
    }

    public void setAllFunctionListApp(List<FunctionListPcBean> allFunctionListApp) {
        this.allFunctionListApp = allFunctionListApp;
    }

    public List<FunctionListPcBean> getAbleFunctionListPc() {
        return ableFunctionListPc;
    }

    public void setAbleFunctionListPc(List<FunctionListPcBean> ableFunctionListPc) {
        this.ableFunctionListPc = ableFunctionListPc;
    }

    /**
     * Static nested, so an entry holds no reference to an enclosing PowerDetailBean and can be
     * created and serialized on its own.
     */
    public static class FunctionListPcBean implements Serializable {

        private String name;
        private String code;
        /**
         * Defaults to false and is stored per entry object. The same code held by two separate
         * entry objects in different lists can therefore carry different selected values.
         */
        private boolean selected;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
