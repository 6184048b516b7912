/*
 * Builds one shared Retrofit instance on first use and hands out API service proxies from it, plus
 * static helpers that turn objects, text and files into request bodies. The OkHttp client behind
 * it runs two interceptors in order and uses long read and write timeouts. It restricts HTTPS to
 * the hosts in verifyHostNameArray, and SafeX509TrustManager checks the certificate chains. The
 * base URL is read from EvaluateTool once, when the singleton is built.
 */
package com.norretia.lcsa.evaluatetool.net;

import android.os.Build;

import com.google.gson.Gson;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.norretia.lcsa.evaluatetool.EvaluateTool;
import com.norretia.lcsa.evaluatetool.net.converter.GsonConverterFactory;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;

/**
 * 类描述：封装Retrofit的管理类（单例模式）
 * 使用方式：RetrofitManager.getInstance().create(Api.class);
 */
public class RetrofitManager {

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly constructed
     * manager.
     */
    private static volatile RetrofitManager ourInstance;

    private Retrofit retrofit;

    /**
     * The hostname verifier compares only the host part of each entry and ignores the scheme.
     */
    public static List<String> verifyHostNameArray = Arrays.asList("https://test.service.example","https://service.example");

    private OkHttpClient okHttpClient;
    private static String baseUrl;
    /**
     * Shared by the SSL socket factory and OkHttp's sslSocketFactory call, so both use the same
     * trust checks.
     */
    private SafeX509TrustManager x509TrustManager = new SafeX509TrustManager();

    private RetrofitManager() {
        if (retrofit == null) {
            // The client must exist before the builder below, since it is passed in through
            // client().
            initOkHttp();
            retrofit = new Retrofit.Builder()
                    .baseUrl(EvaluateTool.getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(okHttpClient)
                    .build();
        }
    }

    public static RetrofitManager getInstance() {
        if (ourInstance == null) {
            synchronized (RetrofitManager.class) {
                if (ourInstance == null) {
                    ourInstance = new RetrofitManager();
                }
            }
        }
        return ourInstance;
    }


    private void initOkHttp() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();

                request.method();
                request.headers();
                HttpUrl commonParamsUrl = request.url().newBuilder()
                        .build();
                Request commonParmsRequest = request.newBuilder()
                        .url(commonParamsUrl)
                        .build();
                return chain.proceed(commonParmsRequest);
            }
        });


        // header() replaces any existing Content-Type header rather than adding a second one, and
        // the method and body are carried over unchanged.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                request = request.newBuilder()
                        .header("Content-Type", "application/json;charset=utf-8")
                        .method(request.method(), request.body())
                        .build();
                return chain.proceed(request);
            }
        });
        
        // Connection setup gives up after 20 seconds, while reads and writes get 300 seconds each,
        // and failed connections are not retried.
        builder.connectTimeout(20, TimeUnit.SECONDS);
        builder.readTimeout(300, TimeUnit.SECONDS);
        builder.writeTimeout(300, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(false);

        builder.sslSocketFactory(getSSLSocketFactory(), x509TrustManager);
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // Example: hostname service.example matches the host of the second entry, ignoring
                // case, and must then also pass the platform's default verifier against the
                // certificate; a host that is not listed is rejected without further checks.
                for (String hostName : verifyHostNameArray) {
                    HttpUrl allowedUrl = HttpUrl.parse(hostName);
                    if(allowedUrl != null && allowedUrl.host().equalsIgnoreCase(hostname)){
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                }
               return false;
            }
        });
        okHttpClient = builder.build();
    }

    public SSLSocketFactory getSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            // Builds a TLS context whose only trust manager is the shared SafeX509TrustManager; if
            // any step throws, the method returns null.
            SSLContext sc = SSLContext.getInstance("TLS");
            TrustManager[] trustManagers = new TrustManager[]{x509TrustManager};
            sc.init(null, trustManagers, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }
        return ssfFactory;
    }

    /**
     * 创建相应的请求对象
     */
    public <T> T create(Class<T> service) {
        // Valid only after the constructor has built retrofit, which getInstance guarantees.
        return retrofit.create(service);
    }

    //--------------------------------------------------------------------------------
    public static <T> RequestBody buildRequest(T requestData) {
        // A new Gson serializes the object on each call, and the body carries the same JSON
        // content type that the interceptor sets as a header.
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"),  new Gson().toJson(requestData));
    }

    public static RequestBody toRequestBodyOfText(String text) {
        return RequestBody.create(MediaType.parse("text/plain"), text);
    }

    public static RequestBody toRequestBodyOfImage(File file) {
        return RequestBody.create(MediaType.parse("image/*"), file);
    }

    public static RequestBody toRequestBodyOfVideo(File file) {
        return RequestBody.create(MediaType.parse("video/mp4"), file);
    }

    public static MultipartBody filesToMultipartBody( String sessionId ,String requestType ,List<File> files) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // Each file adds its own copy of the six common form fields and one file part typed
        // video/mp4, so two files give fourteen parts; with an empty list no part is added and
        // OkHttp's build throws.
        for (File file : files) {
            builder.addFormDataPart("requestType",requestType)
                    .addFormDataPart("serverVersion","1.0")
                    .addFormDataPart("sessionId",sessionId)
                    .addFormDataPart("phoneName", Build.MODEL)
                    .addFormDataPart("sysName","android")
                    .addFormDataPart("sysVersion", Build.VERSION.RELEASE)
                    .addFormDataPart("file", file.getName(), toRequestBodyOfVideo(file))
                    .build();
        }

        // The FORM type makes the body multipart/form-data instead of the builder's default
        // multipart/mixed.
        builder.setType(MultipartBody.FORM);

        return builder.build();
    }

    /**
     * Sends the remote id of a stored file as the form field remoteId.
     */
    public static MultipartBody filesToMultipartBody( String sessionId ,String requestType ,String remoteId) {
        MultipartBody.Builder builder = new MultipartBody.Builder();

            // Four text fields only, with no device details and no file part.
            builder.addFormDataPart("requestType",requestType)
                    .addFormDataPart("serverVersion","1.0")
                    .addFormDataPart("sessionId",sessionId)
                    .addFormDataPart("remoteId",remoteId)
                    .build();

        builder.setType(MultipartBody.FORM);

        return builder.build();
    }
}
