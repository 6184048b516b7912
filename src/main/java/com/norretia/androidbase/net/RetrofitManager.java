/*
 * Builds one shared OkHttp client and Retrofit instance for the app's API, and supplies static
 * helpers that turn objects and files into request bodies. getInstance lazily creates the
 * singleton. Its constructor configures OkHttp with headers, timeouts, certificate and hostname
 * checks, then binds Retrofit to the static baseUrl. setNewBaseUrl can later rebuild Retrofit on
 * the same client. Service interfaces come from createService, create or createBaseApi. The
 * multipart helpers attach device and session fields around uploaded files, and getRequestBody
 * wraps business parameters in a common envelope, logs it without the session id and sends it
 * DES-encrypted as JSON.
 */
package com.norretia.androidbase.net;

import android.os.Build;

import com.google.gson.Gson;
import com.socks.library.KLog;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.common.des.Des;
import com.norretia.androidbase.net.converter.GsonConverterFactory;
import com.norretia.androidbase.utils.AppTools;
import com.norretia.androidbase.utils.CommonUtil;
import com.norretia.androidbase.utils.GsonUtil;
import com.norretia.androidbase.utils.TokenManager;
import com.norretia.trtc.net.SafeX509TrustManager;

import java.io.File;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitManager {
    /**
     * Computed once when the class loads, so it takes whatever getHost returns at that moment.
     * Only setNewBaseUrl changes it afterwards, and getServerType reads it.
     */
    private static String baseUrl = getBaseUrl();

    /**
     * Joins the host with the fixed "/s/standard/" path. Retrofit rejects a base URL without a
     * trailing slash, and relative endpoint paths resolve under this one.
     */
    public static String getBaseUrl() {
        return getHost() +"/s/standard/";
    }

    public static String getHost(){
      return HttpConstant.API_HOST_RELEASE;
    }

    /**
     * Derives the video host from the API host. A host containing "lcsatest" maps to the debug
     * host, and any other host maps to the release video host. Because getHost always returns the
     * release constant, the result depends only on whether that constant contains the marker.
     */
    public static String getVideoHost(){

        if (getHost().contains("lcsatest"))return HttpConstant.API_HOST_DEBUG;
        return HttpConstant.API_VIDEO_HOST_RELEASE;
    }

    private OkHttpClient okHttpClient;
    private Retrofit retrofit;

    /**
     * Private, so getInstance is the only way to obtain an instance. retrofit is an instance field
     * and is still null here, so the branch always runs. The OkHttp client must be built first
     * because the Retrofit builder receives it through client().
     */
    private RetrofitManager() {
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

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile RetrofitManager ourInstance;

    /**
     * The first check avoids locking once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from each building their own instance.
     */
    public static RetrofitManager getInstance() {
        if (ourInstance == null) {
            synchronized (RetrofitManager.class) {
                if (ourInstance == null)
                    ourInstance = new RetrofitManager();
            }
        }
        return ourInstance;
    }

    /**
     * Classifies the server by an exact string match on the current base URL. The test constant
     * gives "test" and the listed UAT address gives "uat". Anything else gives "release",
     * including a URL that differs from one of these only by a missing trailing slash.
     */
    public String getServerType() {
        if (baseUrl.equals(HttpConstant.API_BASE_URL)) {
            return "test";
        } else if (baseUrl.equals("http://uat-server.example:443/s/standard/")) {
            return "uat";
        } else {
            return "release";
        }
    }

    /**
     * 设置新的url
     *
     * @param baseUrl
     */
    public void setNewBaseUrl(String baseUrl) {
        // Writes the static field, so getServerType sees the new URL too. The existing client is
        // reused and only Retrofit is rebuilt. Service proxies created earlier stay bound to the
        // old Retrofit and its URL, so callers must create their services again. The URL needs a
        // trailing slash, or the Retrofit builder throws.
        RetrofitManager.baseUrl = baseUrl;
        if (okHttpClient == null) {
            initOkHttp();
        }
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build();
    }

    /**
     * 创建服务接口实体
     */
    public <T> T createService(Class<T> service) {
        // Rejects null with a RuntimeException before it reaches Retrofit.
        if (service == null) {
            throw new RuntimeException("Api service is null!");
        }
        return retrofit.create(service);
    }

    /**
     * 初始化okHttp
     */
    private void initOkHttp() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

        httpClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // 获取request
                Request request = chain.request();

                // 更新的url
                HttpUrl url = request.url()
                        .newBuilder()
                        .build();

                return chain.proceed(request
                        .newBuilder()
                        .url(url)
                        .build());
            }
        });


        //此处添加了统一的请求头
        httpClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Sets Content-Type to JSON with UTF-8 on every request that passes through,
                // replacing any header of that name the request already had. The method and body
                // are carried over unchanged.
                Request request = chain.request();
                return chain.proceed(request.newBuilder()
                        .header("Content-Type", "application/json;charset=utf-8")
                        .method(request.method(), request.body())
                        .build());
            }
        });

        //连接超时
        httpClientBuilder.connectTimeout(20, TimeUnit.SECONDS);
        //读取超时
        httpClientBuilder.readTimeout(5 * 60, TimeUnit.SECONDS);
        //写入超时
        httpClientBuilder.writeTimeout(5 * 60, TimeUnit.SECONDS);
        // With retries off, a failed connection reaches the caller as an IOException and is not
        // silently attempted again.
        httpClientBuilder.retryOnConnectionFailure(false);
        /**********************************https 证书管理***********************************************/
        //此处添加信任证书,使用系统默认证书校验
        httpClientBuilder.sslSocketFactory(new SSL(new TrustAllCerts()), new TrustAllCerts());
        //只接受列表中的主机名
        httpClientBuilder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                for (String host : HttpConstant.verifyHostNameArray) {
                    if (host.contains(hostname)) {
                        return true;
                    }
                }

                return false;

            }
        });
        //初始化okHttpClient
        okHttpClient = httpClientBuilder.build();
    }

    public class TrustAllCerts implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Server chains are validated by delegating to SafeX509TrustManager. Any
            // CertificateException it throws propagates and aborts the handshake.
            new SafeX509TrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * Does the same as createService, but without the null check.
     */
    public <T> T create(final Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * Delegates to create, so the returned service uses whichever Retrofit instance is current at
     * the time of the call.
     */
    public <T> T createBaseApi(final Class<T> service) {
        return create(service);
    }

    /**
     * Uses a fresh Gson with default settings rather than GsonUtil, so null fields are left out of
     * the JSON. The body is labelled as JSON with UTF-8.
     */
    public static <T> RequestBody buildRequest(T requestBean) {
        Gson gson = new Gson();
        String json = gson.toJson(requestBean);
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
    }

    /**
     * Each toRequestBodyOf helper wraps the file with a fixed media type. The type is chosen by
     * which helper the caller picks, not read from the file's contents.
     */
    public static RequestBody toRequestBodyOfText(File file) {
        return RequestBody.create(MediaType.parse("text/plain"), file);
    }

    public static RequestBody toRequestBodyOfImage(File file) {
        return RequestBody.create(MediaType.parse("image/*"), file);
    }

    public static RequestBody toRequestBodyOfVideo(File file) {
        return RequestBody.create(MediaType.parse("video/mp4"), file);
    }

    public static RequestBody toRequestBodyOfMp3(File file) {
        return RequestBody.create(MediaType.parse("audio/mpeg"), file);
    }

    public static RequestBody toRequestBodyOfZip(File file) {
        return RequestBody.create(MediaType.parse("application/x-zip-compressed"), file);
    }

    public static RequestBody toRequestBodyOfTs(File file) {
        return RequestBody.create(MediaType.parse("video/MP2T"), file);
    }

    /**
     * 拼接请求参数
     */
    public static MultipartBody filesToMultipartBody(String requestType, List<File> files) {
        // The token is read at call time, so a body built before a token change carries the old
        // value. For each file, the full set of form fields is added again, followed by that
        // file's part. Two files therefore give two copies of every field, each group placed
        // before its own file. Every file is sent as video/mp4 whatever its extension. An empty
        // list adds no parts, and OkHttp's build then throws IllegalStateException.
        String session_id = TokenManager.getToken();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        for (File file : files) {
            //参数分别为， 请求key ，文件名称 ， RequestBody
            builder.addFormDataPart("requestType", requestType)
                    .addFormDataPart("serverVersion", "1.0")
                    .addFormDataPart("sessionId", session_id)
                    .addFormDataPart("phoneName", Build.MODEL)
                    .addFormDataPart("sysName", "android")
                    .addFormDataPart("sysVersion", Build.VERSION.RELEASE)
                    .addFormDataPart("file", file.getName(), toRequestBodyOfVideo(file))
                    .build();
        }
        // FORM makes the body multipart/form-data. The builder's default type would be
        // multipart/mixed.
        return builder.setType(MultipartBody.FORM).build();
    }

    /**
     * 上传媒资
     */
    public static MultipartBody filesToMultipartBody(String MediaType, File file) {

        // Sends only the MediaType field and one file part as video/mp4, with no session or device
        // fields.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        //参数分别为， 请求key ，文件名称 ， RequestBody
        builder.addFormDataPart("MediaType", MediaType)
                .addFormDataPart("file", file.getName(), toRequestBodyOfVideo(file))
                .build();

        return builder.setType(MultipartBody.FORM).build();
    }


    /**
     * 上传照片
     */
    public static MultipartBody uploadImage(String requestType, List<File> files) {
        String session_id = TokenManager.getToken();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        for (File file : files) {
            //参数分别为， 请求key ，文件名称 ， RequestBody
            builder.addFormDataPart("requestType", requestType)
                    .addFormDataPart("serverVersion", "1.0")
                    .addFormDataPart("sessionId", session_id)
                    .addFormDataPart("phoneName", Build.MODEL)
                    .addFormDataPart("sysName", "android")
                    .addFormDataPart("sysVersion", Build.VERSION.RELEASE)
                    .addFormDataPart("file", CommonUtil.getUUID(BaseApplication.getContext()) + ".jpg", toRequestBodyOfImage(file))
                    .build();
        }
        return builder.setType(MultipartBody.FORM).build();
    }


    /**
     * 上传文本文件
     *
     * @param sessionId
     * @param requestType
     * @param files
     */
    public static MultipartBody uploadTxt(String sessionId, String requestType, List<File> files) {
        // Unlike uploadImage, the session id comes from the caller rather than TokenManager. Files
        // are named getUUID plus ".txt" and sent as text/plain.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        for (File file : files) {
            //参数分别为， 请求key ，文件名称 ， RequestBody
            builder.addFormDataPart("requestType", requestType)
                    .addFormDataPart("serverVersion", "1.0")
                    .addFormDataPart("sessionId", sessionId)
                    .addFormDataPart("phoneName", Build.MODEL)
                    .addFormDataPart("sysName", "android")
                    .addFormDataPart("sysVersion", Build.VERSION.RELEASE)
                    .addFormDataPart("file", CommonUtil.getUUID(BaseApplication.getContext()) + ".txt", toRequestBodyOfText(file))
                    .build();
        }
        return builder.setType(MultipartBody.FORM).build();
    }

    /**
     * Works like uploadImage but takes the session id from the caller. Each repeated field group
     * gains an addressList field, placed before sysVersion.
     */
    public static MultipartBody uploadImageWithLocation(String sessionId, String requestType, List<File> files, String addressList) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        for (File file : files) {
            //参数分别为， 请求key ，文件名称 ， RequestBody
            builder.addFormDataPart("requestType", requestType)
                    .addFormDataPart("serverVersion", "1.0")
                    .addFormDataPart("sessionId", sessionId)
                    .addFormDataPart("phoneName", Build.MODEL)
                    .addFormDataPart("sysName", "android")
                    .addFormDataPart("addressList", addressList)
                    .addFormDataPart("sysVersion", Build.VERSION.RELEASE)
                    .addFormDataPart("file", CommonUtil.getUUID(BaseApplication.getContext()) + ".jpg", toRequestBodyOfImage(file))
                    .build();
        }
        return builder.setType(MultipartBody.FORM).build();
    }

    /**
     * 拼接请求参数
     */
    public static MultipartBody uploadVideoImage(String sessionId, String requestType, List<File> files) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        for (File file : files) {
            //参数分别为， 请求key ，文件名称 ， RequestBody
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
        return builder.setType(MultipartBody.FORM).build();
    }

    /**
     * 上传zip文件
     *
     * @param sessionId
     * @param requestType
     */
    public static MultipartBody uploadZipFile(String sessionId, String requestType, File file) {

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("requestType", requestType)
                .addFormDataPart("serverVersion", "1.0")
                .addFormDataPart("sessionId", sessionId)
                .addFormDataPart("phoneName", Build.MODEL)
                .addFormDataPart("sysName", "android")
                .addFormDataPart("sysVersion", Build.VERSION.RELEASE);

        // A file whose name does not end in "zip" gets no file part, so the body holds only the
        // six metadata fields.
        if (file.getName().endsWith("zip")) {
            builder.addFormDataPart("file", file.getName(), toRequestBodyOfZip(file));
        }
        builder.build();
        return builder.setType(MultipartBody.FORM).build();
    }

    /**
     * 上传分段媒体文件
     */
    public static MultipartBody uploadTsFile(String requestType, File file, int index, String uuId, String startTime, double fileDuration) {
        // Sends the segment metadata index, fileDuration, startTime and taskId alongside the file.
        // index and fileDuration go through String.valueOf, so 2 and 4.5 arrive as "2" and "4.5".
        String session_id = TokenManager.getToken();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        //参数分别为， 请求key ，文件名称 ， RequestBody
        builder.addFormDataPart("requestType", requestType)
                .addFormDataPart("serverVersion", "1.0")
                .addFormDataPart("sessionId", session_id)
                .addFormDataPart("phoneName", Build.MODEL)
                .addFormDataPart("sysName", "android")
                .addFormDataPart("sysVersion", Build.VERSION.RELEASE)
                .addFormDataPart("index", String.valueOf(index))
                .addFormDataPart("fileDuration", String.valueOf(fileDuration))
                .addFormDataPart("startTime", startTime)
                .addFormDataPart("taskId", uuId);

        // The type field and the media type follow the name suffix, tested in the order mp4, mp3,
        // ts. A name that matches none of them, such as "seg.aac", adds neither a type nor a file
        // part, leaving only the metadata.
        if (file.getName().endsWith("mp4")) {
            builder.addFormDataPart("type", "mp4");
            builder.addFormDataPart("file", file.getName(), toRequestBodyOfVideo(file));
        } else if (file.getName().endsWith("mp3")) {
            builder.addFormDataPart("type", "mp3");
            builder.addFormDataPart("file", file.getName(), toRequestBodyOfMp3(file));
        } else if (file.getName().endsWith("ts")) {
            builder.addFormDataPart("type", "ts");
            builder.addFormDataPart("file", file.getName(), toRequestBodyOfTs(file));
        }
        builder.build();

        return builder.setType(MultipartBody.FORM).build();
    }


    /**
     * 拼接请求参数
     */
    public static MultipartBody filesToMultipartBody(String sessionId, String requestType, String remoteId) {

        // Builds a form with no file part: just requestType, serverVersion, the caller's session
        // id and remoteId.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("requestType", requestType)
                .addFormDataPart("serverVersion", "1.0")
                .addFormDataPart("sessionId", sessionId)
                .addFormDataPart("remoteId", remoteId)
                .build();

        return builder.setType(MultipartBody.FORM).build();
    }

    /**
     * 封装各种请求
     *
     * @param reqBizInfo
     * @param requestType
     */
    public static RequestBody getRequestBody(Map reqBizInfo, String requestType) {
        // Builds a common envelope around reqBizInfo. It holds the token read now, device model
        // and OS version, the app version from BaseApplication's context, and the fixed
        // serverVersion "1.0" and interfaceVersion "2.0". The caller's map is nested as a value,
        // not merged into the envelope.
        String session_id = TokenManager.getToken();
        Map map = new HashMap<String, Object>();
        map.put("requestType", requestType);
        map.put("serverVersion", "1.0");
        map.put("sessionId", session_id);
        map.put("phoneName", Build.MODEL);
        map.put("sysName", "android");
        map.put("appVersion", AppTools.getVersionName(BaseApplication.getContext()));
        map.put("interfaceVersion", "2.0");
        map.put("sysVersion", Build.VERSION.RELEASE);
        map.put("reqBizInfo", reqBizInfo);

        Map map1 = new HashMap<String, Object>();


        // 日志中不输出sessionId
        Map logMap = new HashMap<String, Object>(map);
        logMap.remove("sessionId");
        // KLog prints the remaining envelope as JSON, tagged with requestType.
        KLog.json(requestType, GsonUtil.objectToJson(logMap));

        map1 = new HashMap<String, Object>();
        String reqBizInfoEncrypt = null;
        try {
            // Serializes the whole envelope with GsonUtil, with reqBizInfo nested inside, then
            // DES-encrypts it. If encryption throws, the exception is only printed and execution
            // continues with requestJson still null.
            reqBizInfoEncrypt = Des.encryptDES(GsonUtil.objectToJson(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The outer body carries only requestJson and outputDesFlag "1", posted as JSON through
        // buildRequest.
        map1.put("requestJson", reqBizInfoEncrypt);
        map1.put("outputDesFlag", "1");
        map.put("inputDesFlag", "1");
        return RetrofitManager.buildRequest(map1);

    }

}
