// Stand-in for com.tencent.aai.exception.ClientException (Tencent Cloud real-time speech recognition SDK, aar download only,
// not served by any registry). An error of the client side / of the server side.
package com.tencent.aai.exception;

public class ClientException extends Exception {
    private final int code;

    public ClientException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ClientException{code=" + code + ", message=" + getMessage() + "}";
    }
}
