/*
 * Holds a nested, mutable tree of plain values with no logic beyond getters and setters. A
 * top-level record carries a message, a code and one data node. The data node holds a list of
 * pages, and each page holds lists of questions and summary questions plus an answer node that has
 * no members. Nothing is computed or checked, and every getter returns the stored reference as is,
 * so a list handed out can be changed by the caller and the change shows in this object. Fields
 * typed Object accept any value and start as null, so readers must test and cast them themselves,
 * and no setter has to be called before another.
 */
package com.norretia.lcsa.lcsap.bean;

import java.util.List;

/**
 * Root of the tree; a freshly built instance has every field null until its setters are called.
 */
public class QualityTest {

    /**
     * msg and code are kept as separate strings; nothing here ties one to the other or checks
     * either for null.
     */
    private String msg;
    private String code;
    /**
     * The only link from the root into the rest of the tree; while it is null, no page or question
     * data can be reached from here.
     */
    private DataBean data;
    /**
     * Typed Object, so any value fits, including null; callers have to check its runtime type
     * before using it.
     */
    private Object throwable;
    /**
     * Also untyped; getPage hands back whatever was stored, with no conversion.
     */
    private Object page;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns the same DataBean instance that was set, so edits made through the result change
     * this object's tree.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public Object getThrowable() {
        return throwable;
    }

    public void setThrowable(Object throwable) {
        this.throwable = throwable;
    }

    public Object getPage() {
        return page;
    }

    public void setPage(Object page) {
        this.page = page;
    }

    /**
     * Static nested class, so it can be built without a QualityTest instance; it reaches pages
     * only through its pages list.
     */
    public static class DataBean {

        private String name;
        /**
         * Kept as text, with no format check on set.
         */
        private String publishId;
        /**
         * The score is held as text, not a number, so parse it before any arithmetic and expect
         * null when it was never set.
         */
        private String totalScore;
        private String aResultPageId;
        private String aResultQuestionId;
        /**
         * The wildcard leaves the element type open, so elements can be read only as Object and
         * nothing but null can be added through this reference.
         */
        private List<?> requestQuestions;
        /**
         * Pages kept in list order; null until setPages runs, so check for null before iterating.
         */
        private List<PagesBean> pages;

        /**
         * Under JavaBeans naming the first two letters after get are both capitals, so the
         * property name derived from this accessor stays AResultPageId rather than aResultPageId.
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
         * Same naming case as getAResultPageId: the derived property name keeps its leading
         * capital A.
         */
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

        /**
         * Returns the live list, typed with the same wildcard as the field.
         */
        public List<?> getRequestQuestions() {
            return requestQuestions;
        }

        public void setRequestQuestions(List<?> requestQuestions) {
            this.requestQuestions = requestQuestions;
        }

        public List<PagesBean> getPages() {
            return pages;
        }

        /**
         * Stores the given list without copying it; later changes to the caller's list show up
         * here.
         */
        public void setPages(List<PagesBean> pages) {
            this.pages = pages;
        }

        /**
         * One page of display, scoring and question data; being static, it holds no reference back
         * to a DataBean.
         */
        public static class PagesBean {

            private AnswerBean answer;
            private String name;
            /**
             * padUrl, grsUrl and url are plain strings; no parsing or validation happens on set.
             */
            private String padUrl;
            private String grsUrl;
            /**
             * pageScore is untyped while pageAllScore is text; the two are not linked here, and
             * neither is worked out from the questions.
             */
            private Object pageScore;
            private String pageAllScore;
            /**
             * An int, so an unset value reads as 0 rather than null, and a reader cannot tell an
             * explicit 0 from a value that was never set.
             */
            private int finished;
            private String pageId;
            /**
             * Also defaults to 0; nothing here keeps it equal to the size of questions.
             */
            private int total;
            private String url;
            private Object pageModelType;
            /**
             * Untyped like pageModelType, so a caller must check what was stored before casting.
             */
            private Object urlCZ;
            /**
             * Defaults to false when never set.
             */
            private boolean scoreFlag;
            /**
             * Questions and summary questions are kept in separate lists with no cross-check
             * between them.
             */
            private List<QuestionsBean> questions;
            private List<SummaryQuestionsBean> summaryQuestions;

            public Object getUrlCZ() {
                return urlCZ;
            }

            public void setUrlCZ(Object urlCZ) {
                this.urlCZ = urlCZ;
            }

            /**
             * The boolean getter uses the is prefix, so the bean property name is scoreFlag.
             */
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

            /**
             * Returns the raw int; this class gives no meaning to any particular value.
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
             * Returns the stored list itself, so adding or removing questions through it changes
             * this page.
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
             * Has no fields, so an instance carries no data and can only be present or null on its
             * page.
             */
            public static class AnswerBean {
            }

            /**
             * Pairs a question id with a summary type, both kept as strings and neither checked
             * against the page's questions list.
             */
            public static class SummaryQuestionsBean {
                private String questionId;
                private String summaryQuestionType;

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
             * One question. Almost every field is typed Object, so any value can be stored; type,
             * titleFlag and name are strings, a few flags are primitive booleans that default to
             * false, and three fields are typed lists.
             */
            public static class QuestionsBean {

                private Object pageName;
                /**
                 * Untyped, so a caller must know what was put here before casting it.
                 */
                private Object validators;
                private String type;
                private Object fullTitle;
                /**
                 * Defaults to false; nothing here enforces that a required question has an answer.
                 */
                private boolean required;
                private Object number;
                private Object title;
                /**
                 * rows, columns and cols are separate untyped fields; none is derived from
                 * another.
                 */
                private Object rows;
                private Object columns;
                private Object cellType;
                private Object width;
                private Object size;
                private boolean hasTitle;
                private Object valueId;
                /**
                 * An untyped value on the question itself, separate from the page-level
                 * AnswerBean.
                 */
                private Object answer;
                private Object matrixRuleScore;
                private Object isReverseShoose;
                private String titleFlag;
                private Object items;
                private Object otherText;
                private Object isMatrixTotalScore;
                private Object itemSize;
                private Object visible;
                private boolean ischecked;
                private Object commentrows;
                private boolean horizontalScroll;
                /**
                 * Untyped, so a list of choices, if one is stored, comes back as Object and needs
                 * a cast.
                 */
                private Object choices;
                private Object inputVal;
                private boolean hasOther;
                private boolean hasComment;
                /**
                 * Typed Object here, while SummaryQuestionsBean keeps its questionId as a String,
                 * so comparing the two needs a conversion first; for example, an Integer 5 does
                 * not equal the String "5".
                 */
                private Object questionId;
                private Object referType;
                private Object inputType;
                private Object node;
                private Object defaultAnswer;
                /**
                 * colCount and rowCount are held as Object, so numeric use needs a check and cast;
                 * they are not tied to the size of rows or cols.
                 */
                private Object colCount;
                private boolean showInline;
                private Object processedTitle;
                private Object rowCount;
                private Object isMatrixStandardScore;
                private boolean valueChecked;
                private boolean bottom;
                private Object customNumber;
                private Object valueInputVal;
                private Object promptMessage;
                private Object extendedAttributes;
                private Object referKey;
                private String name;
                private Object cols;

                public Object getValidators() {
                    return validators;
                }

                public void setValidators(Object validators) {
                    this.validators = validators;
                }

                /**
                 * Returns requiredText, which is declared further down; Java lets a method use a
                 * field declared later in the class body, so this compiles and behaves as if the
                 * field came first.
                 */
                public Object getRequiredText() {
                    return requiredText;
                }

                public void setRequiredText(Object requiredText) {
                    this.requiredText = requiredText;
                }

                public Object getReferType() {
                    return referType;
                }

                public void setReferType(Object referType) {
                    this.referType = referType;
                }

                public Object getIsMatrixStandardScore() {
                    return isMatrixStandardScore;
                }

                public void setIsMatrixStandardScore(Object isMatrixStandardScore) {
                    this.isMatrixStandardScore = isMatrixStandardScore;
                }


                /**
                 * Declared after the accessors that use them; neither has an initializer, so their
                 * position does not change behaviour, and both start as null.
                 */
                private Object requiredText;
                private Object commentText;

                /**
                 * Null until setImgSrc is called; the getter then returns that same list object.
                 */
                private List<String> imgSrc;

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public Object getPageName() {
                    return pageName;
                }

                public void setPageName(Object pageName) {
                    this.pageName = pageName;
                }

                public boolean isRequired() {
                    return required;
                }

                public void setRequired(boolean required) {
                    this.required = required;
                }

                public Object getMatrixRuleScore() {
                    return matrixRuleScore;
                }

                public void setMatrixRuleScore(Object matrixRuleScore) {
                    this.matrixRuleScore = matrixRuleScore;
                }

                public Object getNumber() {
                    return number;
                }

                public void setNumber(Object number) {
                    this.number = number;
                }

                /**
                 * The getter keeps the is prefix before has, so the bean property is hasOther.
                 */
                public boolean isHasOther() {
                    return hasOther;
                }

                public void setHasOther(boolean hasOther) {
                    this.hasOther = hasOther;
                }

                public boolean isHorizontalScroll() {
                    return horizontalScroll;
                }

                public void setHorizontalScroll(boolean horizontalScroll) {
                    this.horizontalScroll = horizontalScroll;
                }

                public Object getInputType() {
                    return inputType;
                }

                public void setInputType(Object inputType) {
                    this.inputType = inputType;
                }

                public Object getItemSize() {
                    return itemSize;
                }

                public void setItemSize(Object itemSize) {
                    this.itemSize = itemSize;
                }

                /**
                 * Same pattern as isHasOther: the bean property is hasTitle.
                 */
                public boolean isHasTitle() {
                    return hasTitle;
                }

                public void setHasTitle(boolean hasTitle) {
                    this.hasTitle = hasTitle;
                }

                public Object getDefaultAnswer() {
                    return defaultAnswer;
                }

                public void setDefaultAnswer(Object defaultAnswer) {
                    this.defaultAnswer = defaultAnswer;
                }

                public Object getValueInputVal() {
                    return valueInputVal;
                }

                public void setValueInputVal(Object valueInputVal) {
                    this.valueInputVal = valueInputVal;
                }

                public Object getValueId() {
                    return valueId;
                }

                public void setValueId(Object valueId) {
                    this.valueId = valueId;
                }

                public Object getVisible() {
                    return visible;
                }

                public void setVisible(Object visible) {
                    this.visible = visible;
                }

                public boolean isBottom() {
                    return bottom;
                }

                public void setBottom(boolean bottom) {
                    this.bottom = bottom;
                }

                public Object getProcessedTitle() {
                    return processedTitle;
                }

                public void setProcessedTitle(Object processedTitle) {
                    this.processedTitle = processedTitle;
                }

                public boolean isHasComment() {
                    return hasComment;
                }

                public void setHasComment(boolean hasComment) {
                    this.hasComment = hasComment;
                }

                public Object getNode() {
                    return node;
                }

                public void setNode(Object node) {
                    this.node = node;
                }

                public boolean isShowInline() {
                    return showInline;
                }

                public void setShowInline(boolean showInline) {
                    this.showInline = showInline;
                }

                public Object getSize() {
                    return size;
                }

                public void setSize(Object size) {
                    this.size = size;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public Object getCustomNumber() {
                    return customNumber;
                }

                public void setCustomNumber(Object customNumber) {
                    this.customNumber = customNumber;
                }

                public Object getChoices() {
                    return choices;
                }

                public void setChoices(Object choices) {
                    this.choices = choices;
                }

                public Object getItems() {
                    return items;
                }

                public void setItems(Object items) {
                    this.items = items;
                }

                public Object getIsMatrixTotalScore() {
                    return isMatrixTotalScore;
                }

                public void setIsMatrixTotalScore(Object isMatrixTotalScore) {
                    this.isMatrixTotalScore = isMatrixTotalScore;
                }

                public Object getQuestionId() {
                    return questionId;
                }

                public void setQuestionId(Object questionId) {
                    this.questionId = questionId;
                }

                public Object getColumns() {
                    return columns;
                }

                public void setColumns(Object columns) {
                    this.columns = columns;
                }

                public String getTitleFlag() {
                    return titleFlag;
                }

                public void setTitleFlag(String titleFlag) {
                    this.titleFlag = titleFlag;
                }

                /**
                 * Because the field is ischecked, the getter reads isIschecked and the bean
                 * property is ischecked, all lower case after is.
                 */
                public boolean isIschecked() {
                    return ischecked;
                }

                public void setIschecked(boolean ischecked) {
                    this.ischecked = ischecked;
                }

                public Object getTitle() {
                    return title;
                }

                public void setTitle(Object title) {
                    this.title = title;
                }

                public Object getCommentText() {
                    return commentText;
                }

                public void setCommentText(Object commentText) {
                    this.commentText = commentText;
                }

                public Object getExtendedAttributes() {
                    return extendedAttributes;
                }

                public void setExtendedAttributes(Object extendedAttributes) {
                    this.extendedAttributes = extendedAttributes;
                }

                public Object getReferKey() {
                    return referKey;
                }

                public void setReferKey(Object referKey) {
                    this.referKey = referKey;
                }

                public Object getCommentrows() {
                    return commentrows;
                }

                public void setCommentrows(Object commentrows) {
                    this.commentrows = commentrows;
                }

                public Object getOtherText() {
                    return otherText;
                }

                public void setOtherText(Object otherText) {
                    this.otherText = otherText;
                }

                public Object getRowCount() {
                    return rowCount;
                }

                public void setRowCount(Object rowCount) {
                    this.rowCount = rowCount;
                }

                public Object getCols() {
                    return cols;
                }

                public void setCols(Object cols) {
                    this.cols = cols;
                }

                public Object getFullTitle() {
                    return fullTitle;
                }

                public void setFullTitle(Object fullTitle) {
                    this.fullTitle = fullTitle;
                }

                public Object getIsReverseShoose() {
                    return isReverseShoose;
                }

                public void setIsReverseShoose(Object isReverseShoose) {
                    this.isReverseShoose = isReverseShoose;
                }

                public Object getRows() {
                    return rows;
                }

                public void setRows(Object rows) {
                    this.rows = rows;
                }

                public boolean isValueChecked() {
                    return valueChecked;
                }

                public void setValueChecked(boolean valueChecked) {
                    this.valueChecked = valueChecked;
                }

                public Object getCellType() {
                    return cellType;
                }

                public void setCellType(Object cellType) {
                    this.cellType = cellType;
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

                public Object getWidth() {
                    return width;
                }

                public void setWidth(Object width) {
                    this.width = width;
                }

                public Object getInputVal() {
                    return inputVal;
                }

                public void setInputVal(Object inputVal) {
                    this.inputVal = inputVal;
                }

                public Object getPromptMessage() {
                    return promptMessage;
                }

                public void setPromptMessage(Object promptMessage) {
                    this.promptMessage = promptMessage;
                }


                /**
                 * Elements are boxed Integer, so a null element is possible, and unboxing one to
                 * int would throw NullPointerException.
                 */
                public List<Integer> getReportForm() {
                    return reportForm;
                }

                public void setReportForm(List<Integer> reportForm) {
                    this.reportForm = reportForm;
                }

                /**
                 * Declared between accessors; its placement does not change behaviour, and it
                 * starts as null.
                 */
                private List<Integer> reportForm;
                public List<String> getPromptMessageSrc() {
                    return promptMessageSrc;
                }

                public void setPromptMessageSrc(List<String> promptMessageSrc) {
                    this.promptMessageSrc = promptMessageSrc;
                }

                /**
                 * Stored and returned by reference, like imgSrc.
                 */
                private List<String> promptMessageSrc;

                public List<String> getImgSrc() {
                    return imgSrc;
                }

                public void setImgSrc(List<String> imgSrc) {
                    this.imgSrc = imgSrc;
                }



            }
        }
    }
}
