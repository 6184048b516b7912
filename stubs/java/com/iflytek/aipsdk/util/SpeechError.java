// Stand-in for the iFlytek AIPSDK (native speech engine + cloud, not served by any registry).
// An error as the SDK reports it: a code and a description.
package com.iflytek.aipsdk.util;

public class SpeechError {
    /** This stand-in's own code for "the speech engine is not available in this build". */
    public static final int ERROR_ENGINE_NOT_AVAILABLE = 10999;
    public static final String ENGINE_NOT_AVAILABLE = "speech engine not available";

    private final int errorCode;
    private final String description;

    public SpeechError(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? description + " (" + errorCode + ")" : description;
    }
}
