package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A scale configuration: its detail groups (DetailInfoBean) hold the items (InfoBean) that
 * PrimaryAdapter and ScaleItemAdapter show.
 */
public class ConfigBean implements Serializable {

    public static class ConfigJsonBean implements Serializable {

        public static class DetailInfoBean implements Serializable {
            private String subTitle;
            private Object more;
            private boolean needHide;
            private List<InfoBean> info;

            public String getSubTitle() {
                return subTitle;
            }

            public void setSubTitle(String subTitle) {
                this.subTitle = subTitle;
            }

            public Object getMore() {
                return more;
            }

            public void setMore(Object more) {
                this.more = more;
            }

            public boolean isNeedHide() {
                return needHide;
            }

            public void setNeedHide(boolean needHide) {
                this.needHide = needHide;
            }

            public List<InfoBean> getInfo() {
                return info;
            }

            public void setInfo(List<InfoBean> info) {
                this.info = info;
            }

            public static class InfoBean implements Serializable {
                private String key;
                private String type;
                private String text;
                private String val;
                private String placeholder;
                private int maxlength;
                private boolean finish;
                private boolean readonly;
                private boolean require;
                private Object labelVal;
                private QuestionItemBean questionItemBean;
                private ExtendConfigBean extendConfig;
                private List<FileBean> fileList;
                private List<ListItemBean> list;

                public String getKey() {
                    return key;
                }

                public void setKey(String key) {
                    this.key = key;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getText() {
                    return text;
                }

                public void setText(String text) {
                    this.text = text;
                }

                public String getVal() {
                    return val;
                }

                public void setVal(String val) {
                    this.val = val;
                }

                public String getPlaceholder() {
                    return placeholder;
                }

                public void setPlaceholder(String placeholder) {
                    this.placeholder = placeholder;
                }

                public int getMaxlength() {
                    return maxlength;
                }

                public void setMaxlength(int maxlength) {
                    this.maxlength = maxlength;
                }

                public boolean isFinish() {
                    return finish;
                }

                public void setFinish(boolean finish) {
                    this.finish = finish;
                }

                public boolean isReadonly() {
                    return readonly;
                }

                public void setReadonly(boolean readonly) {
                    this.readonly = readonly;
                }

                public boolean isRequire() {
                    return require;
                }

                public void setRequire(boolean require) {
                    this.require = require;
                }

                public Object getLabelVal() {
                    return labelVal;
                }

                public void setLabelVal(Object labelVal) {
                    this.labelVal = labelVal;
                }

                public QuestionItemBean getQuestionItemBean() {
                    return questionItemBean;
                }

                public void setQuestionItemBean(QuestionItemBean questionItemBean) {
                    this.questionItemBean = questionItemBean;
                }

                public ExtendConfigBean getExtendConfig() {
                    return extendConfig;
                }

                public void setExtendConfig(ExtendConfigBean extendConfig) {
                    this.extendConfig = extendConfig;
                }

                public List<FileBean> getFileList() {
                    return fileList;
                }

                public void setFileList(List<FileBean> fileList) {
                    this.fileList = fileList;
                }

                public List<ListItemBean> getList() {
                    return list;
                }

                public void setList(List<ListItemBean> list) {
                    this.list = list;
                }

                public static class ExtendConfigBean implements Serializable {
                    private String readonlyKey;
                    private String readonlyValue;

                    public String getReadonlyKey() {
                        return readonlyKey;
                    }

                    public void setReadonlyKey(String readonlyKey) {
                        this.readonlyKey = readonlyKey;
                    }

                    public String getReadonlyValue() {
                        return readonlyValue;
                    }

                    public void setReadonlyValue(String readonlyValue) {
                        this.readonlyValue = readonlyValue;
                    }
                }

                public static class ListItemBean implements Serializable {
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
                }
            }
        }
    }
}
