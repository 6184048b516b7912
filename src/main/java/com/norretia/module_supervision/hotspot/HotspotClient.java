/*
 * Runs the client side of a hotspot link. It listens for hotspot events from the HotspotService
 * singleton, joins the target hotspot when a scan finds it, then waits for the gateway address and
 * opens a socket to it through ClientSocketService over Wi-Fi. Progress reaches IClientListener as
 * status codes: 100 when a scan starts, 101 once the socket connect is requested, and 102 for
 * Wi-Fi failures. The socket callbacks add 200, 201 and 202. onDestroy tears down the socket, the
 * shared service and the process's network binding.
 */
package com.norretia.module_supervision.hotspot;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.util.Log;

import com.norretia.module_supervision.listener.IClient;
import com.norretia.module_supervision.listener.IClientListener;
import com.norretia.module_supervision.socket.ClientSocketService;

public class HotspotClient implements IClient {

    private static String TAG = HotspotClient.class.getSimpleName();
    /**
     * 获取IP的最大尝试次数
     */
    public final static int DEFAULT_TRY_COUNT = 10;
    /**
     * 默认未知的IP
     */
    public final static String DEFAULT_UNKNOWN_IP = "0.0.0.0";
    /**
     * 连接wifi 过程中的状态值
     */
    private static int Hotspot_DisConnect = 0;
    private static int Hotspot_Connecting = 1;
    private static int Hotspot_Connected = 2;
    /**
     * Moves from Hotspot_DisConnect to Hotspot_Connecting when connectWifi succeeds, to
     * Hotspot_Connected on onWifiConnected, and back to Hotspot_DisConnect on disconnect or
     * failure. Only the disconnected state lets a scan result start a connect.
     */
    private int mConnectStatus = Hotspot_DisConnect;
    private Context mContext;
    private IClientListener mClientListener;
    private ClientSocketService mClientSocketService;
    private HotspotService mHotspotService;

    public HotspotClient(Context context, IClientListener listener) {
        mContext = context;
        mClientListener = listener;
        // getInstance may return a service created earlier; setListener replaces any previous
        // listener on it and on its receiver. The scan started when the service is first
        // constructed runs before this listener is set, so that scan's 100 status is not reported.
        mHotspotService = HotspotService.getInstance(context);
        mHotspotService.setListener(hotspotListener);
        /**
         * 初始化socket监听
         */
        mClientSocketService = new ClientSocketService();
        // Socket events map to 200 when the connect starts, 201 when it is connected, and 202 with
        // the socket's error message when it fails.
        mClientSocketService.setOnClientSocketListener(new ClientSocketService.OnClientSocketListener() {
            @Override
            public void onStartConnect() {
                if (mClientListener != null) {
                    mClientListener.onConnectStatusChanged(200, "开始连接服务");
                }
            }

            @Override
            public void onConnectChanged(boolean isConnected, String errorMsg) {
                if (mClientListener != null) {
                    if (isConnected) {
                        mClientListener.onConnectStatusChanged(201, "");
                    } else {
                        mClientListener.onConnectStatusChanged(202, errorMsg);
                    }
                }
            }

            @Override
            public void onReceivedBytes(byte[] bytes) {
                if (mClientListener != null) {
                    mClientListener.onReceivedBytes(bytes);
                }
            }

            @Override
            public void onReceiveMessage(int commandId, String msg) {
                if (mClientListener != null) {
                    mClientListener.onReceiveMessage(commandId, msg);
                }
            }
        });
    }

    /**
     * 热点监听
     */
    private HotspotListener hotspotListener = new HotspotListener() {
        @Override
        public void onWifiStartConnect() {
            if (mClientListener != null) {
                mClientListener.onConnectStatusChanged(100, "开始连接");
            }
        }

        @Override
        public void onWifiEnabled() {
            Log.e(TAG, "onWifiEnabled: ");
        }

        @Override
        public void onWifiDisabled() {
            Log.e(TAG, "onWifiDisabled: ");
        }

        @Override
        public void onScanResult(ScanResult scanResult) {
            // A null result, meaning the hotspot was not in the scan, is ignored. So are results
            // that arrive while connecting or connected, which keeps repeated scan broadcasts from
            // starting a second connect.
            if (scanResult != null && mConnectStatus == Hotspot_DisConnect) {
                // wifi可用
                if (mHotspotService.connectWifi(scanResult)) {
                    mConnectStatus = Hotspot_Connecting;
                } else {
                    if (mClientListener != null) {
                        mClientListener.onConnectStatusChanged(102, "无线连接错误");
                    }
                }
            }
        }

        @Override
        public void onWifiConnected(WifiInfo wifiInfo) {
            mConnectStatus = Hotspot_Connected;
            // The gateway address can lag behind the connection. This broadcast is handled on the
            // main thread, so the wait for it runs on a thread of its own.
            final HotspotService hotspotService = mHotspotService;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String serverIP = hotspotService.getIpAddressFromHotspot();
                    /**
                     * wifi连接成功、开始socket连接
                     */
                    // 获取ip
                    serverIP = hotspotService.getIpAddressFromHotspot();
                    int tryCount = 0;
                    // Polls once a second, for up to DEFAULT_TRY_COUNT more reads (about ten
                    // seconds), while the gateway still reads 0.0.0.0. After the last try, the
                    // address is passed on as it stands.
                    while (serverIP.equals(DEFAULT_UNKNOWN_IP) && tryCount < DEFAULT_TRY_COUNT) {
                        try {
                            // An interrupt is swallowed, and the loop moves on to the next read.
                            Thread.sleep(1000);
                        } catch (Exception ex) {

                        }
                        serverIP = hotspotService.getIpAddressFromHotspot();
                        tryCount++;
                    }
                    // A client destroyed during the wait connects nothing.
                    if (mClientSocketService == null) {
                        return;
                    }
                    // socketConnect only files a network request and returns. So status 101 is
                    // reported before the socket actually connects, and the 200-series codes
                    // follow later from the socket callbacks.
                    socketConnect(serverIP);
                    if (mClientListener != null) {
                        mClientListener.onConnectStatusChanged(101, "");
                    }
                }
            }).start();
        }

        @Override
        public void onWifiDisconnected() {
            // The new scan lets onScanResult reconnect, since the state is back to disconnected.
            mConnectStatus = Hotspot_DisConnect;
            Log.e(TAG, "onWifiDisconnected: ");
            mHotspotService.startScan();
        }

        @Override
        public void onWifiConnectFailed(String msg) {
            mConnectStatus = Hotspot_DisConnect;
            if (mClientListener != null) {
                mClientListener.onConnectStatusChanged(102, msg);
            }
        }
    };

    /**
     * Called from the polling thread; serverIP is the dotted gateway address built by
     * getIpAddressFromHotspot.
     */
    void socketConnect(final String serverIP) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkRequest.Builder builder = new android.net.NetworkRequest.Builder();
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The process is bound to a Wi-Fi network before the socket opens, so the socket goes over
        // Wi-Fi rather than another default network. The request serves this one connect: its
        // callback unregisters itself once it fires, and the next connection makes its own.
        connectivityManager.requestNetwork(builder.build(), new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                connectivityManager.unregisterNetworkCallback(this);
                bindProcess(connectivityManager, network);
                // The connect starts inside the callback, after the bind, so the socket it opens
                // uses the bound Wi-Fi network.
                mClientSocketService.connectServer(serverIP);
            }
        });
    }

    /**
     * Binds the process to network, or unbinds it for null. setProcessDefaultNetwork is the
     * pre-API-23 form of bindProcessToNetwork.
     */
    private static void bindProcess(ConnectivityManager connectivityManager, Network network) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ConnectivityManager.setProcessDefaultNetwork(network);
        } else {
            connectivityManager.bindProcessToNetwork(network);
        }
    }

    /**
     * This also destroys the shared HotspotService singleton, which unregisters its receiver, and
     * unbinds the process from the hotspot's Wi-Fi, so the app's other requests no longer go there.
     */
    @Override
    public void onDestroy() {
        bindProcess((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE), null);
        if (mClientSocketService != null) {
            // Clearing this field is what the polling thread checks before it connects.
            mClientSocketService.onDestroy();
            mClientSocketService = null;
        }
        if (mHotspotService != null) {
            // Destroying the service clears its static instance, so a later getInstance builds a
            // fresh one and registers a new receiver.
            mHotspotService.onDestroy();
            mHotspotService = null;
        }
    }
}
