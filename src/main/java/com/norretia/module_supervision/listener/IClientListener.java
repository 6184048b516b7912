/*
 * Callbacks for connection status changes, coded text messages and raw received bytes.
 */
package com.norretia.module_supervision.listener;

public interface IClientListener {
    void onConnectStatusChanged(int status, String message);
    void onReceiveMessage(int status, String message);
    void onReceivedBytes(byte[] bytes);
}
