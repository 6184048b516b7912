/*
 * Wraps an external reply as a message, a success flag and a QualityQuestionsBean payload, all
 * read through plain accessors. Success reads false and Data reads null until set.
 */
package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

public class QualityQuestionExternalBean implements Serializable {
    
    private String Message;
    private QualityQuestionsBean Data;
    private boolean Success;
    
    public String getMessage() {
        return Message;
    }
    
    public void setMessage(String Message) {
        this.Message = Message;
    }
    
    public QualityQuestionsBean getData() {
        return Data;
    }
    
    public void setData(QualityQuestionsBean Data) {
        this.Data = Data;
    }
    
    public boolean isSuccess() {
        return Success;
    }
    
    public void setSuccess(boolean Success) {
        this.Success = Success;
    }
    
}
