package com.norretia.lcsa.evaluatetool.bean;

import java.io.Serializable;

/**
 * One column of a matrix drop-down question: its id, its title and the value picked for it.
 */
public class ColumnBean implements Serializable {
    private String columnId;
    private String name;
    private String value;

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
