package com.norretia.stubserver;

import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.BaseService;
import com.norretia.androidbase.net.HttpConstant;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.TokenManager;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * For tests that talk to the backend: starts the stand-in server (stubs/server) on a free port with
 * stubs/server/data.json, points the app at it through the host setting, and logs in a stored
 * employee through the app's own RetrofitManager/BaseService, saving the session with TokenManager
 * as LoginActivity does. Stops the server after the test.
 *
 * <pre>
 * &#64;Rule public StubServerRule server = new StubServerRule();              // nurse E1001
 * &#64;Rule public StubServerRule server = new StubServerRule("13800000002", "Care1002"); // manager E1002
 * &#64;Rule public StubServerRule server = StubServerRule.withoutLogin();
 * </pre>
 * server.store() reaches the records (to set them up or check a save), server.login() the log-in
 * reply (token, userCd, orgCd, deptCd, careAreaCd...).
 */
public class StubServerRule extends ExternalResource {
    private final String tel;
    private final String pwd;
    private StubServer server;
    private Map<String, Object> login;

    /** Logs in the nurse E1001 (13800000001 / Care1001). */
    public StubServerRule() {
        this("13800000001", "Care1001");
    }

    public StubServerRule(String tel, String pwd) {
        this.tel = tel;
        this.pwd = pwd;
    }

    public static StubServerRule withoutLogin() {
        return new StubServerRule(null, null);
    }

    @Override
    protected void before() throws Throwable {
        new LocalHostsOnly().before();
        // each test is a newly started app: no tap of an earlier test counts as the last accepted one
        // (the app's clock starts anew in every test, FastClickUtil's static does not)
        java.lang.reflect.Field lastTap = com.norretia.androidbase.utils.FastClickUtil.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, Long.MIN_VALUE / 2);
        // nor does it hold an earlier log-in's authority
        com.norretia.lcsa.lcsap.util.ModuleManager.hashMap.clear();
        com.norretia.lcsa.lcsap.util.ModuleManager.authorityEnable = false;
        // nor are the screens of an earlier test still subscribed to the app's event bus
        for (String table : new String[] {"subscribersByType", "producersByType"}) {
            java.lang.reflect.Field subscribers = com.hwangjr.rxbus.Bus.class.getDeclaredField(table);
            subscribers.setAccessible(true);
            ((Map<?, ?>) subscribers.get(com.hwangjr.rxbus.RxBus.get())).clear();
        }
        // nor does the video-call manager still hold an earlier test's screen, token and polls
        java.lang.reflect.Field calls = com.norretia.trtc.manager.TencentManager.class.getDeclaredField("ourInstance");
        calls.setAccessible(true);
        calls.set(null, null);
        // nor do the preferences the app keeps in statics still hold an earlier test's log-in
        for (Class<?> keeper : new Class<?>[] {com.norretia.trtc.utils.InfoUtils.class,
                com.norretia.lcsa.evaluatetool.util.InfoUtils.class}) {
            for (java.lang.reflect.Field kept : keeper.getDeclaredFields()) {
                if (kept.getType() != android.content.SharedPreferences.class) continue;
                kept.setAccessible(true);
                kept.set(null, null);
            }
        }
        server = StubServer.start(0, StubServer.defaultDataFile());
        String host = server.host();
        System.setProperty(StubServer.HOST_PROPERTY, host);
        // The app's classes stay loaded from test to test: a HttpConstant/RetrofitManager loaded
        // by an earlier test still holds that test's port, so re-point them the app's own way.
        HttpConstant.API_HOST_RELEASE = host;
        HttpConstant.API_VIDEO_HOST_RELEASE = host;
        RetrofitManager.getInstance().setNewBaseUrl(RetrofitManager.getBaseUrl());
        TokenManager.saveToken("");
        if (tel != null) {
            login = logIn(tel, pwd);
        }
    }

    @Override
    protected void after() {
        // A reply still on its way would reach the next test's app (its screens, toasts, token
        // check): cancel the app's calls and let them end while this test's looper still runs.
        for (Class<?> manager : new Class<?>[] {RetrofitManager.class,
                com.norretia.lcsa.evaluatetool.net.RetrofitManager.class,
                com.norretia.lcsa.lcsap.net.UploadVideoRetrofitManager.class}) {
            okhttp3.Dispatcher calls = dispatcher(manager);
            if (calls == null) continue;
            calls.cancelAll();
            for (int i = 0; i < 500 && calls.runningCallsCount() > 0; i++) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        server.stop();
    }

    /** The dispatcher of the client a manager singleton holds, if it was made. */
    private static okhttp3.Dispatcher dispatcher(Class<?> manager) {
        try {
            java.lang.reflect.Field single = manager.getDeclaredField("ourInstance");
            single.setAccessible(true);
            Object instance = single.get(null);
            if (instance == null) return null;
            java.lang.reflect.Field client = manager.getDeclaredField("okHttpClient");
            client.setAccessible(true);
            okhttp3.OkHttpClient c = (okhttp3.OkHttpClient) client.get(instance);
            return c == null ? null : c.dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public StubServer server() {
        return server;
    }

    public Store store() {
        return server.store();
    }

    /** The log-in reply of the employee the rule logged in (null for withoutLogin()). */
    public Map<String, Object> login() {
        return login;
    }

    /** Fetches a captcha and logs in with it; saves and returns the session as the app does. */
    public Map<String, Object> logIn(String tel, String pwd) throws IOException {
        BaseService api = RetrofitManager.getInstance().create(BaseService.class);
        Map<String, Object> ask = new HashMap<>();
        ask.put("type", "verificationCode");
        Map<String, Object> captcha = data(api.getMap(RetrofitManager.getRequestBody(ask, "verificationCodeSP")).execute());
        Map<String, Object> p = new HashMap<>();
        p.put("tel", tel);
        p.put("pwd", pwd);
        p.put("key", captcha.get("key"));
        p.put("validateCode", captcha.get("code"));
        Map<String, Object> reply = data(api.getMap(RetrofitManager.getRequestBody(p, "userMultiLoginP")).execute());
        TokenManager.saveToken((String) reply.get("token"));
        return reply;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(Response<BaseResponse<InnerResponse<Map>>> response) {
        BaseResponse<InnerResponse<Map>> body = response.body();
        InnerResponse<Map> inner = body == null ? null : body.getData();
        if (inner == null || !HttpConstant.CODE_SUCCESS.equals(inner.getStatus())) {
            throw new AssertionError("stand-in server refused: " + (inner != null ? inner.getMessage()
                    : body != null ? body.getStatus() + " " + body.getMessage() : "HTTP " + response.code()));
        }
        return inner.getData();
    }
}
