package com.norretia.module_supervision;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norretia.module_supervision.glview.SupervisionGLView;
import com.norretia.module_supervision.hotspot.HotspotClient;
import com.norretia.module_supervision.hotspot.HotspotService;
import com.norretia.module_supervision.listener.IClientListener;
import com.norretia.module_supervision.socket.ClientSocketService;
import com.norretia.module_supervision.videortc.hlspush.HLSPush;
import com.norretia.stubserver.Json;
import com.norretia.stubserver.StubServerRule;
import com.norretia.stubserver.VideoRequests;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The camera-box module: frames over its socket, recorded segments up to the server. */
@RunWith(RobolectricTestRunner.class)
public class SupervisionTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aRecordedSegmentIsUploadedAndStored() throws Exception {
        File segment = tmp.newFile("T9_0.mp4");
        try (FileOutputStream out = new FileOutputStream(segment)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }

        HLSPush.getInstance().pushFile("T9", segment.getAbsolutePath(), "1700000000000", 30.02, 0);

        List<JsonObject> stored = null;
        for (int i = 0; i < 200 && (stored == null || stored.isEmpty() || segment.exists()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            stored = server.store().where(VideoRequests.SEGMENTS, r -> "T9".equals(Json.str(r, "taskId")));
        }
        assertEquals(1, stored.size());
        JsonObject record = stored.get(0);
        assertEquals("0", Json.str(record, "index"));
        assertEquals("mp4", Json.str(record, "type"));
        assertEquals("30.02", Json.str(record, "fileDuration"));
        assertArrayEquals(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'},
                server.store().file(Json.str(record, "fileId")).bytes);
        assertFalse("the uploaded segment is deleted", segment.exists());
    }

    @Test
    public void thePreviewShowsTheBoxsMessagesAndAPromptWithoutAPerson() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout screen = new RelativeLayout(activity);
        RelativeLayout window = new RelativeLayout(activity);
        window.addView(new SupervisionGLView(activity), new RelativeLayout.LayoutParams(160, 120));
        window.getChildAt(0).setId(R.id.supervisionView);
        for (int id : new int[]{R.id.iv_expand, R.id.iv_reduce}) {
            ImageView button = new ImageView(activity);
            button.setId(id);
            window.addView(button);
        }
        TextView message = new TextView(activity);
        message.setId(R.id.sv_message);
        window.addView(message);
        screen.addView(window, new RelativeLayout.LayoutParams(-1, -2));
        activity.setContentView(screen);

        SupervisionManager manager = new SupervisionManager(activity, window);
        manager.start("T9", new HashMap());
        assertEquals(View.VISIBLE, window.getVisibility());

        manager.clientListener.onConnectStatusChanged(201, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请进入拍摄区域", message.getText().toString());

        manager.clientListener.onReceivedBytes(new byte[28800]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, message.getVisibility());

        manager.clientListener.onReceivedBytes(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, message.getVisibility());

        manager.onDestroy();
        assertEquals(View.GONE, window.getVisibility());
    }

    /** The phone joins the box's hotspot before its gateway is known: the app goes on, connects once it is, and keeps no Wi-Fi request after, nor, once left, the Wi-Fi. */
    @Test
    public void theBoxsGatewayIsAwaitedWithoutHoldingTheApp() throws Exception {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE);
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID("\"" + HotspotService.WIFI_NAME + "\"");
        shadowOf(wifi).setConnectionInfo(joined);
        shadowOf(wifi).setDhcpInfo(new DhcpInfo()); // no gateway yet
        CountDownLatch connected = new CountDownLatch(1);
        HotspotClient client = new HotspotClient(app, new IClientListener() {
            @Override
            public void onConnectStatusChanged(int status, String message) {
                if (status == 101) connected.countDown();
            }

            @Override
            public void onReceiveMessage(int status, String message) {
            }

            @Override
            public void onReceivedBytes(byte[] bytes) {
            }
        });
        try {
            long start = System.currentTimeMillis();
            app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("the broadcast held the main thread", System.currentTimeMillis() - start < 1000);
            DhcpInfo gateway = new DhcpInfo();
            gateway.gateway = 0x0101A8C0; // 192.168.1.1
            shadowOf(wifi).setDhcpInfo(gateway);
            assertTrue(connected.await(5, TimeUnit.SECONDS));
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
                callback.onAvailable(ShadowNetwork.newInstance(1));
            }
            assertTrue("the Wi-Fi request outlived its connect", shadowOf(cm).getNetworkCallbacks().isEmpty());
            client.onDestroy();
            assertNull("the app stayed bound to the box's Wi-Fi", cm.getBoundNetworkForProcess());
        } finally {
            client.onDestroy();
        }
    }

    private static void frame(DataOutputStream out, byte[] body) throws Exception {
        out.writeInt(body.length);
        out.write(body);
        out.flush();
    }

    @Test
    public void framesFromTheBoxReachTheListener() throws Exception {
        final BlockingQueue<Object> events = new ArrayBlockingQueue<>(8);
        ClientSocketService client = new ClientSocketService();
        client.setOnClientSocketListener(new ClientSocketService.OnClientSocketListener() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectChanged(boolean success, String errorMsg) {
                events.add("connected " + success);
            }

            @Override
            public void onReceiveMessage(int code, String message) {
                events.add(code + " " + message);
            }

            @Override
            public void onReceivedBytes(byte[] bytes) {
                events.add(bytes == null ? "no person" : bytes);
            }
        });
        try (ServerSocket box = new ServerSocket(65432, 1, InetAddress.getLoopbackAddress())) {
            client.connectServer("127.0.0.1");
            try (Socket phone = box.accept()) {
                DataInputStream in = new DataInputStream(phone.getInputStream());
                byte[] hello = new byte[in.readInt()];
                in.readFully(hello);
                assertEquals(16, hello[0]);
                assertTrue(new String(hello, 1, hello.length - 1, StandardCharsets.UTF_8).contains("\"message\""));

                DataOutputStream out = new DataOutputStream(phone.getOutputStream());
                byte[] text = "\u0010{\"code\":200,\"message\":\"开始录制\"}".getBytes(StandardCharsets.UTF_8);
                frame(out, text);
                byte[] image = new byte[2 + 28800];
                image[0] = 17;
                image[1] = 1;
                image[2] = 0x55;
                frame(out, image);
                frame(out, new byte[]{17, 0});
                frame(out, new byte[]{17, 1, 9}); // too short for a frame: dropped

                assertEquals("connected true", events.poll(5, TimeUnit.SECONDS));
                assertEquals("200 开始录制", events.poll(5, TimeUnit.SECONDS));
                byte[] yuv = (byte[]) events.poll(5, TimeUnit.SECONDS);
                assertEquals(28800, yuv.length);
                assertEquals(0x55, yuv[1]);
                assertEquals("no person", events.poll(5, TimeUnit.SECONDS));
            }
            assertEquals("connected false", events.poll(5, TimeUnit.SECONDS));
            assertTrue(events.isEmpty());
        } finally {
            client.onDestroy();
        }
    }
}
