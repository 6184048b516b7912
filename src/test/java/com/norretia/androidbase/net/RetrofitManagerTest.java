package com.norretia.androidbase.net;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norretia.androidbase.common.des.Des;
import com.norretia.androidbase.utils.TokenManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetrofitManagerTest {

    @Test
    public void requestBodyCarriesTheEnvelopeEncrypted() throws Exception {
        TokenManager.saveToken("session-42");
        Map<String, Object> biz = new HashMap<>();
        biz.put("customerId", "c1");

        RequestBody body = RetrofitManager.getRequestBody(biz, "userInfoP");

        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        JsonObject outer = JsonParser.parseString(buffer.readUtf8()).getAsJsonObject();
        assertEquals("1", outer.get("outputDesFlag").getAsString());
        JsonObject envelope = JsonParser.parseString(Des.decryptDES(outer.get("requestJson").getAsString())).getAsJsonObject();
        assertEquals("userInfoP", envelope.get("requestType").getAsString());
        assertEquals("session-42", envelope.get("sessionId").getAsString());
        assertEquals("c1", envelope.getAsJsonObject("reqBizInfo").get("customerId").getAsString());
    }
}
