package com.iflytek.aipsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.aipsdk.personal.IPersResListener;
import com.iflytek.aipsdk.personal.PersRes;
import com.iflytek.aipsdk.session.SessionHelper;
import com.iflytek.aipsdk.util.SpeechError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The in-tree AIPSDK helpers report the engine's answer (here: not available) their own way. */
@RunWith(RobolectricTestRunner.class)
public class AipsdkHelpersTest {

    @Test
    public void sessionAnswersWithTheEngineCodeAndAnEmptyCsid() {
        String reply = new SessionHelper().initSession("svc=iat", "c1");
        assertEquals("{\"rc\":" + SpeechError.ERROR_ENGINE_NOT_AVAILABLE + ",\"csid\":\"\"}", reply);
    }

    @Test
    public void uploadReportsOncePerCallAndNullDataWithoutTheEngine() throws Exception {
        final BlockingQueue<String> results = new ArrayBlockingQueue<>(4);
        IPersResListener listener = new IPersResListener() {
            @Override
            public void onLoginResult(String result, int code) {
            }

            @Override
            public void onUploadResult(String result, int code) {
                results.add(result + "|" + code);
            }

            @Override
            public void onDownloadResult(byte[] data, int code) {
            }
        };
        PersRes persRes = new PersRes();
        persRes.upload("key", null, null, listener);
        assertEquals("Data null|-1", results.poll(5, TimeUnit.SECONDS));
        persRes.uploadEx("key", new byte[]{1, 2}, null, listener);
        assertEquals("|" + SpeechError.ERROR_ENGINE_NOT_AVAILABLE, results.poll(5, TimeUnit.SECONDS));
        assertTrue(results.isEmpty());
    }
}
