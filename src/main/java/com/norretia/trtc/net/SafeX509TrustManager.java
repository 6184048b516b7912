/*
 * Checks TLS server certificates by rejecting a null or empty chain and then delegating to the
 * platform's default X509 trust manager. Client certificates are only logged, not checked, and no
 * accepted issuers are advertised. The default manager is looked up again from a
 * TrustManagerFactory on every server check.
 */
package com.norretia.trtc.net;

import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SafeX509TrustManager implements X509TrustManager {
    private static String TAG = "SafeX509TrustManager";

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        Log.i(TAG, "checkClientTrusted");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        // 检验服务端证书：不能为空，并交由系统默认的信任管理器校验
        Log.i(TAG, "checkServerTrusted");
        // These are unchecked IllegalArgumentExceptions rather than CertificateException, so
        // callers that catch only the declared type do not catch them.
        if (chain == null) {
            throw new IllegalArgumentException("check server X509Certificate is null");
        }
        if (chain.length < 1) {
            throw new IllegalArgumentException("check server X509Certificate is empty");
        }
        Log.i(TAG, "chain =====" + chain.length);
        // Throws CertificateException if the chain does not lead to a CA in the system store,
        // which fails the handshake.
        systemTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        //返回空的证书集合
        return new X509Certificate[0];
    }

    // 获取系统默认的 X509 信任管理器
    private static X509TrustManager systemTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted CA store.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        // Reached only when the factory yields no X509 manager.
        throw new CertificateException("no system X509TrustManager");
    }
}
