/*
 * Serializable state of one answer choice: its text, checked and read-only flags, input-field
 * settings and score. Every field keeps its Java default (false, 0 or null) until a setter runs,
 * and the accessors only read and write fields with no validation.
 */
package com.norretia.lcsa.evaluatetool.bean;

import java.io.Serializable;

public class ChoiceBean implements Serializable {
    // ischecked是否选中
    private boolean ischecked;
    // text显示的文本内容
    private String text;
    // isshowScore 是否显示分数
    private boolean isshowScore;
    //value 值的排序
    private String value;
    // isDefaultCheck是否默认输入框不为空
    private boolean isDefaultCheck;
    //readonly:是否只读（即不可编辑）
    private boolean readonly;
    // itemDescription 默认有些是显示的
    private String itemDescription;
    private boolean excluded;

    // hasTag是否需要填充
    private boolean hasTag;
    // inputVal默认输入框需要赋的值
    private String inputVal;
    //input 框输入的最大长度
    private int maxLength;
    //这个题是否显示分数
    private boolean isScore;
    //这一个选择的分数
    private String score;
    private boolean isTk;
    private String tkText;

    public String getTkText() {
        return tkText;
    }

    public void setTkText(String tkText) {
        this.tkText = tkText;
    }

    /**
     * Boolean accessors are named by putting is before the field name, which gives isIsTk,
     * isIsScore and isIschecked; excluded, readonly and hasTag follow the same rule.
     */
    public boolean isIsTk() {
        return isTk;
    }

    public void setIsTk(boolean isTk) {
        this.isTk = isTk;
    }

    /**
     * The score is kept as text, so summing choices needs parsing and a null check for choices
     * never scored.
     */
    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public boolean isIsScore() {
        return isScore;
    }

    public void setIsScore(boolean isScore) {
        this.isScore = isScore;
    }

    public String getInputVal() {
        return inputVal;
    }

    public void setInputVal(String inputVal) {
        this.inputVal = inputVal;
    }

    public boolean isIschecked() {
        return ischecked;
    }

    public void setIschecked(boolean isChecked) {
        this.ischecked = isChecked;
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

    /**
     * The ordering is kept as a String, so numeric order needs parsing: as text "10" sorts before
     * "9".
     */
    public void setValue(String value) {
        this.value = value;
    }

    public boolean isIsDefaultCheck() {
        return isDefaultCheck;
    }

    public void setIsDefaultCheck(boolean isDefaultCheck) {
        this.isDefaultCheck = isDefaultCheck;
    }

    public boolean isReadonly() {
        return readonly;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public boolean isExcluded() {
        return excluded;
    }

    public void setExcluded(boolean excluded) {
        this.excluded = excluded;
    }

    public boolean isHasTag() {
        return hasTag;
    }

    public void setHasTag(boolean hasTag) {
        this.hasTag = hasTag;
    }

    /**
     * maxLength is a plain int, so an unset value reads as 0 rather than null.
     */
    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }
}
