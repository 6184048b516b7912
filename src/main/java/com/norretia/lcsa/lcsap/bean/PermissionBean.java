package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * One permission asked for at start: name, purpose, icon and whether the user ticked it.
 */
public class PermissionBean implements Serializable {
    private String permission;
    private String permissionName;
    private String desc;
    private int imgSrc;
    private boolean selected;

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getImgSrc() {
        return imgSrc;
    }

    public void setImgSrc(int imgSrc) {
        this.imgSrc = imgSrc;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
