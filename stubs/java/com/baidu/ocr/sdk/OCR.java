// Stand-in for com.baidu.ocr.sdk.OCR (Baidu OCR SDK: Baidu AI cloud plus a native licence library; not
// served by any registry). Plain stand-in: the cloud can't be reached from here, so asking for the
// access token answers an error, and there is no native licence.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

public class OCR {
    /** Error code answered when the OCR service can't be reached. */
    public static final int ERROR_SERVICE_NOT_AVAILABLE = 283504;

    private static OCR instance;

    public static synchronized OCR getInstance() {
        if (instance == null) instance = new OCR();
        return instance;
    }

    /** Answers onError (on the main thread): the OCR cloud is not available here. */
    public void initAccessToken(final OnResultListener<AccessToken> listener, Context context) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new OCRError(ERROR_SERVICE_NOT_AVAILABLE, "OCR service not available"));
            }
        });
    }

    /** The native licence token: none here. */
    public String getLicense() {
        return null;
    }
}
