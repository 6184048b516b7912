/*
 * Holds one record of 38 fields with getters and setters, and passes it between Android components
 * as a Parcelable. The Parcel constructor and writeToParcel are a matched pair: one writes a fixed
 * sequence of values, and the other must read that same sequence back. CREATOR is the static entry
 * point Android uses to run that constructor when it rebuilds a copy. The nested QuestionJsonBean
 * types model a form page as page properties, an ordered list of items, and for each item a list
 * of choices. RefDataBean is a separate Parcelable with its own matching write and read pair.
 */
package com.norretia.lcsa.lcsap.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * Only the 32 String fields travel through a Parcel. refData, answerJson, questionJson,
 * evaluateScale, hsaFileList and firstEvaluateFileList are never written, so they are null on any
 * copy rebuilt by CREATOR.
 */
public class ScreenDetailBean implements Parcelable{

    /**
     * Typed Object, and the getter returns it uncast, so a caller has to cast it to whatever type
     * was stored; nothing in this class ties it to the nested RefDataBean.
     */
    private Object refData;
    private String deputyIdCard;
    private String insuredPersonName;
    private String insuredPersonGender;
    private String insuredPersonGenderName;
    private String insuredPersonMobile;
    private String address;
    private String idCard;
    private String commercialIncCd;
    private String insuredPersonBirthday;
    private String operatedBy;
    private String firstEvaluateOrg;
    private String firstEvaluateId;
    /**
     * The field and its getter are Object, but setAnswerJson accepts only a String, so any value
     * placed through that setter is a String or null.
     */
    private Object answerJson;
    private String evaluatorCode;
    private String ownAreaCd;
    private String taskState;
    private String operatedOrg;
    private String deputyName;
    private String lastUpdatedTime;
    private String deputyMobile;
    private String evaluatorId;
    private String age;
    private String answerFinishFlag;
    private String firstEvaluateMethods;
    private String confirmState;
    private String evaluateCategory;
    private String templateId;
    private String docId;
    private String publishId;
    private String selfDocId;
    private String disabledName;
    private String isNewScale;
    /**
     * Both list setters store the caller's list reference and both getters return it, so a caller
     * that edits a returned list changes this bean's list as well.
     */
    private List<ScreenFileBean> hsaFileList;
    private List<ScreenFileBean> firstEvaluateFileList;
    /**
     * Object-typed, but setQuestionJson accepts a List<QuestionJsonBean>, so a caller of
     * getQuestionJson has to cast back to that list type before walking the form.
     */
    private Object questionJson;
    private String evaluateResult;
    private Object evaluateScale;

    public Object getRefData() {
        return refData;
    }

    public void setRefData(Object refData) {
        this.refData = refData;
    }

    public String getDeputyIdCard() {
        return deputyIdCard;
    }

    public void setDeputyIdCard(String deputyIdCard) {
        this.deputyIdCard = deputyIdCard;
    }

    public String getInsuredPersonName() {
        return insuredPersonName;
    }

    public void setInsuredPersonName(String insuredPersonName) {
        this.insuredPersonName = insuredPersonName;
    }

    public String getInsuredPersonGenderName() {
        return insuredPersonGenderName;
    }

    public void setInsuredPersonGenderName(String insuredPersonGenderName) {
        this.insuredPersonGenderName = insuredPersonGenderName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getCommercialIncCd() {
        return commercialIncCd;
    }

    public void setCommercialIncCd(String commercialIncCd) {
        this.commercialIncCd = commercialIncCd;
    }

    public String getInsuredPersonBirthday() {
        return insuredPersonBirthday;
    }

    public void setInsuredPersonBirthday(String insuredPersonBirthday) {
        this.insuredPersonBirthday = insuredPersonBirthday;
    }

    public String getOperatedBy() {
        return operatedBy;
    }

    public void setOperatedBy(String operatedBy) {
        this.operatedBy = operatedBy;
    }

    public String getFirstEvaluateOrg() {
        return firstEvaluateOrg;
    }

    public void setFirstEvaluateOrg(String firstEvaluateOrg) {
        this.firstEvaluateOrg = firstEvaluateOrg;
    }

    public String getFirstEvaluateId() {
        return firstEvaluateId;
    }

    public void setFirstEvaluateId(String firstEvaluateId) {
        this.firstEvaluateId = firstEvaluateId;
    }

    public Object getAnswerJson() {
        return answerJson;
    }

    public void setAnswerJson(String answerJson) {
        this.answerJson = answerJson;
    }

    public String getEvaluatorCode() {
        return evaluatorCode;
    }

    public void setEvaluatorCode(String evaluatorCode) {
        this.evaluatorCode = evaluatorCode;
    }

    public String getOwnAreaCd() {
        return ownAreaCd;
    }

    public void setOwnAreaCd(String ownAreaCd) {
        this.ownAreaCd = ownAreaCd;
    }

    public String getTaskState() {
        return taskState;
    }

    public void setTaskState(String taskState) {
        this.taskState = taskState;
    }

    public String getOperatedOrg() {
        return operatedOrg;
    }

    public void setOperatedOrg(String operatedOrg) {
        this.operatedOrg = operatedOrg;
    }

    public String getInsuredPersonGender() {
        return insuredPersonGender;
    }

    public void setInsuredPersonGender(String insuredPersonGender) {
        this.insuredPersonGender = insuredPersonGender;
    }

    public String getDeputyName() {
        return deputyName;
    }

    public void setDeputyName(String deputyName) {
        this.deputyName = deputyName;
    }

    public String getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public void setLastUpdatedTime(String lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }

    public String getDeputyMobile() {
        return deputyMobile;
    }

    public void setDeputyMobile(String deputyMobile) {
        this.deputyMobile = deputyMobile;
    }

    public String getEvaluatorId() {
        return evaluatorId;
    }

    public void setEvaluatorId(String evaluatorId) {
        this.evaluatorId = evaluatorId;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getConfirmState() {
        return confirmState;
    }

    public void setConfirmState(String confirmState) {
        this.confirmState = confirmState;
    }

    public String getEvaluateCategory() {
        return evaluateCategory;
    }

    public void setEvaluateCategory(String evaluateCategory) {
        this.evaluateCategory = evaluateCategory;
    }

    public String getInsuredPersonMobile() {
        return insuredPersonMobile;
    }

    public String getAnswerFinishFlag() {
        return answerFinishFlag;
    }

    public void setAnswerFinishFlag(String answerFinishFlag) {
        this.answerFinishFlag = answerFinishFlag;
    }

    public String getFirstEvaluateMethods() {
        return firstEvaluateMethods;
    }

    public void setFirstEvaluateMethods(String firstEvaluateMethods) {
        this.firstEvaluateMethods = firstEvaluateMethods;
    }

    public void setInsuredPersonMobile(String insuredPersonMobile) {
        this.insuredPersonMobile = insuredPersonMobile;
    }

    public List<ScreenFileBean> getFirstEvaluateFileList() {
        return firstEvaluateFileList;
    }

    public void setFirstEvaluateFileList(List<ScreenFileBean> firstEvaluateFileList) {
        this.firstEvaluateFileList = firstEvaluateFileList;
    }

    public List<ScreenFileBean> getHsaFileList() {
        return hsaFileList;
    }

    public void setHsaFileList(List<ScreenFileBean> hsaFileList) {
        this.hsaFileList = hsaFileList;
    }

    public Object getQuestionJson() {
        return questionJson;
    }

    public void setQuestionJson(List<QuestionJsonBean> questionJson) {
        this.questionJson = questionJson;
    }

    public String getEvaluateResult() {
        return evaluateResult;
    }

    public void setEvaluateResult(String evaluateResult) {
        this.evaluateResult = evaluateResult;
    }

    public Object getEvaluateScale() {
        return evaluateScale;
    }

    public void setEvaluateScale(Object evaluateScale) {
        this.evaluateScale = evaluateScale;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getPublishId() {
        return publishId;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getSelfDocId() {
        return selfDocId;
    }

    public void setSelfDocId(String selfDocId) {
        this.selfDocId = selfDocId;
    }

    public String getDisabledName() {
        return disabledName;
    }

    public void setDisabledName(String disabledName) {
        this.disabledName = disabledName;
    }

    public String getIsNewScale() {
        return isNewScale;
    }

    public void setIsNewScale(String isNewScale) {
        this.isNewScale = isNewScale;
    }

    /**
     * One form page: formProps describes the page and formItem lists its items in order. Its three
     * nested types implement Serializable, but this class itself does not.
     */
    public static class QuestionJsonBean {

        private FormPropsBean formProps;
        private List<FormItemBean> formItem;

        public List<FormItemBean> getFormItem() {
            return formItem;
        }

        public void setFormItem(List<FormItemBean> formItem) {
            this.formItem = formItem;
        }

        public FormPropsBean getFormProps() {
            return formProps;
        }

        public void setFormProps(FormPropsBean formProps) {
            this.formProps = formProps;
        }

        /**
         * Page-level properties: a title, a pageID and the constInGroup flag, which stays false
         * until setConstInGroup(true) is called.
         */
        public static class FormPropsBean implements Serializable {

            private String pageTitle;
            private String pageID;
            private boolean constInGroup;

            public String getPageTitle() {
                return pageTitle;
            }

            public void setPageTitle(String pageTitle) {
                this.pageTitle = pageTitle;
            }

            public String getPageID() {
                return pageID;
            }

            public void setPageID(String pageID) {
                this.pageID = pageID;
            }

            public boolean isConstInGroup() {
                return constInGroup;
            }

            public void setConstInGroup(boolean constInGroup) {
                this.constInGroup = constInGroup;
            }
        }

        /**
         * One form item with its display name, questionID, the multipleChoice flag (false by
         * default) and its list of choices. Nothing in this class checks the selected flags of the
         * children against multipleChoice.
         */
        public static class FormItemBean implements Serializable {

            private String name;
            private String questionID;
            private boolean multipleChoice;
            /**
             * Held by reference: getChildren returns the stored list itself, so edits made through
             * it show through every holder of this item.
             */
            private List<ChildrenBean> children;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getQuestionID() {
                return questionID;
            }

            public void setQuestionID(String questionID) {
                this.questionID = questionID;
            }

            public boolean isMultipleChoice() {
                return multipleChoice;
            }

            public void setMultipleChoice(boolean multipleChoice) {
                this.multipleChoice = multipleChoice;
            }

            public List<ChildrenBean> getChildren() {
                return children;
            }

            public void setChildren(List<ChildrenBean> children) {
                this.children = children;
            }

            /**
             * One choice. score, text and value are all Strings, so a caller that needs score as a
             * number must parse it itself; isSelected starts false.
             */
            public static class ChildrenBean implements Serializable {

                private String score;
                private String text;
                private String value;
                private boolean isSelected;

                public String getScore() {
                    return score;
                }

                public void setScore(String score) {
                    this.score = score;
                }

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

                public boolean isSelected() {
                    return isSelected;
                }

                /**
                 * Together with isSelected() this setter forms the JavaBeans property named
                 * selected, even though the backing field is named isSelected.
                 */
                public void setSelected(boolean selected) {
                    isSelected = selected;
                }
            }
        }
    }


    /**
     * Reads the 32 Strings in exactly the order writeToParcel writes them. A Parcel stores values
     * without names, so a read out of order quietly gives each field its neighbour's value. For
     * example, the Parcel order is docId, selfDocId, publishId, while the declaration order puts
     * publishId before selfDocId; following declaration order here would swap those two values. A
     * field written as null reads back as null. This is the only declared constructor, so the
     * class has no no-argument constructor.
     */
    protected ScreenDetailBean(Parcel in) {
        deputyIdCard = in.readString();
        insuredPersonName = in.readString();
        insuredPersonGender = in.readString();
        insuredPersonGenderName = in.readString();
        insuredPersonMobile = in.readString();
        address = in.readString();
        idCard = in.readString();
        commercialIncCd = in.readString();
        insuredPersonBirthday = in.readString();
        operatedBy = in.readString();
        firstEvaluateOrg = in.readString();
        firstEvaluateId = in.readString();
        evaluatorCode = in.readString();
        ownAreaCd = in.readString();
        taskState = in.readString();
        operatedOrg = in.readString();
        deputyName = in.readString();
        lastUpdatedTime = in.readString();
        deputyMobile = in.readString();
        evaluatorId = in.readString();
        age = in.readString();
        answerFinishFlag = in.readString();
        firstEvaluateMethods = in.readString();
        confirmState = in.readString();
        evaluateCategory = in.readString();
        templateId = in.readString();
        docId = in.readString();
        selfDocId = in.readString();
        publishId = in.readString();
        disabledName = in.readString();
        isNewScale = in.readString();
        evaluateResult = in.readString();

    }

    /**
     * Android looks up this static field by name when it unparcels a ScreenDetailBean;
     * createFromParcel delegates all the reading to the Parcel constructor above.
     */
    public static final Creator<ScreenDetailBean> CREATOR = new Creator<ScreenDetailBean>() {
        @Override
        public ScreenDetailBean createFromParcel(Parcel in) {
            return new ScreenDetailBean(in);
        }

        @Override
        public ScreenDetailBean[] newArray(int size) {
            return new ScreenDetailBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(deputyIdCard);
        parcel.writeString(insuredPersonName);
        parcel.writeString(insuredPersonGender);
        parcel.writeString(insuredPersonGenderName);
        parcel.writeString(insuredPersonMobile);
        parcel.writeString(address);
        parcel.writeString(idCard);
        parcel.writeString(commercialIncCd);
        parcel.writeString(insuredPersonBirthday);
        parcel.writeString(operatedBy);
        parcel.writeString(firstEvaluateOrg);
        parcel.writeString(firstEvaluateId);
        parcel.writeString(evaluatorCode);
        parcel.writeString(ownAreaCd);
        parcel.writeString(taskState);
        parcel.writeString(operatedOrg);
        parcel.writeString(deputyName);
        parcel.writeString(lastUpdatedTime);
        parcel.writeString(deputyMobile);
        parcel.writeString(evaluatorId);
        parcel.writeString(age);
        parcel.writeString(answerFinishFlag);
        parcel.writeString(firstEvaluateMethods);
        parcel.writeString(confirmState);
        parcel.writeString(evaluateCategory);
        parcel.writeString(templateId);
        parcel.writeString(docId);
        parcel.writeString(selfDocId);
        parcel.writeString(publishId);
        parcel.writeString(disabledName);
        parcel.writeString(isNewScale);
        parcel.writeString(evaluateResult);
    }

    /**
     * A standalone Parcelable with five Strings and one long. Its only declared constructor reads
     * from a Parcel and is protected, so code outside this package and its subclasses gets
     * instances through CREATOR.
     */
    public static class RefDataBean implements Parcelable {

        private String CKB020;
        private String ORGID;
        private String AAE011;
        private String CKC020;
        /**
         * A primitive long, so it holds 0 rather than null when nothing was set. It travels
         * through writeLong and readLong, not writeString.
         */
        private long CHA001;
        private String AAC058;

        public String getCKB020() {
            return CKB020;
        }

        public void setCKB020(String CKB020) {
            this.CKB020 = CKB020;
        }

        public String getORGID() {
            return ORGID;
        }

        public void setORGID(String ORGID) {
            this.ORGID = ORGID;
        }

        public String getAAE011() {
            return AAE011;
        }

        public void setAAE011(String AAE011) {
            this.AAE011 = AAE011;
        }

        public String getCKC020() {
            return CKC020;
        }

        public void setCKC020(String CKC020) {
            this.CKC020 = CKC020;
        }

        public long getCHA001() {
            return CHA001;
        }

        public void setCHA001(long CHA001) {
            this.CHA001 = CHA001;
        }

        public String getAAC058() {
            return AAC058;
        }

        public void setAAC058(String AAC058) {
            this.AAC058 = AAC058;
        }

        /**
         * Reads in the order writeToParcel writes: four Strings, then the long, then the last
         * String. Reading the long with readString, or in any other slot, would misread it and
         * every value after it.
         */
        protected RefDataBean(Parcel in) {
            CKB020 = in.readString();
            ORGID = in.readString();
            AAE011 = in.readString();
            CKC020 = in.readString();
            CHA001 = in.readLong();
            AAC058 = in.readString();
        }

        public static final Creator<RefDataBean> CREATOR = new Creator<RefDataBean>() {
            // Android finds this static field by name when it unparcels a RefDataBean; newArray
            // returns an all-null array of the given length.
            @Override
            public RefDataBean createFromParcel(Parcel in) {
                return new RefDataBean(in);
            }

            @Override
            public RefDataBean[] newArray(int size) {
                return new RefDataBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(CKB020);
            dest.writeString(ORGID);
            dest.writeString(AAE011);
            dest.writeString(CKC020);
            dest.writeLong(CHA001);
            dest.writeString(AAC058);
        }
    }
}
