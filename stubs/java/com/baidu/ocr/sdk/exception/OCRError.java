// Stand-in for com.baidu.ocr.sdk.exception.OCRError (Baidu OCR SDK, not served by any registry): an
// error answered for an OCR cloud call.
package com.baidu.ocr.sdk.exception;

public class OCRError extends RuntimeException {
    private final int errorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
