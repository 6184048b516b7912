// Stand-in for OkSocket (com.xuhao.didi, not served by any registry): the callback runnable that
// OkSocketOptions.ThreadModeToken receives to run on the thread of its choice.
package com.xuhao.didi.socket.client.impl.client.action;

public class ActionDispatcher {
    public static abstract class ActionRunnable implements Runnable {
    }
}
