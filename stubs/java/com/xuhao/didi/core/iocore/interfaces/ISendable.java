// Stand-in for OkSocket (com.xuhao.didi, not served by any registry): a piece of data to send.
package com.xuhao.didi.core.iocore.interfaces;

public interface ISendable {
    /** The bytes written to the socket, frame header included. */
    byte[] parse();
}
