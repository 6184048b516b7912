// Stand-in for com.tencent.aai.auth.LocalCredentialProvider (Tencent Cloud real-time speech recognition SDK, aar download only,
// not served by any registry). Holds the secret key that signs requests.
package com.tencent.aai.auth;

public class LocalCredentialProvider {
    private final String secretKey;

    public LocalCredentialProvider(String secretKey) {
        this.secretKey = secretKey;
    }
}
