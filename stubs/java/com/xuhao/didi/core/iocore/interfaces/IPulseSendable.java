// Stand-in for OkSocket (com.xuhao.didi, not served by any registry): a heartbeat packet.
package com.xuhao.didi.core.iocore.interfaces;

public interface IPulseSendable extends ISendable {
}
