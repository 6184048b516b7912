/*
 * Result of filling in one scale: the answers as a Gson JsonObject, a finished flag, and the score
 * and adjustLevel as strings. Unlike the other beans here it is not Serializable.
 */
package com.norretia.lcsa.evaluatetool.bean;

import com.google.gson.JsonObject;

public class EvaluateResultBean {
    private JsonObject scaleAnswer;
    private boolean isFinished; //该量表是否完成
    private String score; //分数
    private String adjustLevel;

    public JsonObject getScaleAnswer() {
        // Returns the stored JsonObject itself, so edits by the caller change this bean's answers.
        return scaleAnswer;
    }

    public void setScaleAnswer(JsonObject scaleAnswer) {
        this.scaleAnswer = scaleAnswer;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getAdjustLevel() {
        return adjustLevel;
    }

    public void setAdjustLevel(String adjustLevel) {
        this.adjustLevel = adjustLevel;
    }
}
