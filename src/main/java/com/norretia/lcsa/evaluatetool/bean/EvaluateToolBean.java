/*
 * Serializable record of an evaluation scale: identifiers and publish metadata at the top level,
 * with the questionnaire itself in the nested ContentBean holding pages, triggers and display
 * options. Each accessor reads or writes a single field with no conversion, and every field keeps
 * its Java default until set. Java serialization of the record walks into content and its lists,
 * so PageBean and TriggerBean elements must themselves be Serializable or writing fails with
 * NotSerializableException.
 */
package com.norretia.lcsa.evaluatetool.bean;

import java.io.Serializable;
import java.util.List;

public class EvaluateToolBean implements Serializable {
    /**
     * id : 量表id
     * newestPublishId : 最新发布id
     * newestPublishStatus : 发布状态
     * publishTemplateId : 模板唯一id
     * typeCd : 量表code
     * previousPublishId : 最新更新前id
     */

    private long lastUpdatedTime;
    private String id;
    private String newestPublishId;
    private String previousPublishId;
    private String newestPublishStatus;
    private String publishTemplateId;
    /**
     * Stored as a String beside the publish ids; nothing here ties it to newestPublishId.
     */
    private String newestVersion;
    private String orgCd;
    private String typeCd;
    private String areaCd;
    private String ckContent;
    private String name;
    /**
     * The top level and ContentBean each hold their own showpromptMessage and modelFlag; the two
     * copies are independent, and setting one leaves the other unchanged.
     */
    private boolean showpromptMessage;
    private String pId;
    private boolean modelFlag;
    private String pName;
    /**
     * Null until setContent runs, so callers must check it before reading pages or triggers.
     */
    private ContentBean content;
    /**
     * Separate from newestPublishId and previousPublishId; setting it updates neither.
     */
    private String publishId;
    private String type;
    private String templateType;
    /**
     * lastUpdatedTime and createTime are primitive longs, so an absent value reads as 0, not null.
     */
    private long createTime;
    /**
     * Only stored; nothing in this class filters on it.
     */
    private boolean deletedFlag;

    public String getPublishId() {
        return publishId;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNewestVersion() {
        return newestVersion;
    }

    public void setNewestVersion(String newestVersion) {
        this.newestVersion = newestVersion;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public boolean isModelFlag() {
        return modelFlag;
    }

    public void setModelFlag(boolean modelFlag) {
        this.modelFlag = modelFlag;
    }

    public String getPName() {
        return pName;
    }

    public void setPName(String pName) {
        this.pName = pName;
    }

    public long getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public void setLastUpdatedTime(long lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isShowpromptMessage() {
        return showpromptMessage;
    }

    public void setShowpromptMessage(boolean showpromptMessage) {
        this.showpromptMessage = showpromptMessage;
    }

    public String getPId() {
        return pId;
    }

    public void setPId(String pId) {
        this.pId = pId;
    }

    public String getNewestPublishId() {
        return newestPublishId;
    }

    public void setNewestPublishId(String newestPublishId) {
        this.newestPublishId = newestPublishId;
    }

    public String getPreviousPublishId() {
        return previousPublishId;
    }

    public void setPreviousPublishId(String previousPublishId) {
        this.previousPublishId = previousPublishId;
    }

    public String getNewestPublishStatus() {
        return newestPublishStatus;
    }

    public void setNewestPublishStatus(String newestPublishStatus) {
        this.newestPublishStatus = newestPublishStatus;
    }

    public String getPublishTemplateId() {
        return publishTemplateId;
    }

    public void setPublishTemplateId(String publishTemplateId) {
        this.publishTemplateId = publishTemplateId;
    }

    public String getOrgCd() {
        return orgCd;
    }

    public void setOrgCd(String orgCd) {
        this.orgCd = orgCd;
    }

    public String getTypeCd() {
        return typeCd;
    }

    public void setTypeCd(String typeCd) {
        this.typeCd = typeCd;
    }

    public String getAreaCd() {
        return areaCd;
    }

    public void setAreaCd(String areaCd) {
        this.areaCd = areaCd;
    }

    public String getCkContent() {
        return ckContent;
    }

    public void setCkContent(String ckContent) {
        this.ckContent = ckContent;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isDeletedFlag() {
        return deletedFlag;
    }

    public void setDeletedFlag(boolean deletedFlag) {
        this.deletedFlag = deletedFlag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Static, so a ContentBean serializes without dragging an outer EvaluateToolBean along and can
     * be created on its own.
     */
    public static class ContentBean implements Serializable {
        /**
         * The list getters return the stored List itself, not a copy, so adding or removing items
         * through them changes this bean.
         */
        private List<TriggerBean> triggers;
        private boolean showpromptMessage;
        /**
         * allPagePadURL and allPageURL are separate strings; neither is derived from the other.
         */
        private String allPagePadURL;
        /**
         * Kept as a String, so arithmetic on the start index needs parsing first, for example "1"
         * to 1.
         */
        private String questionStartIndex;
        private String allPageURL;
        private List<PageBean> pages;
        private boolean modelFlag;
        /**
         * A String, not a boolean, so callers compare its text rather than testing a flag.
         */
        private String showQuestionNumbers;
        private String requiredText;

        public List<TriggerBean> getTriggers() {
            return triggers;
        }

        public void setTriggers(List<TriggerBean> triggers) {
            this.triggers = triggers;
        }

        public boolean isShowpromptMessage() {
            return showpromptMessage;
        }

        public void setShowpromptMessage(boolean showpromptMessage) {
            this.showpromptMessage = showpromptMessage;
        }

        public String getRequiredText() {
            return requiredText;
        }

        public void setRequiredText(String requiredText) {
            this.requiredText = requiredText;
        }

        public String getAllPagePadURL() {
            return allPagePadURL;
        }

        public void setAllPagePadURL(String allPagePadURL) {
            this.allPagePadURL = allPagePadURL;
        }

        public String getShowQuestionNumbers() {
            return showQuestionNumbers;
        }

        public void setShowQuestionNumbers(String showQuestionNumbers) {
            this.showQuestionNumbers = showQuestionNumbers;
        }

        public boolean isModelFlag() {
            return modelFlag;
        }

        public void setModelFlag(boolean modelFlag) {
            this.modelFlag = modelFlag;
        }

        public String getQuestionStartIndex() {
            return questionStartIndex;
        }

        public void setQuestionStartIndex(String questionStartIndex) {
            this.questionStartIndex = questionStartIndex;
        }

        public String getAllPageURL() {
            return allPageURL;
        }

        public void setAllPageURL(String allPageURL) {
            this.allPageURL = allPageURL;
        }

        public List<PageBean> getPages() {
            return pages;
        }

        /**
         * Stores the caller's list reference, so later changes to that list show up here too.
         */
        public void setPages(List<PageBean> pages) {
            this.pages = pages;
        }

    }
}
