package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One group of the add-customer form (assets customerinfo.json): basic info, relations, cards...
 */
public class CustomerInfoBean implements Serializable {
    private String type;
    private String key;
    private String title;
    private String index;
    private boolean hide;
    private boolean showAdd;
    private boolean showDelete;
    private List<String> relationKeys;
    private List<ItemsBean> items;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public boolean isShowAdd() {
        return showAdd;
    }

    public void setShowAdd(boolean showAdd) {
        this.showAdd = showAdd;
    }

    public boolean isShowDelete() {
        return showDelete;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    public List<String> getRelationKeys() {
        return relationKeys;
    }

    public void setRelationKeys(List<String> relationKeys) {
        this.relationKeys = relationKeys;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean implements Serializable {
        private String key;
        private String name;
        private String type;
        private String extendType;
        private String addressType;
        private String hint;
        private String value;
        private int maxLength;
        private boolean enable;
        private boolean require;
        private AreaBean province;
        private AreaBean city;
        private AreaBean county;
        private List<SelectsBean> selects;
        private List<FileBean> files;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getExtendType() {
            return extendType;
        }

        public void setExtendType(String extendType) {
            this.extendType = extendType;
        }

        public String getAddressType() {
            return addressType;
        }

        public void setAddressType(String addressType) {
            this.addressType = addressType;
        }

        public String getHint() {
            return hint;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public int getMaxLength() {
            return maxLength;
        }

        public void setMaxLength(int maxLength) {
            this.maxLength = maxLength;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public boolean isRequire() {
            return require;
        }

        public void setRequire(boolean require) {
            this.require = require;
        }

        public AreaBean getProvince() {
            return province;
        }

        public void setProvince(AreaBean province) {
            this.province = province;
        }

        public AreaBean getCity() {
            return city;
        }

        public void setCity(AreaBean city) {
            this.city = city;
        }

        public AreaBean getCounty() {
            return county;
        }

        public void setCounty(AreaBean county) {
            this.county = county;
        }

        public List<SelectsBean> getSelects() {
            return selects;
        }

        public void setSelects(List<SelectsBean> selects) {
            this.selects = selects;
        }

        public List<FileBean> getFiles() {
            return files;
        }

        public void setFiles(List<FileBean> files) {
            this.files = files;
        }

        /**
         * An uploaded attachment, as UploadAttachmentActivity hands it back (fileId, fileName, type).
         */
        public static class FileBean implements Serializable {
            private String fileId;
            private String fileName;
            private String type;

            public String getFileId() {
                return fileId;
            }

            public void setFileId(String fileId) {
                this.fileId = fileId;
            }

            public String getFileName() {
                return fileName;
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }

        public static class SelectsBean implements Serializable {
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
