package com.norretia.lcsa.evaluatetool.bean;

import java.io.Serializable;

/**
 * A trigger of the template: when the question triggerId has the answer value, the listed questions (each {"questionId": ...}) show.
 */
public class TriggerBean implements Serializable {
    private String triggerId;
    private String value;
    private java.util.List<com.google.gson.JsonObject> questions;

    public String getTriggerId() {
        return triggerId;
    }

    public void setTriggerId(String triggerId) {
        this.triggerId = triggerId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public java.util.List<com.google.gson.JsonObject> getQuestions() {
        return questions;
    }

    public void setQuestions(java.util.List<com.google.gson.JsonObject> questions) {
        this.questions = questions;
    }
}
