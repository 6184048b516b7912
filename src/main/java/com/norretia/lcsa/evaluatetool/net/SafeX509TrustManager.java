/*
 * Validates HTTPS server certificate chains for the OkHttp client: after rejecting a null or empty
 * chain, it hands the check to the platform's default X509 trust manager, so a chain passes only
 * if the system trust store accepts it. Client chains are only logged, and the accepted issuers
 * list is empty.
 */
package com.norretia.lcsa.evaluatetool.net;

import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * https请求安全证书
 */
public class SafeX509TrustManager implements X509TrustManager {

    private static String TAG = "SafeX509TrustManager";

    private X509Certificate serverCert;

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        Log.i(TAG, "checkClientTrusted");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        Log.i(TAG, "checkServerTrusted");

        // Null and empty chains raise IllegalArgumentException, not CertificateException, before
        // the system check runs.
        if (chain == null) {
            throw new IllegalArgumentException("check server X509Certificate is null");
        }

        if (chain.length < 1) {
            throw new IllegalArgumentException("check server X509Certificate is empty");
        }

        Log.i(TAG, "chain ====="+chain.length);
        if (chain.length == 0) {
            Log.i(TAG, "证书=========== 异常 ");
            throw new CertificateException(new SignatureException());
        }else{
            // 由系统默认的信任库校验服务端证书链
            systemTrustManager().checkServerTrusted(chain, authType);
            Log.i(TAG, "证书=========== 正常 ");
        }



    }

    /**
     * Initialising the default factory with a null KeyStore loads the system trust store; a new
     * factory is built on every call, and the first X509TrustManager it offers is returned.
     */
    private static X509TrustManager systemTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Lookup errors are rethrown as CertificateException, so the handshake fails instead
            // of skipping the check.
            throw new CertificateException(e);
        }
        throw new CertificateException("no system X509TrustManager");
    }

    private X509Certificate getServerCert() {

        return serverCert;

    }


    @Override
    public X509Certificate[] getAcceptedIssuers() {
        X509Certificate[] x509Certificates = new X509Certificate[0];
        return x509Certificates;
    }


}
