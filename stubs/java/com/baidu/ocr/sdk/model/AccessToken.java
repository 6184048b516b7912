// Stand-in for com.baidu.ocr.sdk.model.AccessToken (Baidu OCR SDK, not served by any registry): the
// cloud's access token. Never issued here (see OCR).
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private final String accessToken;

    public AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
