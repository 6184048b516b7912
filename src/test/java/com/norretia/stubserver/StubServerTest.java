package com.norretia.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import retrofit2.Call;

/** The stand-in backend answering the app's own request code (RetrofitManager, BaseService, CommonCallback). */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest {
    @Rule public StubServerRule server = new StubServerRule();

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
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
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
}
