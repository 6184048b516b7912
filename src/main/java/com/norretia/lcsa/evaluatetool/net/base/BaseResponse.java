package com.norretia.lcsa.evaluatetool.net.base;

/**
 * Outer reply of the server: status ("01" success), message and data; or, when the server
 * encrypts its answer, only responseJson (the DES text of such a reply).
 */
public class BaseResponse<T> {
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
