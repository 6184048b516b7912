/*
 * Holds a tree of plain data records and nothing else: every method either returns a field or
 * assigns one, with no checks, conversion or copying. The outer record carries code, msg, page,
 * throwable and one DataBean. DataBean holds a list of PagesBean and a separate list of
 * RequestQuestionsBean, and each page holds QuestionsBean entries, which in turn hold ChoiceBean,
 * ItemBean and Attribute lists. Values enter only through setters and leave through getters, and
 * no type keeps static state. Every type declared here implements Serializable.
 */
package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Root of the record tree. A new instance has every field null and nothing here fills them, so a
 * chain such as getData().getPages() needs a null check at each level.
 */
public class PatrolQuestionBean implements Serializable {

    /**
     * Held as text, so testing it against a status needs a string equals call, not a numeric
     * comparison; it is null until set.
     */
    private String code;
    private String msg;
    /**
     * Typed as Object, so it accepts any value, and a reader must test the runtime type with
     * instanceof before casting it.
     */
    private Object page;
    private DataBean data;
    /**
     * Declared as Object rather than Throwable, so it can hold any value; nothing here inspects or
     * rethrows it.
     */
    private Object throwable;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getPage() {
        return page;
    }

    public void setPage(Object page) {
        this.page = page;
    }

    /**
     * Returns the stored DataBean reference itself, so changes made through it are seen by every
     * holder of this record.
     */
    public DataBean getData() {
        return data;
    }

    /**
     * Stores the reference as given. Passing null clears the data, and later getData calls return
     * null.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    public Object getThrowable() {
        return throwable;
    }

    public void setThrowable(Object throwable) {
        this.throwable = throwable;
    }

    /**
     * Static nested, so it can be created without an outer PatrolQuestionBean, and serializing it
     * writes only its own fields and lists.
     */
    public static class DataBean implements Serializable {

        /**
         * Kept as a String while aResultQuestionId below is an untyped Object, so the two ids need
         * different handling when read.
         */
        private String aResultPageId;
        private String name;
        /**
         * Scores are kept as text. Summing or comparing them needs parsing such as
         * Integer.parseInt or Double.parseDouble, which throw on null or non-numeric text.
         */
        private String totalScore;
        private Object aResultQuestionId;
        private String publishId;
        private String version;
        /**
         * Pages stay in the order supplied; no method here sorts, filters or removes duplicates
         * from them.
         */
        private List<PagesBean> pages;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        /**
         * Under JavaBeans naming, getAResultPageId maps to the property name AResultPageId,
         * because a name whose first two letters are capitals keeps its case, so tools that bind
         * by property name see that spelling.
         */
        public String getAResultPageId() {
            return aResultPageId;
        }

        public void setAResultPageId(String aResultPageId) {
            this.aResultPageId = aResultPageId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(String totalScore) {
            this.totalScore = totalScore;
        }

        /**
         * Returns Object, so the caller decides how to read it; it may be null, a String, a number
         * or any other value that was set.
         */
        public Object getAResultQuestionId() {
            return aResultQuestionId;
        }

        public void setAResultQuestionId(Object aResultQuestionId) {
            this.aResultQuestionId = aResultQuestionId;
        }

        public String getPublishId() {
            return publishId;
        }

        public void setPublishId(String publishId) {
            this.publishId = publishId;
        }

        /**
         * Reads requestQuestions, which is declared below its accessors; a Java field is visible
         * throughout the class body wherever it is written.
         */
        public List<RequestQuestionsBean> getRequestQuestions() {
            return requestQuestions;
        }

        public void setRequestQuestions(List<RequestQuestionsBean> requestQuestions) {
            this.requestQuestions = requestQuestions;
        }

        /**
         * RequestQuestionsBean entries sit directly under DataBean rather than under a page, and
         * their type carries its own String pageName field.
         */
        private List<RequestQuestionsBean> requestQuestions;

        /**
         * Returns the live list, so adding or removing pages through it changes this DataBean
         * directly.
         */
        public List<PagesBean> getPages() {
            return pages;
        }

        /**
         * Keeps the caller's list rather than a copy, so later changes the caller makes to that
         * list show up here as well.
         */
        public void setPages(List<PagesBean> pages) {
            this.pages = pages;
        }

        /**
         * Static, so a page is built on its own. Its nested QuestionsBean is also static, but that
         * type's ItemBean and Attribute are inner classes.
         */
        public static class PagesBean implements Serializable {

            private String pageId;
            private String url;
            private Object pageModelType;
            /**
             * Primitive int, so an unset value reads as 0 rather than null, and a reader cannot
             * tell an unset total from a real zero.
             */
            private int total;
            /**
             * Points to an AnswerBean, a type with no members, so this field only records whether
             * an instance is present.
             */
            private AnswerBean answer;
            private String name;
            private String padUrl;
            private String grsUrl;
            /**
             * Stored as text like totalScore above, and nothing links the two: a page score is
             * never added into DataBean's total by this code.
             */
            private String pageScore;
            /**
             * Primitive boolean, so it starts false and stays false unless setScoreFlag(true) is
             * called.
             */
            private boolean scoreFlag;
            /**
             * Primitive int defaulting to 0; nothing here limits it to any range or set of values.
             */
            private int finished;
            /**
             * Typed as Object while url, padUrl and grsUrl are Strings, so it cannot be read as
             * text without a runtime check.
             */
            private Object urlCZ;

            public Object getUrlCZ() {
                return urlCZ;
            }

            public void setUrlCZ(Object urlCZ) {
                this.urlCZ = urlCZ;
            }

            /**
             * Boolean getter with the is prefix, so JavaBeans tools see the property as scoreFlag.
             */
            public boolean isScoreFlag() {
                return scoreFlag;
            }

            public void setScoreFlag(boolean scoreFlag) {
                this.scoreFlag = scoreFlag;
            }

            /**
             * Returns the raw int as stored; for example, after setFinished(3) it returns 3, since
             * no method clamps or checks it.
             */
            public int getFinished() {
                return finished;
            }

            public void setFinished(int finished) {
                this.finished = finished;
            }

            public String getPageId() {
                return pageId;
            }

            public void setPageId(String pageId) {
                this.pageId = pageId;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public Object getPageModelType() {
                return pageModelType;
            }

            public void setPageModelType(Object pageModelType) {
                this.pageModelType = pageModelType;
            }

            /**
             * Nothing connects total to questions.size(); both are stored separately, so a page
             * with total 5 may hold any number of questions.
             */
            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            /**
             * Returns the AnswerBean or null, and since that type has no members there is nothing
             * further to read from it.
             */
            public AnswerBean getAnswer() {
                return answer;
            }

            public void setAnswer(AnswerBean answer) {
                this.answer = answer;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPadUrl() {
                return padUrl;
            }

            public void setPadUrl(String padUrl) {
                this.padUrl = padUrl;
            }

            public String getGrsUrl() {
                return grsUrl;
            }

            public void setGrsUrl(String grsUrl) {
                this.grsUrl = grsUrl;
            }

            public String getPageScore() {
                return pageScore;
            }

            public void setPageScore(String pageScore) {
                this.pageScore = pageScore;
            }

            public List<QuestionsBean> getQuestions() {
                return questions;
            }

            public void setQuestions(List<QuestionsBean> questions) {
                this.questions = questions;
            }

            /**
             * Declared after its accessors. Its elements are typed QuestionsBean, while
             * summaryQuestions below has a wildcard element type.
             */
            private List<QuestionsBean> questions;
            /**
             * With a wildcard element type, elements can only be read as Object, and nothing
             * except null can be added without an unchecked cast.
             */
            private List<?> summaryQuestions;

            public List<?> getSummaryQuestions() {
                return summaryQuestions;
            }

            /**
             * Accepts a list of any element type, so both a List<String> and a List<QuestionsBean>
             * are valid arguments here.
             */
            public void setSummaryQuestions(List<?> summaryQuestions) {
                this.summaryQuestions = summaryQuestions;
            }

            /**
             * Declares no fields or methods, so a serialized instance carries only its class
             * description.
             */
            public static class AnswerBean implements Serializable {
            }

            /**
             * Static nested type holding one question's layout and answer state. Many members are
             * Object, so readers must check runtime types, while primitive booleans start false
             * and references start null.
             */
            public static class QuestionsBean implements Serializable {

                private String questionId;
                private String name;
                /**
                 * Object here but String in RequestQuestionsBean, so moving a number between the
                 * two types needs a conversion.
                 */
                private Object number;
                private String titleFlag;
                private String type;
                /**
                 * ChoiceBean is an inner class of the outermost PatrolQuestionBean, so each
                 * element must be created through a PatrolQuestionBean instance, even though this
                 * type is static.
                 */
                private List<ChoiceBean> choices;
                private Object columns;
                /**
                 * ItemBean is an inner class of this QuestionsBean, so each item is created as
                 * question.new ItemBean() and refers back to that question.
                 */
                private List<ItemBean> items;
                private Object validators;
                private Object referType;
                private Object referKey;
                private Object itemSize;
                /**
                 * Untyped answer kept apart from the String textAnswer below; neither is derived
                 * from the other, and each changes only through its own setter.
                 */
                private Object answer;
                private Object colCount;
                private String inputType;
                /**
                 * Primitive flag defaulting to false, stored apart from the Object otherText;
                 * setting one never sets the other.
                 */
                private boolean hasOther;
                private Object otherText;
                private Object width;
                private Object promptMessage;
                private boolean bottom;
                private boolean hasTitle;
                private Object title;
                private Object processedTitle;
                private Object fullTitle;
                /**
                 * Only stores the flag; no method here checks that a required question actually
                 * holds an answer.
                 */
                private boolean required;
                private boolean hasComment;
                private boolean horizontalScroll;
                private Object commentText;
                private Object commentrows;
                private Object requiredText;
                private Object size;
                private Object cols;
                private Object visible;
                private Object rowCount;
                private Object customNumber;
                private Object cellType;
                private Object rows;
                private Object isMatrixStandardScore;
                private Object isMatrixTotalScore;
                private Object matrixRuleScore;
                /**
                 * Kept apart from valueChecked below. The two flags are set independently and
                 * nothing here keeps them in step.
                 */
                private boolean ischecked;
                private Object inputVal;
                private Object valueId;
                private boolean valueChecked;
                private Object valueInputVal;
                private Object node;
                private Object defaultAnswer;
                private boolean showInline;
                /**
                 * Held as Object, so it may be null, a Boolean or any other type, and unboxing it
                 * into a boolean needs a runtime check first.
                 */
                private Object isReverseShoose;
                private Object pageName;
                private String textAnswer;
                /**
                 * Integer elements may be null, and unboxing a null element into an int throws
                 * NullPointerException.
                 */
                private List<Integer> reportForm;
                private List<String> imgSrc;
                private List<String> promptMessageSrc;
                /**
                 * Elements are inner Attribute instances, each tied to the QuestionsBean that
                 * created it.
                 */
                private List<Attribute> extendedAttributes;

                /**
                 * Returns the typed String answer, while getAnswer returns the untyped Object
                 * answer.
                 */
                public String getTextAnswer() {
                    return textAnswer;
                }

                public void setTextAnswer(String textAnswer) {
                    this.textAnswer = textAnswer;
                }

                public String getQuestionId() {
                    return questionId;
                }

                public void setQuestionId(String questionId) {
                    this.questionId = questionId;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                /**
                 * Returns Object, so a reader expecting text must check the runtime type before
                 * casting.
                 */
                public Object getNumber() {
                    return number;
                }

                public void setNumber(Object number) {
                    this.number = number;
                }

                public String getTitleFlag() {
                    return titleFlag;
                }

                public void setTitleFlag(String titleFlag) {
                    this.titleFlag = titleFlag;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                /**
                 * Returns the stored list reference itself, so edits made through it reach this
                 * question directly.
                 */
                public List<ChoiceBean> getChoices() {
                    return choices;
                }

                public void setChoices(List<ChoiceBean> choices) {
                    this.choices = choices;
                }

                public Object getColumns() {
                    return columns;
                }

                public void setColumns(Object columns) {
                    this.columns = columns;
                }

                /**
                 * Returns the live list of inner ItemBean objects, or null if setItems was never
                 * called.
                 */
                public List<ItemBean> getItems() {
                    return items;
                }

                public void setItems(List<ItemBean> items) {
                    this.items = items;
                }

                public Object getValidators() {
                    return validators;
                }

                public void setValidators(Object validators) {
                    this.validators = validators;
                }

                public Object getReferType() {
                    return referType;
                }

                public void setReferType(Object referType) {
                    this.referType = referType;
                }

                public Object getReferKey() {
                    return referKey;
                }

                public void setReferKey(Object referKey) {
                    this.referKey = referKey;
                }

                public Object getItemSize() {
                    return itemSize;
                }

                public void setItemSize(Object itemSize) {
                    this.itemSize = itemSize;
                }

                /**
                 * Returns whatever Object was last set, with no conversion; a null result means
                 * either never set or set to null.
                 */
                public Object getAnswer() {
                    return answer;
                }

                public void setAnswer(Object answer) {
                    this.answer = answer;
                }

                public Object getColCount() {
                    return colCount;
                }

                public void setColCount(Object colCount) {
                    this.colCount = colCount;
                }

                public String getInputType() {
                    return inputType;
                }

                public void setInputType(String inputType) {
                    this.inputType = inputType;
                }

                /**
                 * Boolean getter, so JavaBeans tools strip the is prefix and see the property as
                 * hasOther.
                 */
                public boolean isHasOther() {
                    return hasOther;
                }

                public void setHasOther(boolean hasOther) {
                    this.hasOther = hasOther;
                }

                public Object getOtherText() {
                    return otherText;
                }

                public void setOtherText(Object otherText) {
                    this.otherText = otherText;
                }

                public Object getWidth() {
                    return width;
                }

                public void setWidth(Object width) {
                    this.width = width;
                }

                public Object getPromptMessage() {
                    return promptMessage;
                }

                public void setPromptMessage(Object promptMessage) {
                    this.promptMessage = promptMessage;
                }

                public boolean isBottom() {
                    return bottom;
                }

                public void setBottom(boolean bottom) {
                    this.bottom = bottom;
                }

                public boolean isHasTitle() {
                    return hasTitle;
                }

                public void setHasTitle(boolean hasTitle) {
                    this.hasTitle = hasTitle;
                }

                public Object getTitle() {
                    return title;
                }

                public void setTitle(Object title) {
                    this.title = title;
                }

                public Object getProcessedTitle() {
                    return processedTitle;
                }

                public void setProcessedTitle(Object processedTitle) {
                    this.processedTitle = processedTitle;
                }

                public Object getFullTitle() {
                    return fullTitle;
                }

                public void setFullTitle(Object fullTitle) {
                    this.fullTitle = fullTitle;
                }

                /**
                 * Returns only the stored flag, which defaults to false when never set.
                 */
                public boolean isRequired() {
                    return required;
                }

                public void setRequired(boolean required) {
                    this.required = required;
                }

                public boolean isHasComment() {
                    return hasComment;
                }

                public void setHasComment(boolean hasComment) {
                    this.hasComment = hasComment;
                }

                public boolean isHorizontalScroll() {
                    return horizontalScroll;
                }

                public void setHorizontalScroll(boolean horizontalScroll) {
                    this.horizontalScroll = horizontalScroll;
                }

                public Object getCommentText() {
                    return commentText;
                }

                public void setCommentText(Object commentText) {
                    this.commentText = commentText;
                }

                public Object getCommentrows() {
                    return commentrows;
                }

                public void setCommentrows(Object commentrows) {
                    this.commentrows = commentrows;
                }

                public Object getRequiredText() {
                    return requiredText;
                }

                public void setRequiredText(Object requiredText) {
                    this.requiredText = requiredText;
                }

                public Object getSize() {
                    return size;
                }

                public void setSize(Object size) {
                    this.size = size;
                }

                public Object getCols() {
                    return cols;
                }

                public void setCols(Object cols) {
                    this.cols = cols;
                }

                /**
                 * Returns Object rather than boolean, so a null or a Boolean may come back;
                 * Boolean.TRUE.equals(getVisible()) reads it without unboxing a null.
                 */
                public Object getVisible() {
                    return visible;
                }

                public void setVisible(Object visible) {
                    this.visible = visible;
                }

                public Object getRowCount() {
                    return rowCount;
                }

                public void setRowCount(Object rowCount) {
                    this.rowCount = rowCount;
                }

                public Object getCellType() {
                    return cellType;
                }

                public void setCellType(Object cellType) {
                    this.cellType = cellType;
                }

                public Object getCustomNumber() {
                    return customNumber;
                }

                public void setCustomNumber(Object customNumber) {
                    this.customNumber = customNumber;
                }

                /**
                 * Accessors here do not follow field order; this pair handles the last field
                 * declared above.
                 */
                public List<Attribute> getExtendedAttributes() {
                    return extendedAttributes;
                }

                public void setExtendedAttributes(List<Attribute> extendedAttributes) {
                    this.extendedAttributes = extendedAttributes;
                }

                public Object getRows() {
                    return rows;
                }

                public void setRows(Object rows) {
                    this.rows = rows;
                }

                public Object getIsMatrixStandardScore() {
                    return isMatrixStandardScore;
                }

                public void setIsMatrixStandardScore(Object isMatrixStandardScore) {
                    this.isMatrixStandardScore = isMatrixStandardScore;
                }

                public Object getIsMatrixTotalScore() {
                    return isMatrixTotalScore;
                }

                public void setIsMatrixTotalScore(Object isMatrixTotalScore) {
                    this.isMatrixTotalScore = isMatrixTotalScore;
                }

                public Object getMatrixRuleScore() {
                    return matrixRuleScore;
                }

                public void setMatrixRuleScore(Object matrixRuleScore) {
                    this.matrixRuleScore = matrixRuleScore;
                }

                /**
                 * Under JavaBeans naming the is prefix is stripped, so the property is ischecked,
                 * all lower case, matching the field name.
                 */
                public boolean isIschecked() {
                    return ischecked;
                }

                public void setIschecked(boolean ischecked) {
                    this.ischecked = ischecked;
                }

                public Object getInputVal() {
                    return inputVal;
                }

                public void setInputVal(Object inputVal) {
                    this.inputVal = inputVal;
                }

                public Object getValueId() {
                    return valueId;
                }

                public void setValueId(Object valueId) {
                    this.valueId = valueId;
                }

                /**
                 * Returns only valueChecked, which is never derived from ischecked.
                 */
                public boolean isValueChecked() {
                    return valueChecked;
                }

                public void setValueChecked(boolean valueChecked) {
                    this.valueChecked = valueChecked;
                }

                public Object getValueInputVal() {
                    return valueInputVal;
                }

                public void setValueInputVal(Object valueInputVal) {
                    this.valueInputVal = valueInputVal;
                }

                public Object getNode() {
                    return node;
                }

                public void setNode(Object node) {
                    this.node = node;
                }

                public Object getDefaultAnswer() {
                    return defaultAnswer;
                }

                public void setDefaultAnswer(Object defaultAnswer) {
                    this.defaultAnswer = defaultAnswer;
                }

                public boolean isShowInline() {
                    return showInline;
                }

                public void setShowInline(boolean showInline) {
                    this.showInline = showInline;
                }

                /**
                 * The field is an Object, so its getter uses the get prefix and the property name
                 * is isReverseShoose.
                 */
                public Object getIsReverseShoose() {
                    return isReverseShoose;
                }

                public void setIsReverseShoose(Object isReverseShoose) {
                    this.isReverseShoose = isReverseShoose;
                }

                /**
                 * Object here, while RequestQuestionsBean stores pageName as a String.
                 */
                public Object getPageName() {
                    return pageName;
                }

                public void setPageName(Object pageName) {
                    this.pageName = pageName;
                }

                /**
                 * Returns the list reference itself, so callers that change it change this
                 * question.
                 */
                public List<Integer> getReportForm() {
                    return reportForm;
                }

                public void setReportForm(List<Integer> reportForm) {
                    this.reportForm = reportForm;
                }

                public List<String> getImgSrc() {
                    return imgSrc;
                }

                public void setImgSrc(List<String> imgSrc) {
                    this.imgSrc = imgSrc;
                }

                public List<String> getPromptMessageSrc() {
                    return promptMessageSrc;
                }

                /**
                 * Stores the caller's list directly, with no copy and no null check.
                 */
                public void setPromptMessageSrc(List<String> promptMessageSrc) {
                    this.promptMessageSrc = promptMessageSrc;
                }


                /**
                 * Not static, so every Attribute holds a hidden reference to the QuestionsBean
                 * that created it and is built as question.new Attribute(). Serializing an
                 * Attribute also writes that enclosing question, which is Serializable. Its fields
                 * match ExtendedAttributesBean, but the two types are distinct.
                 */
                public class Attribute implements Serializable {

                    /**
                     * All four fields are free strings. No method links a key to a single value,
                     * so a list of attributes may contain the same key twice.
                     */
                    private String key;
                    private String value;
                    private String comment;
                    private String extValue;

                    public String getComment() {
                        return comment;
                    }

                    public void setComment(String comment) {
                        this.comment = comment;
                    }

                    public String getValue() {
                        return value;
                    }

                    public void setValue(String value) {
                        this.value = value;
                    }

                    /**
                     * Returns the key exactly as set; no trimming or case change is applied.
                     */
                    public String getKey() {
                        return key;
                    }

                    public void setKey(String key) {
                        this.key = key;
                    }

                    public String getExtValue() {
                        return extValue;
                    }

                    public void setExtValue(String extValue) {
                        this.extValue = extValue;
                    }
                }


                /**
                 * Inner class of QuestionsBean, so like Attribute it needs an enclosing question
                 * to be created and is serialized together with that question.
                 */
                public class ItemBean implements Serializable {
                    /**
                     * Plain string with no format check; any text, empty text or null is stored as
                     * given.
                     */
                    private String signature;
                    private String name;
                    private String title;

                    public String getSignature() {
                        return signature;
                    }

                    public void setSignature(String signature) {
                        this.signature = signature;
                    }

                    public String getName() {
                        return name;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }
                }
            }
        }

        /**
         * Static type carrying the same set of field names as QuestionsBean. It differs in types:
         * number and pageName are Strings, choices and items are untyped Object, and extended
         * attributes use the static ExtendedAttributesBean.
         */
        public static class RequestQuestionsBean implements Serializable {

            private String questionId;
            private String name;
            /**
             * String here, where QuestionsBean uses Object, so text written here can be read back
             * without a cast.
             */
            private String number;
            private String titleFlag;
            private String type;
            /**
             * Untyped Object rather than a list of ChoiceBean, so a reader must check and cast
             * before iterating.
             */
            private Object choices;
            private Object columns;
            /**
             * Untyped Object rather than a list of ItemBean, so no enclosing question is needed to
             * fill it.
             */
            private Object items;
            private Object validators;
            private Object referType;
            private Object referKey;
            private Object itemSize;
            private Object answer;
            private Object colCount;
            private String inputType;
            private boolean hasOther;
            private Object otherText;
            private Object width;
            private Object promptMessage;
            private boolean bottom;
            private boolean hasTitle;
            private Object title;
            private Object processedTitle;
            private Object fullTitle;
            private boolean required;
            private boolean hasComment;
            private boolean horizontalScroll;
            private Object commentText;
            private Object commentrows;
            private Object requiredText;
            private Object size;
            private Object cols;
            private Object visible;
            private Object rowCount;
            private Object customNumber;
            private Object cellType;
            private Object rows;
            private Object isMatrixStandardScore;
            private Object isMatrixTotalScore;
            private Object matrixRuleScore;
            private boolean ischecked;
            private Object inputVal;
            private Object valueId;
            private boolean valueChecked;
            private Object valueInputVal;
            private Object node;
            private Object defaultAnswer;
            private boolean showInline;
            private Object isReverseShoose;
            /**
             * String here, while QuestionsBean keeps pageName as Object.
             */
            private String pageName;
            private List<Integer> reportForm;
            private List<String> imgSrc;
            private List<String> promptMessageSrc;
            /**
             * Elements are static ExtendedAttributesBean objects, so they need no enclosing
             * instance, unlike QuestionsBean's Attribute list.
             */
            private List<ExtendedAttributesBean> extendedAttributes;

            public String getQuestionId() {
                return questionId;
            }

            public void setQuestionId(String questionId) {
                this.questionId = questionId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getNumber() {
                return number;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public String getTitleFlag() {
                return titleFlag;
            }

            public void setTitleFlag(String titleFlag) {
                this.titleFlag = titleFlag;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            /**
             * Returns whatever Object was set, so a List, a single value or null may come back.
             */
            public Object getChoices() {
                return choices;
            }

            public void setChoices(Object choices) {
                this.choices = choices;
            }

            public Object getColumns() {
                return columns;
            }

            public void setColumns(Object columns) {
                this.columns = columns;
            }

            /**
             * Returns Object, not a list, so iterating needs an instanceof check and cast first.
             */
            public Object getItems() {
                return items;
            }

            public void setItems(Object items) {
                this.items = items;
            }

            public Object getValidators() {
                return validators;
            }

            public void setValidators(Object validators) {
                this.validators = validators;
            }

            public Object getReferType() {
                return referType;
            }

            public void setReferType(Object referType) {
                this.referType = referType;
            }

            public Object getReferKey() {
                return referKey;
            }

            public void setReferKey(Object referKey) {
                this.referKey = referKey;
            }

            public Object getItemSize() {
                return itemSize;
            }

            public void setItemSize(Object itemSize) {
                this.itemSize = itemSize;
            }

            public Object getAnswer() {
                return answer;
            }

            public void setAnswer(Object answer) {
                this.answer = answer;
            }

            public Object getColCount() {
                return colCount;
            }

            public void setColCount(Object colCount) {
                this.colCount = colCount;
            }

            public String getInputType() {
                return inputType;
            }

            public void setInputType(String inputType) {
                this.inputType = inputType;
            }

            /**
             * Primitive boolean defaulting to false; JavaBeans tools see the property as hasOther.
             */
            public boolean isHasOther() {
                return hasOther;
            }

            public void setHasOther(boolean hasOther) {
                this.hasOther = hasOther;
            }

            public Object getOtherText() {
                return otherText;
            }

            public void setOtherText(Object otherText) {
                this.otherText = otherText;
            }

            public Object getWidth() {
                return width;
            }

            public void setWidth(Object width) {
                this.width = width;
            }

            public Object getPromptMessage() {
                return promptMessage;
            }

            public void setPromptMessage(Object promptMessage) {
                this.promptMessage = promptMessage;
            }

            public boolean isBottom() {
                return bottom;
            }

            public void setBottom(boolean bottom) {
                this.bottom = bottom;
            }

            public boolean isHasTitle() {
                return hasTitle;
            }

            public void setHasTitle(boolean hasTitle) {
                this.hasTitle = hasTitle;
            }

            public Object getTitle() {
                return title;
            }

            public void setTitle(Object title) {
                this.title = title;
            }

            public Object getProcessedTitle() {
                return processedTitle;
            }

            public void setProcessedTitle(Object processedTitle) {
                this.processedTitle = processedTitle;
            }

            public Object getFullTitle() {
                return fullTitle;
            }

            public void setFullTitle(Object fullTitle) {
                this.fullTitle = fullTitle;
            }

            /**
             * Returns the stored flag only; nothing here compares it with the answer fields.
             */
            public boolean isRequired() {
                return required;
            }

            public void setRequired(boolean required) {
                this.required = required;
            }

            public boolean isHasComment() {
                return hasComment;
            }

            public void setHasComment(boolean hasComment) {
                this.hasComment = hasComment;
            }

            public boolean isHorizontalScroll() {
                return horizontalScroll;
            }

            public void setHorizontalScroll(boolean horizontalScroll) {
                this.horizontalScroll = horizontalScroll;
            }

            public Object getCommentText() {
                return commentText;
            }

            public void setCommentText(Object commentText) {
                this.commentText = commentText;
            }

            public Object getCommentrows() {
                return commentrows;
            }

            public void setCommentrows(Object commentrows) {
                this.commentrows = commentrows;
            }

            public Object getRequiredText() {
                return requiredText;
            }

            public void setRequiredText(Object requiredText) {
                this.requiredText = requiredText;
            }

            public Object getSize() {
                return size;
            }

            public void setSize(Object size) {
                this.size = size;
            }

            public Object getCols() {
                return cols;
            }

            public void setCols(Object cols) {
                this.cols = cols;
            }

            /**
             * Returns Object, so a null or a Boolean may come back and must be checked before
             * unboxing.
             */
            public Object getVisible() {
                return visible;
            }

            public void setVisible(Object visible) {
                this.visible = visible;
            }

            public Object getRowCount() {
                return rowCount;
            }

            public void setRowCount(Object rowCount) {
                this.rowCount = rowCount;
            }

            public Object getCellType() {
                return cellType;
            }

            public void setCellType(Object cellType) {
                this.cellType = cellType;
            }

            public Object getCustomNumber() {
                return customNumber;
            }

            public void setCustomNumber(Object customNumber) {
                this.customNumber = customNumber;
            }

            public Object getRows() {
                return rows;
            }

            public void setRows(Object rows) {
                this.rows = rows;
            }

            public Object getIsMatrixStandardScore() {
                return isMatrixStandardScore;
            }

            public void setIsMatrixStandardScore(Object isMatrixStandardScore) {
                this.isMatrixStandardScore = isMatrixStandardScore;
            }

            public Object getIsMatrixTotalScore() {
                return isMatrixTotalScore;
            }

            public void setIsMatrixTotalScore(Object isMatrixTotalScore) {
                this.isMatrixTotalScore = isMatrixTotalScore;
            }

            public Object getMatrixRuleScore() {
                return matrixRuleScore;
            }

            public void setMatrixRuleScore(Object matrixRuleScore) {
                this.matrixRuleScore = matrixRuleScore;
            }

            /**
             * The property seen by JavaBeans tools is ischecked, spelled as the field.
             */
            public boolean isIschecked() {
                return ischecked;
            }

            public void setIschecked(boolean ischecked) {
                this.ischecked = ischecked;
            }

            public Object getInputVal() {
                return inputVal;
            }

            public void setInputVal(Object inputVal) {
                this.inputVal = inputVal;
            }

            public Object getValueId() {
                return valueId;
            }

            public void setValueId(Object valueId) {
                this.valueId = valueId;
            }

            public boolean isValueChecked() {
                return valueChecked;
            }

            public void setValueChecked(boolean valueChecked) {
                this.valueChecked = valueChecked;
            }

            public Object getValueInputVal() {
                return valueInputVal;
            }

            public void setValueInputVal(Object valueInputVal) {
                this.valueInputVal = valueInputVal;
            }

            public Object getNode() {
                return node;
            }

            public void setNode(Object node) {
                this.node = node;
            }

            public Object getDefaultAnswer() {
                return defaultAnswer;
            }

            public void setDefaultAnswer(Object defaultAnswer) {
                this.defaultAnswer = defaultAnswer;
            }

            public boolean isShowInline() {
                return showInline;
            }

            public void setShowInline(boolean showInline) {
                this.showInline = showInline;
            }

            public Object getIsReverseShoose() {
                return isReverseShoose;
            }

            public void setIsReverseShoose(Object isReverseShoose) {
                this.isReverseShoose = isReverseShoose;
            }

            /**
             * Returns a String directly, with no cast needed, unlike QuestionsBean's getPageName.
             */
            public String getPageName() {
                return pageName;
            }

            public void setPageName(String pageName) {
                this.pageName = pageName;
            }

            /**
             * Returns the stored list reference, so changes through it affect this request
             * question.
             */
            public List<ExtendedAttributesBean> getExtendedAttributes() {
                return extendedAttributes;
            }

            public void setExtendedAttributes(List<ExtendedAttributesBean> extendedAttributes) {
                this.extendedAttributes = extendedAttributes;
            }

            /**
             * Elements are Integer objects and may be null, so unboxing needs a null check.
             */
            public List<Integer> getReportForm() {
                return reportForm;
            }

            public void setReportForm(List<Integer> reportForm) {
                this.reportForm = reportForm;
            }

            public List<String> getImgSrc() {
                return imgSrc;
            }

            public void setImgSrc(List<String> imgSrc) {
                this.imgSrc = imgSrc;
            }

            public List<String> getPromptMessageSrc() {
                return promptMessageSrc;
            }

            public void setPromptMessageSrc(List<String> promptMessageSrc) {
                this.promptMessageSrc = promptMessageSrc;
            }

            /**
             * Same four String fields as Attribute, but static, so it needs no enclosing question
             * and serializes on its own. Moving values between the two types means copying them
             * field by field.
             */
            public static class ExtendedAttributesBean implements Serializable {

                private String key;
                private String value;
                private String comment;
                private String extValue;

                public String getComment() {
                    return comment;
                }

                public void setComment(String comment) {
                    this.comment = comment;
                }

                /**
                 * Returns the value exactly as set, or null when never set.
                 */
                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }

                public String getKey() {
                    return key;
                }

                public void setKey(String key) {
                    this.key = key;
                }

                public String getExtValue() {
                    return extValue;
                }

                public void setExtValue(String extValue) {
                    this.extValue = extValue;
                }
            }
        }
    }

    /**
     * Inner class of PatrolQuestionBean rather than of QuestionsBean, so each choice is created as
     * root.new ChoiceBean(), and serializing a choice also writes that whole PatrolQuestionBean
     * with its data tree.
     */
    public class ChoiceBean implements Serializable {
        private String value;
        private String text;
        /**
         * The four primitive flags here start false and change only through their own setters.
         */
        private boolean isshowScore;
        private boolean isTk;
        private boolean isScore;
        /**
         * Package-private rather than private, so code in the same package can read or write it
         * without going through isChecked or setChecked.
         */
        boolean checked;
        private boolean isDefaultCheck;

        /**
         * Returns checked as stored; it is not derived from isDefaultCheck.
         */
        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        /**
         * Getter named isIsTk, so JavaBeans tools strip one is and see the property as isTk.
         */
        public boolean isIsTk() {
            return isTk;
        }

        public void setIsTk(boolean isTk) {
            this.isTk = isTk;
        }

        /**
         * Getter named isIsScore, so the property seen by JavaBeans tools is isScore.
         */
        public boolean isIsScore() {
            return isScore;
        }

        public void setIsScore(boolean isScore) {
            this.isScore = isScore;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * Getter named isIsshowScore, so JavaBeans tools report the property as isshowScore.
         */
        public boolean isIsshowScore() {
            return isshowScore;
        }

        public void setIsshowScore(boolean isshowScore) {
            this.isshowScore = isshowScore;
        }

        /**
         * Value is text, so comparing choices means string equals, and a null value is kept as is.
         */
        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Kept apart from checked. For example, after setIsDefaultCheck(true) alone, isChecked
         * still returns false until setChecked(true) is called.
         */
        public boolean isIsDefaultCheck() {
            return isDefaultCheck;
        }

        public void setIsDefaultCheck(boolean isDefaultCheck) {
            this.isDefaultCheck = isDefaultCheck;
        }
    }
}
