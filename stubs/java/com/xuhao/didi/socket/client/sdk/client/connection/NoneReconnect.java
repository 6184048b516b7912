// Stand-in for OkSocket (com.xuhao.didi, not served by any registry): "never reconnect".
package com.xuhao.didi.socket.client.sdk.client.connection;

public class NoneReconnect {
}
