package com.norretia.androidbase.net;

import java.io.Serializable;

/**
 * The server's outer reply: {status, message, data} or, when the reply is encrypted,
 * {responseJson: DES text of that same object}.
 */
public class BaseResponse<T> implements Serializable {

    private String status;
    private String message;
    private T data;
    private String responseJson;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getResponseJson() {
        return responseJson;
    }

    public void setResponseJson(String responseJson) {
        this.responseJson = responseJson;
    }
}
