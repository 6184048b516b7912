/*
 * Callbacks a zip extraction task uses to report start, percentage progress, success and failure.
 */
package com.norretia.androidbase.utils.ZipExtractor;

/**
 * 解压Zip回调
 */

public interface ZipExtractorListener {
    void onStart();

    void onFinish();

    void onFailure(String error);

    void onProgress(int progress);
}
