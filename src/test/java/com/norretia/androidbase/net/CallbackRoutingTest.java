package com.norretia.androidbase.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.androidbase.common.des.Des;
import com.norretia.androidbase.net.converter.GsonConverterFactory;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/** BaseCallback / CommonCallback: a reply is routed by its status. */
@RunWith(RobolectricTestRunner.class)
public class CallbackRoutingTest {

    public static class BusListener {
        final List<String> events = new ArrayList<>();

        @Subscribe(thread = EventThread.TRAMPOLINE, tags = {@Tag("tokenFail")})
        public void tokenFail(String message) {
            events.add("tokenFail");
        }

        @Subscribe(thread = EventThread.TRAMPOLINE, tags = {@Tag("systemMaintain")})
        public void systemMaintain(String message) {
            events.add("systemMaintain:" + message);
        }
    }

    static class Recorder extends CommonCallback<Map> {
        final List<String> calls = new ArrayList<>();
        volatile Map data;

        @Override
        public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map response) {
            data = response;
            calls.add("success");
        }

        @Override
        public void onFailure(String error) {
            calls.add("failure:" + error);
        }

        @Override
        public void onFailureStatus(String status, String error) {
            calls.add("status:" + status);
        }
    }

    private final BusListener bus = new BusListener();
    private final Map<String, Object> biz = new HashMap<>();
    private HttpServer server;

    @Before
    public void setUp() {
        RxBus.get().register(bus);
    }

    @After
    public void tearDown() {
        RxBus.get().unregister(bus);
        if (server != null) {
            server.stop(0);
            RetrofitManager.getInstance().setNewBaseUrl(RetrofitManager.getBaseUrl());
        }
    }

    private Call<BaseResponse<InnerResponse<Map>>> call() {
        return new Retrofit.Builder().baseUrl("http://127.0.0.1/s/standard/")
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(BaseService.class).getMap(RetrofitManager.getRequestBody(biz, "userInfoP"));
    }

    private static BaseResponse<InnerResponse<Map>> reply(String status, String message, InnerResponse<Map> inner) {
        BaseResponse<InnerResponse<Map>> response = new BaseResponse<>();
        response.setStatus(status);
        response.setMessage(message);
        response.setData(inner);
        return response;
    }

    private static InnerResponse<Map> inner(String status, String message, Map data) {
        InnerResponse<Map> inner = new InnerResponse<>();
        inner.setStatus(status);
        inner.setMessage(message);
        inner.setData(data);
        return inner;
    }

    @Test
    public void commonCallbackRoutesEachStatus() {
        Map<String, String> data = new HashMap<>();
        data.put("name", "Li");

        Recorder ok = new Recorder();
        ok.onResponse(call(), Response.success(reply("01", "ok", inner("01", "ok", data))));
        assertEquals("[success]", ok.calls.toString());
        assertEquals("Li", ok.data.get("name"));

        Recorder innerFail = new Recorder();
        innerFail.onResponse(call(), Response.success(reply("01", "ok", inner("09", "no bed", null))));
        assertEquals("[failure:no bed, status:09]", innerFail.calls.toString());

        Recorder token = new Recorder();
        token.onResponse(call(), Response.success(reply("2001", "session ended", null)));
        assertEquals("[status:2001]", token.calls.toString());

        Recorder maintain = new Recorder();
        maintain.onResponse(call(), Response.success(reply("80010", "back at 6", null)));
        assertEquals("[status:80010]", maintain.calls.toString());

        Recorder other = new Recorder();
        other.onResponse(call(), Response.success(reply("99", "boom", null)));
        assertEquals("[failure:boom, status:99]", other.calls.toString());

        assertEquals("[tokenFail, systemMaintain:back at 6]", bus.events.toString());
    }

    @Test
    public void aReplyThatDoesNotDecryptIsAFailure() {
        BaseResponse<InnerResponse<Map>> garbled = new BaseResponse<>();
        garbled.setResponseJson("not encrypted");

        Recorder recorder = new Recorder();
        recorder.onResponse(call(), Response.success(garbled));
        assertEquals("[failure:网络异常，请稍后重试, status:9003]", recorder.calls.toString());
    }

    @Test
    public void baseCallbackDecryptsResponseJsonFirst() throws Exception {
        Map<String, Object> plain = new HashMap<>();
        plain.put("status", "01");
        plain.put("message", "ok");
        plain.put("data", java.util.Collections.singletonMap("content", "abc"));
        BaseResponse<Map> encrypted = new BaseResponse<>();
        encrypted.setResponseJson(Des.encryptDES(new Gson().toJson(plain)));

        final List<Object> got = new ArrayList<>();
        Call<BaseResponse<Map>> call = new Retrofit.Builder().baseUrl("http://127.0.0.1/s/standard/")
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(BaseService.class).post(RetrofitManager.getRequestBody(biz, "downLoadFileByArrayP"));
        new BaseCallback<BaseResponse<Map>>() {
            @Override
            public void onSuccess(BaseResponse<Map> response) {
                got.add(response.getData().get("content"));
            }

            @Override
            public void onFailure(String error) {
                got.add("failure:" + error);
            }
        }.onResponse(call, Response.success(encrypted));

        assertEquals("[abc]", got.toString());
    }

    @Test
    public void anEncryptedReplyFromTheServerReachesOnSuccessTyped() throws Exception {
        Map<String, Object> innerData = new HashMap<>();
        innerData.put("name", "Wang");
        Map<String, Object> inner = new HashMap<>();
        inner.put("status", "01");
        inner.put("message", "ok");
        inner.put("data", innerData);
        Map<String, Object> outer = new HashMap<>();
        outer.put("status", "01");
        outer.put("message", "ok");
        outer.put("data", inner);
        final byte[] body = ("{\"responseJson\":\"" + Des.encryptDES(new Gson().toJson(outer)) + "\"}")
                .getBytes(StandardCharsets.UTF_8);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/s/standard/evaluate", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        RetrofitManager.getInstance().setNewBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/s/standard/");

        Recorder recorder = new Recorder();
        RetrofitManager.getInstance().create(BaseService.class)
                .getMap(RetrofitManager.getRequestBody(biz, "userInfoP")).enqueue(recorder);
        for (int i = 0; i < 250 && recorder.calls.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("[success]", recorder.calls.toString());
        assertTrue(recorder.data.get("name").equals("Wang"));
    }
}
