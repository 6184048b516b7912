// Stand-in for com.tencent.aai.exception.ServerException (Tencent Cloud real-time speech recognition SDK, aar download only,
// not served by any registry). An error of the client side / of the server side.
package com.tencent.aai.exception;

public class ServerException extends Exception {
    private final int code;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ServerException{code=" + code + ", message=" + getMessage() + "}";
    }
}
