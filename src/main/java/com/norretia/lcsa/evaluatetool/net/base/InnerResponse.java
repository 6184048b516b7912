package com.norretia.lcsa.evaluatetool.net.base;

/**
 * Business reply inside BaseResponse.data: status ("01" success), message and the result data.
 */
public class InnerResponse<T> {
    private String status;
    private String message;
    private T data;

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
}
