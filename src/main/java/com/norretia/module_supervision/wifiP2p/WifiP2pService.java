package com.norretia.module_supervision.wifiP2p;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;
import android.util.Log;

/**
 * Singleton around WifiP2pManager for the client side of the Wi-Fi P2P link to the camera box
 * (the P2P counterpart of HotspotService). createClient() registers the broadcast receiver and
 * starts peer discovery; results go to the one WifiP2pListener.
 */
@SuppressLint("MissingPermission")
public class WifiP2pService {
    private static final String TAG = "WifiP2pService";
    /** P2P device name the camera box advertises, the same name as its hotspot. */
    public static final String DEVICE_NAME = "Tai-care-lite";

    private static WifiP2pService instance;

    private final Context mApplicationContext;
    private final WifiP2pManager mManager;
    private WifiP2pManager.Channel mChannel;
    private WifiP2pBroadcastReceiver mReceiver;
    private WifiP2pListener mListener;

    public static synchronized WifiP2pService getInstance(Context context) {
        if (instance == null) {
            instance = new WifiP2pService(context);
        }
        return instance;
    }

    private WifiP2pService(Context context) {
        mApplicationContext = context.getApplicationContext();
        mManager = (WifiP2pManager) mApplicationContext.getSystemService(Context.WIFI_P2P_SERVICE);
    }

    public void createClient() {
        if (mManager == null) {
            Log.e(TAG, "Wi-Fi P2P not available");
            return;
        }
        if (mChannel == null) {
            mChannel = mManager.initialize(mApplicationContext, Looper.getMainLooper(), null);
            mReceiver = new WifiP2pBroadcastReceiver(mManager, mChannel);
            mReceiver.setListener(mListener);
            mReceiver.registerReceiver(mApplicationContext);
        }
        discoverPeers();
    }

    public void setListener(WifiP2pListener listener) {
        mListener = listener;
        if (mReceiver != null) {
            mReceiver.setListener(listener);
        }
    }

    private void discoverPeers() {
        if (mChannel == null) {
            return;
        }
        mManager.discoverPeers(mChannel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                if (mListener != null) {
                    mListener.onDiscoverServices(true);
                }
            }

            @Override
            public void onFailure(int reason) {
                Log.e(TAG, "discoverPeers failed: " + reason);
                if (mListener != null) {
                    mListener.onDiscoverServices(false);
                }
            }
        });
    }

    public void requestPeers() {
        if (mChannel == null) {
            return;
        }
        mManager.requestPeers(mChannel, new WifiP2pManager.PeerListListener() {
            @Override
            public void onPeersAvailable(WifiP2pDeviceList peers) {
                if (mListener != null && peers != null) {
                    mListener.onPeersAvailable(peers.getDeviceList());
                }
            }
        });
    }

    public void requestConnectInfo() {
        if (mChannel == null) {
            return;
        }
        mManager.requestConnectionInfo(mChannel, new WifiP2pManager.ConnectionInfoListener() {
            @Override
            public void onConnectionInfoAvailable(WifiP2pInfo info) {
                if (mListener != null) {
                    mListener.onConnectionInfoAvailable(info);
                }
            }
        });
    }

    public void connectDevice(WifiP2pDevice device) {
        if (mChannel == null || device == null) {
            return;
        }
        WifiP2pConfig config = new WifiP2pConfig();
        config.deviceAddress = device.deviceAddress;
        config.wps.setup = WpsInfo.PBC;
        // The box owns the group; the phone joins it as a client.
        config.groupOwnerIntent = 0;
        mManager.connect(mChannel, config, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                if (mListener != null) {
                    mListener.onConnectCallChanged(true);
                }
            }

            @Override
            public void onFailure(int reason) {
                Log.e(TAG, "connect failed: " + reason);
                if (mListener != null) {
                    mListener.onConnectCallChanged(false);
                }
            }
        });
    }

    /** Looks for the box again after a lost or failed connection. */
    public void reconnect() {
        discoverPeers();
    }
}
