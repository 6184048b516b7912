package com.norretia.lcsa.evaluatetool.bean;

import java.io.Serializable;

/**
 * One row of a matrix drop-down question: its text, its value (the key of its answer) and its columns.
 */
public class RowBean implements Serializable {
    private String text;
    private String value;
    private java.util.List<ColumnBean> columns;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public java.util.List<ColumnBean> getColumns() {
        return columns;
    }

    public void setColumns(java.util.List<ColumnBean> columns) {
        this.columns = columns;
    }
}
