package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * Answer of checkUpgradeP / checkUpgradeByTokenP: whether and how to upgrade, and from where.
 */
public class VersionBean implements Serializable {
    private String versionNumber;
    private String downloadUrl;
    private String isForceUpgrade;
    private boolean needUpGrade;
    private boolean h5UpGrade;

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getIsForceUpgrade() {
        return isForceUpgrade;
    }

    public void setIsForceUpgrade(String isForceUpgrade) {
        this.isForceUpgrade = isForceUpgrade;
    }

    public boolean isNeedUpGrade() {
        return needUpGrade;
    }

    public void setNeedUpGrade(boolean needUpGrade) {
        this.needUpGrade = needUpGrade;
    }

    public boolean isH5UpGrade() {
        return h5UpGrade;
    }

    public void setH5UpGrade(boolean h5UpGrade) {
        this.h5UpGrade = h5UpGrade;
    }
}
