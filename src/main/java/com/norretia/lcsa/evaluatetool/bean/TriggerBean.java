package com.norretia.lcsa.evaluatetool.bean;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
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

    // JsonObject is not Serializable: the questions are written as their JSON text after the other
    // fields. The field stays non-transient, as Gson skips transient fields.
    private void writeObject(ObjectOutputStream out) throws IOException {
        java.util.List<com.google.gson.JsonObject> questions = this.questions;
        this.questions = null;
        try {
            out.defaultWriteObject();
        } finally {
            this.questions = questions;
        }
        out.writeObject(questions == null ? null : new com.google.gson.Gson().toJson(questions));
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String questions = (String) in.readObject();
        this.questions = questions == null ? null : new com.google.gson.Gson().fromJson(questions,
                new com.google.gson.reflect.TypeToken<java.util.List<com.google.gson.JsonObject>>() {
                }.getType());
    }
}
