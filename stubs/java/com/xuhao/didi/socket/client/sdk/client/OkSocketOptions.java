// Stand-in for OkSocket (com.xuhao.didi, not served by any registry): connection options.
package com.xuhao.didi.socket.client.sdk.client;

import com.xuhao.didi.socket.client.impl.client.action.ActionDispatcher;
import com.xuhao.didi.socket.client.sdk.client.connection.NoneReconnect;

public class OkSocketOptions {
    private static boolean isDebug;

    final int connectTimeoutSecond;
    final int readPackageBytes;
    final ThreadModeToken callbackThreadModeToken;

    private OkSocketOptions(Builder builder) {
        connectTimeoutSecond = builder.connectTimeoutSecond;
        readPackageBytes = builder.readPackageBytes;
        callbackThreadModeToken = builder.callbackThreadModeToken;
    }

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public int getConnectTimeoutSecond() {
        return connectTimeoutSecond;
    }

    public int getReadPackageBytes() {
        return readPackageBytes;
    }

    public ThreadModeToken getCallbackThreadModeToken() {
        return callbackThreadModeToken;
    }

    /** Decides on which thread the socket callbacks run. */
    public static abstract class ThreadModeToken {
        public abstract void handleCallbackEvent(ActionDispatcher.ActionRunnable runnable);
    }

    public static class Builder {
        private int connectTimeoutSecond = 3;
        private int readPackageBytes = 50;
        private ThreadModeToken callbackThreadModeToken;

        /** This stand-in never reconnects on its own, which is what NoneReconnect asks for. */
        public Builder setReconnectionManager(NoneReconnect reconnectionManager) {
            return this;
        }

        public Builder setConnectTimeoutSecond(int connectTimeoutSecond) {
            this.connectTimeoutSecond = connectTimeoutSecond;
            return this;
        }

        /** Size of each read from the stream; frames are still delivered whole. */
        public Builder setReadPackageBytes(int readPackageBytes) {
            this.readPackageBytes = readPackageBytes;
            return this;
        }

        public Builder setCallbackThreadModeToken(ThreadModeToken token) {
            this.callbackThreadModeToken = token;
            return this;
        }

        public OkSocketOptions build() {
            return new OkSocketOptions(this);
        }
    }
}
