/*
 * Serializable request envelope: an outer flag string plus a RequestJsonBean that carries the
 * business payload of type T along with request type, server version and session id strings. Both
 * classes are plain holders with no checks, so null fields are kept as given.
 */
package com.norretia.androidbase.net;

import java.io.Serializable;

public class BaseRequest<T> implements Serializable {

    private String inputDesFlag;
    private RequestJsonBean<T> requestJson;

    public BaseRequest(String inputDesFlag, RequestJsonBean<T> requestJson) {
        this.inputDesFlag = inputDesFlag;
        this.requestJson = requestJson;
    }

    public String getInputDesFlag() {
        return inputDesFlag;
    }

    public void setInputDesFlag(String inputDesFlag) {
        this.inputDesFlag = inputDesFlag;
    }

    /**
     * These two accessors use the raw RequestJsonBean type, so the payload type T is not checked
     * when going through them.
     */
    public RequestJsonBean getRequestJson() {
        return requestJson;
    }

    public void setRequestJson(RequestJsonBean requestJson) {
        this.requestJson = requestJson;
    }

    public static class RequestJsonBean<T> implements Serializable {
        /**
         * Arguments are stored as given, with reqData going into reqBizInfo, so later changes to
         * the caller's payload object show in this request.
         */
        public RequestJsonBean(T reqData, String requestType, String serverVersion, String sessionId) {
            this.reqBizInfo = reqData;
            this.requestType = requestType;
            this.serverVersion = serverVersion;
            this.sessionId = sessionId;
        }
        private T reqBizInfo;
        private String requestType;
        private String serverVersion;
        private String sessionId;

        public T getReqBizInfo() {
            return reqBizInfo;
        }

        public void setReqBizInfo(T reqBizInfo) {
            this.reqBizInfo = reqBizInfo;
        }

        public String getRequestType() {
            return requestType;
        }

        public void setRequestType(String requestType) {
            this.requestType = requestType;
        }

        public String getServerVersion() {
            return serverVersion;
        }

        public void setServerVersion(String serverVersion) {
            this.serverVersion = serverVersion;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }
    }
}
