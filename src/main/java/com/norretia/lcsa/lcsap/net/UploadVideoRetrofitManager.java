/*
 * Holds one lazily created Retrofit instance for the upload host, plus static helpers that wrap
 * files and values as OkHttp request bodies. getInstance builds the singleton, and its constructor
 * sets up the OkHttp client before handing it to Retrofit. createService, create and createBaseApi
 * then produce API interfaces from it. The multipart builders add caller-supplied session and
 * request-type values, fixed device fields (model, OS name and release) and file parts, and each
 * part's media type comes from the file's name or from the method used.
 */
package com.norretia.lcsa.lcsap.net;

import android.annotation.SuppressLint;
import android.os.Build;

import com.google.gson.Gson;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.converter.GsonConverterFactory;
import com.norretia.androidbase.utils.CommonUtil;
import com.norretia.androidbase.utils.MD5Util;

import java.io.File;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class UploadVideoRetrofitManager {
    /**
     * Read once at class load. Retrofit requires a base URL ending in a slash, and the appended
     * path supplies it.
     */
    private static String baseUrl = System.getProperty("lcsap.api.host", "http://upload.example") + "/live-filepro/live/"; // -Dlcsap.api.host aims the upload at the stand-in server
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile UploadVideoRetrofitManager ourInstance;
    private Retrofit retrofit;
    private OkHttpClient okHttpClient;

    public static String getBaseUrl() {
        return baseUrl;
    }

    private UploadVideoRetrofitManager() {
        // retrofit is always null in a new instance. initOkHttp must run first because the builder
        // reads okHttpClient.
        if (retrofit == null) {
            initOkHttp();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(okHttpClient)
                    .build();
        }
    }

    public static UploadVideoRetrofitManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check, under the
        // lock, stops two threads that both saw null from each building an instance.
        if (ourInstance == null) {
            synchronized (UploadVideoRetrofitManager.class) {
                if (ourInstance == null) {
                    ourInstance = new UploadVideoRetrofitManager();
                }
            }
        }
        return ourInstance;
    }

    public <T> T createService(final Class<T> service) {
        // A null interface fails here with a RuntimeException. create and createBaseApi pass the
        // class straight to Retrofit without this check.
        if (service == null) {
            throw new RuntimeException("Api service is null!");
        }
        return retrofit.create(service);
    }


    public class TrustAllCerts implements X509TrustManager {
        @SuppressLint("TrustAllX509TrustManager")
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {

        }

        @SuppressLint("TrustAllX509TrustManager")
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    private void initOkHttp() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Connecting gets 20 seconds, and reads and writes each get 5 * 60 = 300 seconds. Failed
        // connections are not retried automatically, so callers see the first error.
        clientBuilder.connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(5 * 60, TimeUnit.SECONDS)
                .writeTimeout(5 * 60, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false);
        okHttpClient = clientBuilder.build();
    }

    private SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{new TrustAllCerts()}, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }
        return ssfFactory;
    }


    public <T> T create(Class<T> cls) {
        return retrofit.create(cls);
    }

    public <T> T createBaseApi(Class<T> cls) {
        return create(cls);
    }

    public static <T> RequestBody buildRequest(T paramA) {
        // A new Gson serializes the argument on each call, and the JSON is sent with a UTF-8 JSON
        // media type.
        Gson gson = new Gson();
        String paramAJson = gson.toJson(paramA);

        return RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"), paramAJson);
    }

    public static RequestBody toRequestBodyOfText(String text) {
        return RequestBody.create(MediaType.parse("text/plain"), text);
    }

    public static RequestBody toRequestBodyOfImage(File image) {
        return RequestBody.create(MediaType.parse("image/*"), image);
    }

    public static RequestBody toRequestBodyOfVideo(File video) {
        return RequestBody.create(MediaType.parse("video/mp4"), video);
    }

    public static RequestBody toRequestBodyOfMp3(File audio) {
        return RequestBody.create(MediaType.parse("audio/mpeg"), audio);
    }

    public static RequestBody toRequestBodyOfZip(File zip) {
        return RequestBody.create(MediaType.parse("application/x-zip-compressed"), zip);
    }


    public static RequestBody toRequestBodyOfTs(File video) {
        return RequestBody.create(MediaType.parse("video/MP2T"), video);
    }

    public static MultipartBody filesToMultipartBody(String sessionId, String requestType, List<File> files) {
        MultipartBody.Builder builder = new MultipartBody.Builder();

        // The text fields are added inside the loop, so each file repeats them: with two files,
        // every field appears twice alongside two file parts. The build() ending the chain returns
        // a body that is discarded, and only the final build is returned. An empty list leaves no
        // parts, and OkHttp's build then throws IllegalStateException.
        for (File file : files) {
            builder.addFormDataPart("requestType", requestType)
                    .addFormDataPart("serverVersion", "1.0")
                    .addFormDataPart("sessionId", sessionId)
                    .addFormDataPart("phoneName", Build.MODEL)
                    .addFormDataPart("sysName", "android")
                    .addFormDataPart("sysVersion", Build.VERSION.RELEASE)
                    .addFormDataPart("file", file.getName(), toRequestBodyOfVideo(file))
                    .build();
        }
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }

    /**
     * The body is sent as multipart/form-data. The file
     * name is the MD5 of the original name plus ".mp4".
     */
    public static MultipartBody filesToMultipartBody(String requestType, File file) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // requestType goes under the MediaType field, unlike in the other builders. The part is
        // always labelled video/mp4, whatever the file holds.
        builder.addFormDataPart("MediaType", requestType)
                .addFormDataPart("file", MD5Util.md5ToString(file.getName())+".mp4", toRequestBodyOfVideo(file))
                .build();
        return builder.setType(MultipartBody.FORM).build();
    }

    public static MultipartBody uploadImage(String sessionId, String requestType, List<File> files) {
        MultipartBody.Builder builder = new MultipartBody.Builder();

        for (File file : files) {
            builder.addFormDataPart("requestType", requestType)
                    .addFormDataPart("serverVersion", "1.0")
                    .addFormDataPart("sessionId", sessionId)
                    .addFormDataPart("phoneName", Build.MODEL)
                    .addFormDataPart("sysName", "android")
                    .addFormDataPart("sysVersion", Build.VERSION.RELEASE)
                    .addFormDataPart("file", CommonUtil.getUUID(BaseApplication.getContext()) + ".jpg", toRequestBodyOfImage(file))
                    .build();
        }
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }

    public static MultipartBody uploadVideoImage(String sessionId, String requestType, List<File> files) {
        MultipartBody.Builder builder = new MultipartBody.Builder();

        for (File file : files) {
            builder.addFormDataPart("requestType", requestType)
                    .addFormDataPart("serverVersion", "1.0")
                    .addFormDataPart("sessionId", sessionId)
                    .addFormDataPart("phoneName", Build.MODEL)
                    .addFormDataPart("sysName", "android")
                    .addFormDataPart("sysVersion", Build.VERSION.RELEASE);
            if (file.getName().endsWith("mp4")) {
                builder.addFormDataPart("file", file.getName(), toRequestBodyOfVideo(file));
            } else if (file.getName().endsWith("mp3")) {
                builder.addFormDataPart("file", file.getName(), toRequestBodyOfMp3(file));
            } else {
                builder.addFormDataPart("file", file.getName(), toRequestBodyOfImage(file));
            }
            builder.build();
        }
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }

    public static MultipartBody uploadZipFile(String sessionId, String requestType, File file) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("requestType", requestType)
                .addFormDataPart("serverVersion", "1.0")
                .addFormDataPart("sessionId", sessionId)
                .addFormDataPart("phoneName", Build.MODEL)
                .addFormDataPart("sysName", "android")
                .addFormDataPart("sysVersion", Build.VERSION.RELEASE);
        // A name not ending in zip adds no file part, so the body carries only the six text
        // fields.
        if (file.getName().endsWith("zip")) {
            builder.addFormDataPart("file", file.getName(), toRequestBodyOfZip(file));
        }
        builder.build();
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }

    public static MultipartBody uploadTsFile(String sessionId, String requestType, File file, int index, String remoteId,double fileDuration) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // String.valueOf renders fileDuration in Java's double form, so 6 is sent as 6.0 and 2.5
        // as 2.5. remoteId is sent under the name taskId.
        builder.addFormDataPart("requestType", requestType)
                .addFormDataPart("serverVersion", "1.0")
                .addFormDataPart("sessionId", sessionId)
                .addFormDataPart("phoneName", Build.MODEL)
                .addFormDataPart("sysName", "android")
                .addFormDataPart("sysVersion", Build.VERSION.RELEASE)
                .addFormDataPart("index", String.valueOf(index))
                .addFormDataPart("fileDuration",String.valueOf(fileDuration))
                .addFormDataPart("taskId",remoteId);
        // The type field and file part are added together. For example, segment.ts gets type ts
        // and video/MP2T. A name ending in none of mp4, mp3 or ts leaves both out and sends
        // metadata only.
        if (file.getName().endsWith("mp4")) {
            builder.addFormDataPart("type","mp4");
            builder.addFormDataPart("file", file.getName(), toRequestBodyOfVideo(file));
        } else if (file.getName().endsWith("mp3")) {
            builder.addFormDataPart("type","mp3");
            builder.addFormDataPart("file", file.getName(), toRequestBodyOfMp3(file));
        } else if (file.getName().endsWith("ts")) {
            builder.addFormDataPart("type","ts");
            builder.addFormDataPart("file", file.getName(), toRequestBodyOfTs(file));
        }
        builder.build();
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }



    /**
     * Builds a form with no file part, only the request fields and remoteId. The chained build()
     * result is discarded, and the body returned comes from the final build.
     */
    public static MultipartBody filesToMultipartBody(String sessionId, String requestType, String remoteId) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("requestType", requestType)
                .addFormDataPart("serverVersion", "1.0")
                .addFormDataPart("sessionId", sessionId)
                .addFormDataPart("remoteId", remoteId)
                .build();
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }


}
