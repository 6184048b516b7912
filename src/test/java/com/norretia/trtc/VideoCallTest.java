package com.norretia.trtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.norretia.stubserver.Json;
import com.norretia.stubserver.StubServerRule;
import com.norretia.stubserver.VideoRequests;
import com.norretia.trtc.manager.TencentManager;
import com.norretia.trtc.ui.RTCActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/** Video calls through TencentManager and RTCActivity against the stand-in video host. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    @Rule
    public StubServerRule server = StubServerRule.withoutLogin();

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    private static Intent nextStarted(Activity host) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
        return started[0];
    }

    private JsonObject openRoom(String localRoomId, String roomState) throws Exception {
        return openRoom(localRoomId, roomState, "E1001", "204801");
    }

    private JsonObject openRoom(String localRoomId, String roomState, String receiveId, String streamId) throws Exception {
        String options = "{\"callUserDescription\":\"护理员:李\",\"receiveUserDescription\":\"护理员:王\"}";
        return server.store().insert(VideoRequests.ROOMS, Json.of("localRoomId", localRoomId,
                "streamId", streamId, "applyUserId", "TU7", "receiveId", receiveId,
                "options", URLEncoder.encode(options, "UTF-8"), "sig", "s", "startTime", "1700000000000",
                "roomState", roomState, "callUserState", "1", "acceptUserState", "0"));
    }

    @Test
    public void outgoingCallCreatesARoomAndOpensTheCallScreen() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TencentManager.getInstance().init(host);
        JsonObject options = new JsonObject();
        options.addProperty("callUserDescription", "护理员:李");
        options.addProperty("receiveUserDescription", "护理员:王");

        TencentManager.getInstance().createRoom("E1002", "王", options);
        Intent call = nextStarted(host);

        JsonObject room = server.store().find(VideoRequests.ROOMS, "receiveId", "E1002");
        assertNotNull(room);
        assertEquals("王", Json.str(room, "receiveTrueName"));
        assertEquals(RTCActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(Json.str(room, "streamId"), call.getStringExtra("room_id"));
        assertEquals(Json.str(room, "localRoomId"), call.getStringExtra("custom_video"));
        assertEquals(1, call.getIntExtra("person_type", 0));
        assertTrue(call.getStringExtra("room_info").contains("护理员:王"));
    }

    @Test
    public void incomingCallFoundByCallMeOpensTheServersRoom() throws Exception {
        openRoom("R76", "1", "E1002", "204802"); // an older call to someone else is not the asker's
        openRoom("R77", "1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TencentManager.getInstance().init(host);
        // E1001's video token, as tencloudToken hands it to the main screen
        TencentManager.getInstance().setToken(VideoRequests.token("E1001"));

        TencentManager.getInstance().queryCallMe();
        Intent call = nextStarted(host);

        assertEquals(RTCActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("R77", call.getStringExtra("custom_video"));
        assertEquals("204801", call.getStringExtra("room_id"));
        assertEquals("E1001", call.getStringExtra("user_id"));
        assertEquals(2, call.getIntExtra("person_type", 0));
        assertTrue(call.getStringExtra("room_info").contains("护理员:李"));
        assertEquals("1", Json.str(server.store().find(VideoRequests.ROOMS, "localRoomId", "R77"), "acceptUserState"));
        assertEquals("0", Json.str(server.store().find(VideoRequests.ROOMS, "localRoomId", "R76"), "acceptUserState"));
    }

    @Test
    public void hangingUpChangesTheCallStatusOnTheServer() throws Exception {
        final JsonObject room = openRoom("R78", "1");
        final AtomicBoolean finished = new AtomicBoolean();
        TencentManager.getInstance().onTalkFinish(finished::set);
        Intent intent = new Intent().putExtra("custom_video", "R78").putExtra("person_type", 2)
                .putExtra("room_info", "{\"callUserDescription\":\"护理员:李\"}");
        ActivityController<RTCActivity> controller = Robolectric.buildActivity(RTCActivity.class, intent).setup();
        RTCActivity activity = controller.get();

        activity.findViewById(R.id.btn_rtc_hang_up).performClick();
        waitFor(() -> "2".equals(Json.str(room, "callStatus")) && activity.isFinishing());

        assertEquals("2", Json.str(room, "roomState"));
        assertTrue(finished.get());
        controller.destroy();
    }

    @Test
    public void aRoomClosedElsewhereEndsTheCallScreen() throws Exception {
        openRoom("R79", "2");
        Intent intent = new Intent().putExtra("custom_video", "R79").putExtra("person_type", 1)
                .putExtra("room_info", "{}");
        ActivityController<RTCActivity> controller = Robolectric.buildActivity(RTCActivity.class, intent).setup();

        waitFor(() -> controller.get().isFinishing());
        controller.destroy();
    }
}
