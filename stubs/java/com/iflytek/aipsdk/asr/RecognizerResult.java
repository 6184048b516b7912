// Stand-in for the iFlytek AIPSDK (native speech engine + cloud, not served by any registry).
package com.iflytek.aipsdk.asr;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
