/*
 * Holds a nested tree of plain values and has no behaviour of its own. The root carries
 * identifying strings and a list of pages. Each page carries counts, links, a score flag, a list
 * of questions and a list of summary question references, and each question carries display
 * settings, a list of choices and a list of key and value attributes. Every class only stores what
 * its setters are given and hands it back unchanged from its getters, so any parsing, checking or
 * scoring happens in callers. Every class here implements Serializable, so the whole graph can be
 * written as one unit if every list and Object-typed value placed in it is serializable too.
 */
package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Root of the tree. No serialVersionUID is declared, so Java serialization computes one from the
 * class structure. Adding, removing or retyping a field here, or in any nested class, changes that
 * value, and streams written before the change then fail to read with InvalidClassException.
 */
public class QualityQuestionsBean implements Serializable {

    /**
     * version, name, publishId and the two id fields are plain strings. Nothing here checks their
     * format, and each stays null until its setter runs.
     */
    private String version;
    /**
     * Because the accessors are spelled getAResultPageId and setAResultPageId, the JavaBeans
     * Introspector keeps the two leading capitals and names the property AResultPageId. A tool
     * that derives names by that rule therefore expects that spelling rather than the field name.
     * The same applies to aResultQuestionId.
     */
    private String aResultPageId;
    private String name;
    /**
     * The score is kept as text, so a caller that adds or compares scores must parse it and handle
     * null or non-numeric values itself.
     */
    private String totalScore;
    private String aResultQuestionId;
    private String publishId;
    /**
     * The wildcard type lets any list be stored, but readers get elements only as Object. Through
     * this reference nothing except null can be added, so callers must cast or copy into a typed
     * list.
     */
    private List<?> requestQuestions;
    /**
     * The setter stores the caller's list reference and the getter returns that same reference.
     * Changes made through either side are seen by every holder, and the value is null, not empty,
     * until set.
     */
    private List<PagesBean> pages;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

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

    public String getAResultQuestionId() {
        return aResultQuestionId;
    }

    public void setAResultQuestionId(String aResultQuestionId) {
        this.aResultQuestionId = aResultQuestionId;
    }

    public String getPublishId() {
        return publishId;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    public List<?> getRequestQuestions() {
        return requestQuestions;
    }

    public void setRequestQuestions(List<?> requestQuestions) {
        this.requestQuestions = requestQuestions;
    }

    public List<PagesBean> getPages() {
        return pages;
    }

    public void setPages(List<PagesBean> pages) {
        this.pages = pages;
    }

    /**
     * Static nested class, so a page can be created and used without any enclosing root instance.
     * It is attached only by putting it into the root's pages list.
     */
    public static class PagesBean implements Serializable {

        /**
         * Refers to the empty AnswerBean type, so this field only records whether an answer object
         * is present or null.
         */
        private AnswerBean answer;
        /**
         * total and finished are primitives, so a page whose setter was never called reads 0. A
         * caller cannot tell an unset count from a real zero.
         */
        private int total;
        /**
         * The four link fields are independent. Three are strings and urlCZ is an Object, and none
         * is checked against the others.
         */
        private String padUrl;
        private String grsUrl;
        private int finished;
        private String url;
        private String name;
        private String pageId;
        /**
         * The overall page score is text while pageScore is an untyped Object, so the two can hold
         * differently shaped values. Callers must convert each one separately.
         */
        private String pageAllScore;
        private Object pageScore;
        private Object pageModelType;
        /**
         * A primitive boolean that defaults to false. Its accessor pair is isScoreFlag and
         * setScoreFlag, which gives the bean property the name scoreFlag.
         */
        private boolean scoreFlag;
        private List<QuestionsBean> questions;
        /**
         * Summary entries point at questions only by id string. Nothing here ties them to the
         * questions list, so a caller must keep the two consistent when either list changes.
         */
        private List<SummaryQuestionsBean> summaryQuestions;
        private Object urlCZ;

        /**
         * Declared last among the fields but accessed first. Field and method order has no effect
         * on behaviour or on default serialization.
         */
        public Object getUrlCZ() {
            return urlCZ;
        }

        public void setUrlCZ(Object urlCZ) {
            this.urlCZ = urlCZ;
        }

        public boolean isScoreFlag() {
            return scoreFlag;
        }

        public void setScoreFlag(boolean scoreFlag) {
            this.scoreFlag = scoreFlag;
        }

        public String getPageAllScore() {
            return pageAllScore;
        }

        public void setPageAllScore(String pageAllScore) {
            this.pageAllScore = pageAllScore;
        }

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

        /**
         * An untyped value. A reader must test its runtime type before casting, or a
         * ClassCastException follows when the stored value is not the expected kind.
         */
        public Object getPageModelType() {
            return pageModelType;
        }

        public void setPageModelType(Object pageModelType) {
            this.pageModelType = pageModelType;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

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

        public Object getPageScore() {
            return pageScore;
        }

        public void setPageScore(Object pageScore) {
            this.pageScore = pageScore;
        }

        /**
         * Returns the stored list itself. Sorting or filtering it in place changes the page for
         * every other holder of this object.
         */
        public List<QuestionsBean> getQuestions() {
            return questions;
        }

        public void setQuestions(List<QuestionsBean> questions) {
            this.questions = questions;
        }

        public List<SummaryQuestionsBean> getSummaryQuestions() {
            return summaryQuestions;
        }

        public void setSummaryQuestions(List<SummaryQuestionsBean> summaryQuestions) {
            this.summaryQuestions = summaryQuestions;
        }

        /**
         * Static nested value pair of a question id and a type string. Duplicate ids across
         * entries are allowed because no uniqueness is enforced.
         */
        public static class SummaryQuestionsBean implements Serializable {
            private String summaryQuestionType;
            private String questionId;

            public String getQuestionId() {
                return questionId;
            }

            public void setQuestionId(String questionId) {
                this.questionId = questionId;
            }

            public String getSummaryQuestionType() {
                return summaryQuestionType;
            }

            public void setSummaryQuestionType(String summaryQuestionType) {
                this.summaryQuestionType = summaryQuestionType;
            }
        }

        /**
         * Declares no fields or methods, so a serialized instance carries only its class identity.
         * Any data a caller has in mind for an answer has no place to be kept here.
         */
        public static class AnswerBean implements Serializable {
        }

        /**
         * One question. Most of its fields are typed Object and accept any value, so every reader
         * must check the runtime type before casting.
         */
        public static class QuestionsBean implements Serializable {

            private String questionId;
            private String titleFlag;
            private String name;
            /**
             * Like the other primitive booleans in this class, this reads false until set. An
             * unset flag looks the same as an explicit false.
             */
            private boolean required;
            private String type;
            /**
             * Ordered list of answer choices, stored and returned by reference, and null until
             * set.
             */
            private List<Examination> choices;
            private Object columns;
            private Object items;
            private Object validators;
            private Object referType;
            private Object referKey;
            private Object itemSize;
            /**
             * Holds the question's answer as an untyped Object, which is separate from the
             * page-level AnswerBean field.
             */
            private Object answer;
            private Object colCount;
            private Object inputType;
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
             * Its accessors isIschecked and setIschecked give the bean property the name
             * ischecked, matching the field spelling exactly.
             */
            private boolean ischecked;
            private Object number;
            private boolean hasComment;
            private boolean horizontalScroll;
            private Object commentText;
            private Object commentrows;
            private Object requiredText;
            private Object size;
            private Object cols;
            private Object visible;
            private Object rowCount;
            private Object cellType;
            private Object customNumber;
            /**
             * Elements are instances of the inner class ExtendedAttributesBean, each of which is
             * bound to a QuestionsBean instance.
             */
            private List<ExtendedAttributesBean> extendedAttributes;
            private Object rows;
            /**
             * The three matrix fields are untyped. Whether they hold flags, numbers or text is
             * decided only by whoever fills them.
             */
            private Object isMatrixStandardScore;
            private Object isMatrixTotalScore;
            private Object matrixRuleScore;
            private Object inputVal;
            private Object valueId;
            /**
             * Alongside valueId and valueInputVal, this duplicates the ischecked and inputVal pair
             * in name only. No code here keeps the two sets in step.
             */
            private boolean valueChecked;
            private Object valueInputVal;
            private Object node;
            private Object defaultAnswer;
            private boolean showInline;
            private Object isReverseShoose;
            private Object pageName;
            /**
             * Elements are boxed Integers, so a list may hold null entries. Unboxing such an entry
             * into an int throws NullPointerException.
             */
            private List<Integer> reportForm;
            /**
             * imgSrc and promptMessageSrc are string lists with no format check, stored by
             * reference.
             */
            private List<String> imgSrc;
            private List<String> promptMessageSrc;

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

            public List<Examination> getChoices() {
                return choices;
            }

            public void setChoices(List<Examination> choices) {
                this.choices = choices;
            }

            public Object getColumns() {
                return columns;
            }

            public void setColumns(Object columns) {
                this.columns = columns;
            }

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

            public Object getInputType() {
                return inputType;
            }

            public void setInputType(Object inputType) {
                this.inputType = inputType;
            }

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

            public List<ExtendedAttributesBean> getExtendedAttributes() {
                return extendedAttributes;
            }

            public void setExtendedAttributes(List<ExtendedAttributesBean> extendedAttributes) {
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
             * The getter and setter names come from the field name ischecked, not from a property
             * called checked.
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

            /**
             * Accessor names follow the field spelling exactly, so renaming the field would also
             * rename the bean property seen by name-based tools.
             */
            public Object getIsReverseShoose() {
                return isReverseShoose;
            }

            public void setIsReverseShoose(Object isReverseShoose) {
                this.isReverseShoose = isReverseShoose;
            }

            public Object getPageName() {
                return pageName;
            }

            public void setPageName(Object pageName) {
                this.pageName = pageName;
            }

            /**
             * Returns the live list, so adding to it changes this question directly.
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
             * Static nested class for one choice. It can be built without an enclosing question
             * and added to any question's choices list.
             */
            public static class Examination implements Serializable {

                private String value;
                private String text;
                /**
                 * Two different fields share the base name score: this boolean flag and the score
                 * text below. They are reached through overloaded setters.
                 */
                private boolean isScore;
                private String score;
                /**
                 * The accessor pair isTk and setTk gives the bean property the name tk, although
                 * the field is called isTk.
                 */
                private boolean isTk;
                /**
                 * A boolean defaulting to false, with accessors isIsshowScore and setIsshowScore,
                 * so the property name is isshowScore.
                 */
                private boolean isshowScore;

                public boolean isTk() {
                    return isTk;
                }

                public void setTk(boolean tk) {
                    isTk = tk;
                }

                public String getScore() {
                    return score;
                }

                /**
                 * Overload resolution picks this method for a String argument. For example,
                 * setScore("5") stores the text "5" in score and leaves the boolean flag
                 * untouched.
                 */
                public void setScore(String score) {
                    this.score = score;
                }

                /**
                 * Returns the boolean flag, while getScore returns the text. A JavaBeans-based
                 * tool sees an is-getter and a get-getter of different types under the same
                 * property name score.
                 */
                public boolean isScore() {
                    return isScore;
                }

                /**
                 * Chosen for a boolean argument. For example, setScore(true) sets only the isScore
                 * flag, and score keeps its earlier text or stays null.
                 */
                public void setScore(boolean score) {
                    isScore = score;
                }

                public String getText() {
                    return text;
                }

                public void setText(String text) {
                    this.text = text;
                }

                public boolean isIsshowScore() {
                    return isshowScore;
                }

                public void setIsshowScore(boolean isshowScore) {
                    this.isshowScore = isshowScore;
                }

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }

                /**
                 * Declared after the methods that precede it, which has no effect on behaviour. It
                 * defaults to false, and its accessors give the property the name defaultCheck.
                 */
                private boolean isDefaultCheck;

                public boolean isDefaultCheck() {
                    return isDefaultCheck;
                }

                public void setDefaultCheck(boolean defaultCheck) {
                    isDefaultCheck = defaultCheck;
                }
            }

            /**
             * Not static, so each instance is tied to a QuestionsBean and is created as
             * question.new ExtendedAttributesBean(). Its implicit constructor takes that enclosing
             * question as a hidden parameter, so no no-argument constructor exists. Serializing an
             * attribute also writes the enclosing question, together with all the lists that
             * question holds.
             */
            public class ExtendedAttributesBean implements Serializable{
                /**
                 * Four independent strings: comment, value, key and extValue. No rule here relates
                 * value to extValue or makes key unique within the list.
                 */
                private String comment;
                private String value;
                private String key;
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
                 * Returns the key as stored. A caller searching the list by key must handle null
                 * keys and repeated keys itself.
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

                /**
                 * The setter stores the string as given, so an empty string and null remain
                 * distinct values.
                 */
                public void setExtValue(String extValue) {
                    this.extValue = extValue;
                }
            }
        }
    }
}
