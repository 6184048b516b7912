package com.norretia.lcsa.lcsap.evaluate.bean;

import java.io.Serializable;

/**
 * The state of one answered question of an evaluation: its number ("17-5"), title and status
 * ("0" unfinished), read from the answers of EvaluateTaskResp by field name.
 */
public class AbstractBean implements Serializable {
    private String number;
    private String title;
    private String status;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
