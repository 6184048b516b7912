package com.norretia.lcsa.lcsap.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * One department of queryDeptListP. In the contact list it is a first-level row that expands into
 * its employees (EmployeeBean sub-items, loaded when the row is opened).
 */
public class DepartmentBean extends AbstractExpandableItem<EmployeeBean> implements MultiItemEntity, Serializable {
    private String code;
    private String name;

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

    /**
     * The contact list's first level (its TYPE_LEVEL_1).
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
