/*
 * Runs a TCP client to a server on a fixed port using OkSocket, turning received packets into
 * listener callbacks and sending text packets back. connectServer builds a fresh handler thread
 * and connection manager, and every socket event is posted to that thread, so the listener is
 * called there rather than on the caller's thread. Each packet body starts with a one-byte kind
 * code: readBytes branches on it and writeText prepends it. Set the listener before connecting to
 * see the first events, and call onDestroy to disconnect and stop the thread.
 */
package com.norretia.module_supervision.socket;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.GsonUtil;
import com.norretia.androidbase.utils.ServerTimeManager;
import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.socket.client.impl.client.action.ActionDispatcher;
import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;
import com.xuhao.didi.socket.client.sdk.client.connection.NoneReconnect;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientSocketService {
    /**
     * Every connection made by connectServer targets this port; only the host varies.
     */
    protected static final int SERVER_PORT = 65432;
    private static String TAG = "ClientSocketService";
    /**
     * The first byte of each packet body gives its kind: 16 for a JSON text message and 17 for an
     * image. readBytes ignores every other code, 18 included.
     */
    private static int SupervisionMessageCode = 16;
    private static int SupervisionImageCode = 17;
    private static int SupervisionCloseCode = 18;
    /**
     * Sent as the "message" field of the greeting that follows each successful connection.
     */
    protected static final String PHONE_INFO =  Build.BRAND + " - " + Build.MODEL;
    /**
     * Every method here is invoked from the handler thread created in connectServer.
     */
    public interface OnClientSocketListener {
        void onStartConnect();
        void onConnectChanged(boolean success, String errorMsg);
        void onReceiveMessage(int code, String message);
        void onReceivedBytes(byte[] bytes);
    }

    private String mServerIP;
    private IConnectionManager mConnectionManager;
    private OnClientSocketListener mOnClientSocketListener;

    public void setOnClientSocketListener(OnClientSocketListener onClientSocketListener) {
        mOnClientSocketListener = onClientSocketListener;
    }

    /**
     * Each call replaces the handler thread and the connection manager. The new manager never
     * reconnects on its own, gives up after 10 seconds, and reads 200 bytes at a time.
     */
    public void connectServer(String serverIP) {
        OkSocketOptions.setIsDebug(false);
        mServerIP = serverIP;
        if (mHandlerThread != null) {
            // quitSafely lets messages that are already due finish before the old looper stops.
            mHandlerThread.quitSafely();
        }
        mHandlerThread = new HandlerThread(TAG);
        // Thread priorities run from 1 to 10 with 5 as normal, so 8 places socket callbacks above
        // ordinary threads.
        mHandlerThread.setPriority(8);
        mHandlerThread.start();
        final Handler handler = new Handler(mHandlerThread.getLooper());
        ConnectionInfo info = new ConnectionInfo(mServerIP, SERVER_PORT);
        OkSocketOptions build = new OkSocketOptions.Builder()
                .setReconnectionManager(new NoneReconnect())
                .setConnectTimeoutSecond(10)
                .setReadPackageBytes(200) //每次只收200byte
                .setCallbackThreadModeToken(new OkSocketOptions.ThreadModeToken() {
                    @Override
                    public void handleCallbackEvent(ActionDispatcher.ActionRunnable runnable) {
                        // Posting every callback to one looper runs the adapter's methods one at a
                        // time, in order.
                        handler.post(runnable);
                    }
                }).build();
        mConnectionManager = OkSocket.open(info).option(build);
        // The adapter is registered before connect() so that the success or failure event reaches
        // it.
        mConnectionManager.registerReceiver(adapter);
        mConnectionManager.connect();

    }



    HandlerThread mHandlerThread;

    /**
     * Bridges OkSocket events to the listener. It also owns the greeting that is sent after each
     * connect.
     */
    private SocketActionAdapter adapter = new SocketActionAdapter() {

        @Override
        public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
            if(mOnClientSocketListener!=null){
                mOnClientSocketListener.onConnectChanged(true,"");
            }
            // writeText only sends while isConnect() is true, so the greeting goes out only when
            // the manager already reports the link as up.
            sendPhoneInfoMessage();
        }

        @Override
        public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
            String result = "";
            // A non-null exception marks a break caused by an error. A null one marks a deliberate
            // close, such as the disconnect in onDestroy.
            if (e != null) {
                result = "连接断开";
            } else {
                result = "连接已关闭";
            }
            if(mOnClientSocketListener!=null){
                mOnClientSocketListener.onConnectChanged(false,result);
            }
            android.util.Log.e(TAG, result);
            // After this, no events from this manager reach the listener until connectServer
            // registers the adapter on a new manager.
            mConnectionManager.unRegisterReceiver(adapter);
        }

        @Override
        public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
            if(mOnClientSocketListener!=null){
                mOnClientSocketListener.onConnectChanged(false,"连接失败");
            }
            android.util.Log.e(TAG, "连接失败(Connecting Failed)");
        }

        @Override
        public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {
            // Each read response is parsed on its own; nothing is carried over between calls.
            readBytes(data.getBodyBytes());
        }

        @Override
        public void onSocketWriteResponse(ConnectionInfo info, String action, ISendable data) {
            // Outgoing packets and pulses are decoded here, but the text is not used.
            String str = new String(data.parse(), Charset.forName("utf-8"));
        }

        @Override
        public void onPulseSend(ConnectionInfo info, IPulseSendable data) {
            String str = new String(data.parse(), Charset.forName("utf-8"));
        }
    };

    /**
     * Splits a packet body by its first byte and forwards the result to the listener. Empty or
     * null input is ignored.
     */
    public void readBytes(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return;
        }
        int messageCode = bytes[0];
        // For an image packet, a second byte of 1 means a frame follows. Any other value, or a
        // body of a single byte, reports null to the listener.
        if (messageCode == SupervisionImageCode) {
            if (bytes.length > 1 && bytes[1] == 1) {
                byte[] cache = new byte[28800];
                // The body must hold at least 28801 bytes. With exactly 28801, cache receives
                // bytes 1 through 28800, so cache[0] is the byte that was checked against 1.
                if (bytes.length - 1 < cache.length) {
                    Log.e(TAG, "image packet too short: " + bytes.length);
                    return;
                }
                System.arraycopy(bytes, 1, cache, 0, cache.length);
                if(mOnClientSocketListener!=null){
                    mOnClientSocketListener.onReceivedBytes(cache);
                }
            } else {
                if(mOnClientSocketListener!=null){
                    mOnClientSocketListener.onReceivedBytes(null);
                }
            }

        } else if (messageCode == SupervisionMessageCode) {
            // The code byte is dropped and the rest is decoded as UTF-8 JSON. For example, a body
            // of 16 followed by {"code":3,"message":"ok"} calls onReceiveMessage(3, "ok").
            byte[] body = new byte[bytes.length - 1];
            System.arraycopy(bytes, 1, body, 0, body.length);
            String message = new String(body, 0, body.length, Charset.forName("utf-8"));
            // A body that does not parse to an object yields null here and is dropped.
            JSONObject jsonObject = GsonUtil.json2JSONObject(message);
            Log.d(TAG, "receiveMessage " + message);
            if (jsonObject != null) {
                try {
                    String m = jsonObject.getString("message");
                    int code = jsonObject.getInt("code");
                    // A missing "message" or "code" key throws JSONException, which is swallowed.
                    // An empty message is also not forwarded.
                    if (EmptyUtils.isNotEmpty(m)) {
                        if(mOnClientSocketListener!=null){
                            mOnClientSocketListener.onReceiveMessage(code,m);
                        }
                    }

                } catch (JSONException e) {
                }
            }
        }

    }

    /**
     * Silently drops the text when there is no manager, the link is down or the text is empty.
     * Otherwise it sends one packet made of the 16 code byte followed by the text bytes.
     */
    public void writeText(String s) {
        if(mConnectionManager!=null&& mConnectionManager.isConnect()&&!TextUtils.isEmpty(s)){
            // getBytes() uses the platform default charset, which is UTF-8 on Android, and this
            // matches the UTF-8 decoding in readBytes.
            byte[] messageBytes = s.getBytes();
            byte[] cache = new byte[1+messageBytes.length];
            cache[0] = (byte) SupervisionMessageCode;
            System.arraycopy(messageBytes, 0, cache, 1, messageBytes.length);
            SocketDataBean socketDataBean = new SocketDataBean();
            socketDataBean.setBody(cache);
            mConnectionManager.send(socketDataBean);
        }
    }

    /**
     * Builds {"time": ..., "message": PHONE_INFO} and sends it as a text packet. A JSON error
     * means nothing is sent.
     */
    public void sendPhoneInfoMessage() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("time", ServerTimeManager.getSystemServerCurrentTime());
            jsonObject.put("message", PHONE_INFO);
            writeText(jsonObject.toString());
        } catch (JSONException e) {

        }
    }

    /**
     * Disconnects first and then stops the callback thread. The manager reference is kept, and
     * later writeText calls are gated by isConnect().
     */
    public void onDestroy(){
        if(mConnectionManager!=null){
            mConnectionManager.disconnect();
        }
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }
    }
}
