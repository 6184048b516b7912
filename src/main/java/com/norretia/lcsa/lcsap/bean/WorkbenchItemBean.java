package com.norretia.lcsa.lcsap.bean;

/**
 * One workbench entry: its name and icon resource.
 */
public class WorkbenchItemBean {
    private String name;
    private int resource;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResource() {
        return resource;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }
}
