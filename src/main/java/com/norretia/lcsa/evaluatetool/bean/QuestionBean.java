/*
 * Holds one questionnaire question as a serializable bean: its type, numbering, layout flags,
 * answer, visibility, choices, items, rows, columns, result and trigger lists. Most fields are
 * plain get/set pairs, but several flags are derived instead. setExtendedAttributes parses the
 * JSON of a "mobileConfig" attribute into display, paging and answer-check flags, a format object,
 * a relation array and a config key, none of which has a setter. isReadOnly and isTriggerVisible
 * combine several stored flags when read. Custom writeObject/readObject carry the Gson format and
 * relation values through Java serialization as JSON text.
 */
package com.norretia.lcsa.evaluatetool.bean;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norretia.lcsa.evaluatetool.util.EmptyUtils;
import com.norretia.lcsa.evaluatetool.util.GsonUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public class QuestionBean implements Serializable {
    private String type;
    private String inputType;
    private String pageName;
    private int subPageIndex;
    private boolean required;
    private String number;
    private boolean hasOther;
    private boolean horizontalScroll;
    private boolean hasTitle;
    private boolean bottom;
    private boolean hasComment;
    private boolean extract;
    private boolean showInline;
    private String name;
    private String questionId;
    private String titleFlag;
    private boolean ischecked;
    private boolean valueChecked;
    /**
     * Typed as Object, so it accepts any answer shape; serializing this bean with Java
     * serialization requires whatever is stored here to be Serializable too.
     */
    private Object answer;
    private boolean isExtAnswer;
    private boolean readOnly;//只读
    private boolean isFinished;//完成标记
    private boolean isNoAnswer;//不作答
    /**
     * Filled by setExtendedAttributes from the "sleepFlag" key of the mobileConfig JSON, not from
     * a key of its own name.
     */
    private String autoFinishConfig;//互斥模块题目配置
    private boolean relationVisible;
    private boolean triggerVisible;
    private boolean isRemarkHr;//上方是否有分隔线
    /**
     * This flag and the others through hiddenRequire, plus hiddenScore, can only change through
     * setExtendedAttributes, because they have getters but no setters.
     */
    private boolean noDisplay;//不在前端展示
    private boolean finishNoDisplay;//完成后不展示
    private boolean showServerResult;//是否展示服务端返回的结果
    private boolean checkAnswer;//是否校验答案
    private boolean paging;//是否分页
    private boolean jumpEnable;//跳过此题
    private boolean pageResult;//每页设有结果
    private boolean tipSubTitle;//标题tip
    private boolean hiddenRequire;//是否隐藏必填
    //是否合规
    private boolean isLegal;
    //是否有非法答案
    private boolean isAnswerIllegal;
    /**
     * Boxed so that null can mean "never set"; getVisible reports null as visible.
     */
    private Boolean visible;
    private List<TriggerBean> triggerData;
    private String value;
    private ResultBean result;
    private List<String> promptMessageSrc;
    private String promptMessage;
    private String imageBase64;

    private List<ChoiceBean> choices;
    private List<ItemBean> items;
    private List<RowBean> rows;
    private List<ColumnBean> columns;
    private boolean modify;
    private List<Integer> reportForm;
    private List<ExtendedAttributeBean> extendedAttributes;
    private List<ImageBean> files;

    /**
     * Set from the "key" entry of the mobileConfig JSON.
     */
    private String configKey;
    /**
     * Gson types, not Serializable; writeObject and readObject move this field and relation as
     * JSON strings.
     */
    private JsonObject format;
    private JsonArray relation;
    private boolean hiddenScore;//是否在结果页隐藏得分

    /**
     * Package-private, so same-package code can reach it without the accessors; it is written by
     * the default serialization like the other plain fields.
     */
    List<TriggerBean> questionTriggerList;

    public int getSubPageIndex() {
        return subPageIndex;
    }

    public void setSubPageIndex(int subPageIndex) {
        this.subPageIndex = subPageIndex;
    }

    public boolean isJumpEnable() {
        return jumpEnable;
    }

    public boolean isCheckAnswer() {
        return checkAnswer;
    }

    public String getImageBase64() {
        return imageBase64;
    }

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }

    public boolean isExtAnswer() {
        return isExtAnswer;
    }

    public void setExtAnswer(boolean extAnswer) {
        isExtAnswer = extAnswer;
    }

    public List<RowBean> getRows() {
        return rows;
    }

    public void setRows(List<RowBean> rows) {
        this.rows = rows;
    }

    public List<ColumnBean> getColumns() {
        return columns;
    }

    public void setColumns(List<ColumnBean> columns) {
        this.columns = columns;
    }

    public boolean isModify() {
        return modify;
    }

    public void setModify(boolean modify) {
        this.modify = modify;
    }

    public List<ImageBean> getFiles() {
        return files;
    }

    public void setFiles(List<ImageBean> files) {
        this.files = files;
    }

    public Object getAnswer() {
        return answer;
    }

    public void setAnswer(Object answer) {
        this.answer = answer;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    /**
     * Read-only if any of three flags is set, so setReadOnly(false) does not make the question
     * editable while it is finished or marked as not answered. Example: readOnly=false,
     * isFinished=true gives true.
     */
    public boolean isReadOnly() {
        return readOnly || isFinished || isNoAnswer;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * True when either source made the question visible: with relationVisible=true,
     * setTriggerVisible(false) still leaves this returning true.
     */
    public boolean isTriggerVisible() {
        return triggerVisible||relationVisible;
    }

    public void setTriggerVisible(boolean triggerVisible) {
        this.triggerVisible = triggerVisible;
    }

    /**
     * Unboxes only after the null check, so a never-set value cannot throw; only an explicit
     * setVisible(false) hides the question.
     */
    public boolean getVisible() {
        if(visible==null){
            return true;
        }
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public List<TriggerBean> getTriggerData() {
        return triggerData;
    }

    public void setTriggerData(List<TriggerBean> triggerData) {
        this.triggerData = triggerData;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public List<String> getPromptMessageSrc() {
        return promptMessageSrc;
    }

    public void setPromptMessageSrc(List<String> promptMessageSrc) {
        this.promptMessageSrc = promptMessageSrc;
    }

    public String getPromptMessage() {
        return promptMessage;
    }

    public void setPromptMessage(String promptMessage) {
        this.promptMessage = promptMessage;
    }

    public List<ItemBean> getItems() {
        return items;
    }

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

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

    public boolean isHasTitle() {
        return hasTitle;
    }

    public void setHasTitle(boolean hasTitle) {
        this.hasTitle = hasTitle;
    }

    public boolean isBottom() {
        return bottom;
    }

    public void setBottom(boolean bottom) {
        this.bottom = bottom;
    }

    public boolean isHasComment() {
        return hasComment;
    }

    public void setHasComment(boolean hasComment) {
        this.hasComment = hasComment;
    }

    public boolean isExtract() {
        return extract;
    }

    public void setExtract(boolean extract) {
        this.extract = extract;
    }

    public boolean isShowInline() {
        return showInline;
    }

    public void setShowInline(boolean showInline) {
        this.showInline = showInline;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getTitleFlag() {
        return titleFlag;
    }

    public void setTitleFlag(String titleFlag) {
        this.titleFlag = titleFlag;
    }

    public boolean isIschecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

    public boolean isValueChecked() {
        return valueChecked;
    }

    public void setValueChecked(boolean valueChecked) {
        this.valueChecked = valueChecked;
    }

    public List<Integer> getReportForm() {
        return reportForm;
    }

    public void setReportForm(List<Integer> reportForm) {
        this.reportForm = reportForm;
    }

    public List<ExtendedAttributeBean> getExtendedAttributes() {
        return extendedAttributes;
    }

    /**
     * Stores the list, then scans it for "mobileConfig" entries and copies the JSON keys they
     * contain into the derived fields. A null or empty list is stored and changes no flag. A key
     * missing from the JSON leaves its field at its previous value, so a later call never resets
     * flags to false. When several mobileConfig entries exist, later ones override earlier ones
     * for the keys they share.
     */
    public void setExtendedAttributes(List<ExtendedAttributeBean> extendedAttributes) {
        this.extendedAttributes = extendedAttributes;
        if(extendedAttributes != null && extendedAttributes.size() != 0){
            for (int i = 0; i < extendedAttributes.size(); i++) {
                ExtendedAttributeBean extendedAttributeBean = extendedAttributes.get(i);
                // Putting the literal first keeps a null key from throwing, and entries with an
                // empty value are skipped before parsing.
                if ("mobileConfig".equals(extendedAttributeBean.getKey())&&EmptyUtils.isNotEmpty(extendedAttributeBean.getExtValue())) {
                    JsonObject extendedAttribute = GsonUtil.jsonToObject(extendedAttributeBean.getExtValue());
                    // A value that GsonUtil cannot turn into an object comes back null here and is
                    // skipped, so it leaves every flag unchanged.
                    if(extendedAttribute!=null){
                        // Each has() check is what lets absent keys keep the current value instead
                        // of writing the fallback.
                        if(extendedAttribute.has("noDisplay")){
                            noDisplay = GsonUtil.getBoolean(extendedAttribute, "noDisplay",false);
                        }
                        if(extendedAttribute.has("finishNoDisplay")){
                            finishNoDisplay = GsonUtil.getBoolean(extendedAttribute, "finishNoDisplay",false);
                        }
                        if(extendedAttribute.has("showServerResult")){
                            showServerResult = GsonUtil.getBoolean(extendedAttribute, "showServerResult",false);
                        }
                        if(extendedAttribute.has("checkAnswer")){
                            checkAnswer = GsonUtil.getBoolean(extendedAttribute, "checkAnswer",false);
                        }
                        if(extendedAttribute.has("paging")){
                            paging = GsonUtil.getBoolean(extendedAttribute, "paging",false);
                        }
                        if(extendedAttribute.has("jumpEnable")){
                            jumpEnable = GsonUtil.getBoolean(extendedAttribute, "jumpEnable",false);
                        }
                        if(extendedAttribute.has("sleepFlag")){
                            autoFinishConfig = GsonUtil.getString(extendedAttribute, "sleepFlag");
                        }
                        if(extendedAttribute.has("pageResult")){
                            pageResult = GsonUtil.getBoolean(extendedAttribute, "pageResult",false);
                        }
                        if(extendedAttribute.has("tipSubTitle")){
                            tipSubTitle = GsonUtil.getBoolean(extendedAttribute, "tipSubTitle",false);
                        }
                        if(extendedAttribute.has("hiddenRequire")){
                            hiddenRequire = GsonUtil.getBoolean(extendedAttribute, "hiddenRequire",false);
                        }
                        // format and relation hold the parsed Gson objects themselves, which is
                        // why serialization needs the custom handling further down.
                        if(extendedAttribute.has("format")){
                            format = GsonUtil.getJsonObject(extendedAttribute, "format");
                        }
                        if(extendedAttribute.has("relation")){
                            relation = GsonUtil.getJsonArray(extendedAttribute, "relation");
                        }
                        if(extendedAttribute.has("key")){
                            configKey = GsonUtil.getString(extendedAttribute, "key");
                        }
                        if(extendedAttribute.has("hiddenScore")){
                            hiddenScore = GsonUtil.getBoolean(extendedAttribute, "hiddenScore",false);
                        }
                    }
                }
            }
        }

    }

    public boolean isNoAnswer() {
        return isNoAnswer;
    }

    /**
     * Setting this also makes isReadOnly return true.
     */
    public void setNoAnswer(boolean noAnswer) {
        isNoAnswer = noAnswer;
    }

    public List<ChoiceBean> getChoices() {
        return choices;
    }

    public void setChoices(List<ChoiceBean> choices) {
        this.choices = choices;
    }

    public boolean isShowServerResult() {
        return showServerResult;
    }

    public boolean isNoDisplay() {
        return noDisplay;
    }

    public boolean isFinishNoDisplay() {
        return finishNoDisplay;
    }

    public boolean isRemarkHr() {
        return isRemarkHr;
    }

    public void setRemarkHr(boolean remarkHr) {
        isRemarkHr = remarkHr;
    }

    public boolean isPaging() {
        return paging;
    }

    public boolean isFinished() {
        return isFinished;
    }

    /**
     * Setting this also makes isReadOnly return true.
     */
    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    public String getAutoFinishConfig() {
        return autoFinishConfig;
    }

    public boolean isPageResult() {
        return pageResult;
    }

    public boolean isHiddenRequire() {
        return hiddenRequire;
    }


    public boolean isTipSubTitle() {
        return tipSubTitle;
    }

    /**
     * Kept separately from triggerData; the two lists are independent fields, and neither accessor
     * reads or fills the other.
     */
    public List<TriggerBean> getQuestionTriggerList() {
        return questionTriggerList;
    }

    public void setQuestionTriggerList(List<TriggerBean> questionTriggerList) {
        this.questionTriggerList = questionTriggerList;
    }

    public JsonObject getFormat() {
        return format;
    }

    public JsonArray getRelation() {
        return relation;
    }

    // JsonObject and JsonArray are not Serializable: they are written as their JSON text after the
    // other fields. The fields stay non-transient, as Gson skips transient fields.
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Nulls the two Gson fields for the duration of defaultWriteObject so the default
        // mechanism never meets their non-Serializable values.
        JsonObject format = this.format;
        JsonArray relation = this.relation;
        this.format = null;
        this.relation = null;
        try {
            out.defaultWriteObject();
        } finally {
            this.format = format;
            this.relation = relation;
        }
        // Written in a fixed order, format then relation, each as compact JSON text or null;
        // readObject must read them in the same order.
        out.writeObject(format == null ? null : format.toString());
        out.writeObject(relation == null ? null : relation.toString());
    }

    /**
     * Reads the default fields first, then the two strings in write order; a null string stays
     * null, and any other string is parsed back into a Gson object or array.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String format = (String) in.readObject();
        String relation = (String) in.readObject();
        this.format = format == null ? null : GsonUtil.jsonToObject(format);
        this.relation = relation == null ? null : GsonUtil.jsonToJsonArray(relation);
    }

    /**
     * Returns the raw flag, unlike isTriggerVisible, which also folds in triggerVisible.
     */
    public boolean isRelationVisible() {
        return relationVisible;
    }

    public void setRelationVisible(boolean relationVisible) {
        this.relationVisible = relationVisible;
    }


    public String getConfigKey() {
        return configKey;
    }


    public boolean isHiddenScore() {
        return hiddenScore;
    }

    //判断是否合规 flag
    public boolean isLegal() {
        return isLegal;
    }

    public void setLegal(boolean legal) {
        isLegal = legal;
    }

    /**
     * A flag kept alongside isLegal; nothing in this class sets either one from the other.
     */
    public boolean isAnswerIllegal() {
    return isAnswerIllegal;
    }

    public void setAnswerIllegal(boolean answerIllegal) {
    isAnswerIllegal = answerIllegal;
    }

    /**
     * Name, title and value strings for one item of a question; it is a static nested class so it
     * can be created and serialized without a QuestionBean.
     */
    public static class ItemBean implements Serializable{
        private String name;
        private String title;
        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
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
