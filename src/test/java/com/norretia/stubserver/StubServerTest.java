package com.norretia.stubserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.norretia.androidbase.bean.UserInfo;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.BaseService;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.utils.TokenManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;

/** The stand-in backend answering the app's own request code (RetrofitManager, BaseService, CommonCallback). */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest {
    @Rule public StubServerRule server = new StubServerRule();
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** What a CommonCallback was told. */
    static final class Outcome<T> {
        volatile boolean done;
        volatile T data;
        volatile String status;
        volatile String error;
    }

    public static final class TokenFailListener {
        volatile String message;

        @Subscribe(tags = {@Tag("tokenFail")})
        public void onTokenFail(String message) {
            this.message = message;
        }
    }

    private static BaseService api() {
        return RetrofitManager.getInstance().create(BaseService.class);
    }

    private static Map<String, Object> biz(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static <T> Outcome<T> enqueue(Call<BaseResponse<InnerResponse<T>>> call) {
        final Outcome<T> o = new Outcome<>();
        call.enqueue(new CommonCallback<T>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<T>>> c, T response) {
                o.data = response;
                o.status = "01";
                o.done = true;
            }

            @Override
            public void onFailure(String error) {
                o.error = error;
            }

            @Override
            public void onFailureStatus(String status, String error) {
                o.status = status;
                o.error = error;
                o.done = true;
            }
        });
        await(() -> o.done);
        return o;
    }

    private static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no answer in time", condition.getAsBoolean());
    }

    private Map captcha() {
        return enqueue(api().getMap(RetrofitManager.getRequestBody(biz("type", "verificationCode"), "verificationCodeSP"))).data;
    }

    private Outcome<Map> logIn(String tel, String pwd, Map captcha, String code) {
        return enqueue(api().getMap(RetrofitManager.getRequestBody(
                biz("tel", tel, "pwd", pwd, "key", captcha.get("key"), "validateCode", code), "userMultiLoginP")));
    }

    @Test
    public void storedEmployeeLogsInAndGetsASession() {
        Map captcha = captcha();
        Outcome<Map> o = logIn("13800000002", "Care1002", captcha, (String) captcha.get("code"));
        assertEquals("Y", o.data.get("isSuccess"));
        assertEquals("E1002", o.data.get("userCd"));
        assertEquals("示范护理院", o.data.get("orgName"));
        assertEquals("二病区", o.data.get("careAreaName"));
        assertNotNull(server.store().session((String) o.data.get("token")));
    }

    @Test
    public void wrongPasswordFailsWithItsMessage() {
        Map captcha = captcha();
        Outcome<Map> o = logIn("13800000001", "wrong", captcha, (String) captcha.get("code"));
        assertEquals("10002", o.status);
        assertEquals("登录密码不正确！", o.error);
    }

    @Test
    public void wrongCaptchaFailsAndTheCaptchaIsUsedUp() {
        Map captcha = captcha();
        String wrong = "0000".equals(captcha.get("code")) ? "1111" : "0000";
        assertEquals("验证码无效！", logIn("13800000001", "Care1001", captcha, wrong).error);
        assertEquals("验证码不存在！", logIn("13800000001", "Care1001", captcha, (String) captcha.get("code")).error);
    }

    @Test
    public void callWithoutSessionGets2001AndTheAppPostsTokenFail() {
        TokenFailListener listener = new TokenFailListener();
        RxBus.get().register(listener);
        try {
            TokenManager.saveToken("no-such-session");
            Outcome<UserInfo> o = enqueue(api().queryUserInfo(RetrofitManager.getRequestBody(null, "userInfoP")));
            assertEquals("2001", o.status);
            await(() -> listener.message != null);
            assertTrue(listener.message.contains("/s/standard/evaluate"));
        } finally {
            RxBus.get().unregister(listener);
        }
    }

    @Test
    public void authorityCarriesTheRolesModules() {
        Map data = enqueue(api().getMap(RetrofitManager.getRequestBody(null, "functionalAuthorityP"))).data;
        assertEquals(Boolean.TRUE, data.get("authorityEnable"));
        String codes = String.valueOf(data.get("authority"));
        assertTrue(codes, codes.contains("TASK200_NURSE"));
        assertFalse("a manager's module for a nurse: " + codes, codes.contains("MANAGE200"));
    }

    @Test
    public void userInfoCarriesTheStoredEmployee() {
        UserInfo info = enqueue(api().queryUserInfo(RetrofitManager.getRequestBody(null, "userInfoP"))).data;
        assertEquals("王照护", info.getName());
        assertEquals("ORG01", info.getOrgCd());
        assertEquals("示范护理院", info.getOrgNm());
        assertEquals("护理部", info.getDeptName());
        assertEquals("照护员", info.getRoleList().get(0).getRoleName());
        assertFalse(info.isAdmin());
    }

    @Test
    public void deadlineWarningFollowsTheStoredDeadline() {
        server.store().org("ORG01").addProperty("effectiveDeadline", "2020-01-31");
        Map data = enqueue(api().getMap(RetrofitManager.getRequestBody(null, "getEffectiveDeadlineWarnP"))).data;
        assertEquals(Boolean.TRUE, data.get("tipFlag"));
        assertTrue(String.valueOf(data.get("message")).contains("2020-01-31"));
    }

    @Test
    public void uploadStoresTheFileAndAnswersItsId() throws Exception {
        File photo = tmp.newFile("p.jpg");
        Files.write(photo.toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));
        List<File> files = Collections.singletonList(photo);
        Request request = new Request.Builder().url(server.server().host() + "/s/standard/fileUpload")
                .post(RetrofitManager.filesToMultipartBody("uploadFileIOP", files)).build();
        String reply = new OkHttpClient().newCall(request).execute().body().string();
        JsonObject file = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonArray("data").get(0).getAsJsonObject();
        StoredFile stored = server.store().file(file.get("fileId").getAsString());
        assertArrayEquals("jpeg bytes".getBytes(StandardCharsets.UTF_8), stored.bytes);
        assertEquals("p.jpg", file.get("fileName").getAsString());
    }
}
