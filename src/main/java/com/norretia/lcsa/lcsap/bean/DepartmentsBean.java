/*
 * Wraps a single list of DepartmentBean entries so the list travels as one Serializable object.
 * The list is null until set.
 */
package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 三级部门
 *
 */

public class DepartmentsBean implements Serializable {
    private List<DepartmentBean> deptList;//部门列表

    public List<DepartmentBean> getDeptList() {
        return deptList;
    }

    public void setDeptList(List<DepartmentBean> deptList) {
        this.deptList = deptList;
    }
}
