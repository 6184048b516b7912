package com.norretia.module_supervision.socket;

import com.xuhao.didi.core.iocore.interfaces.ISendable;

/**
 * One frame sent to the camera box: a 4-byte big-endian body length, then the body (its first
 * byte the message code, see ClientSocketService).
 */
public class SocketDataBean implements ISendable {
    private byte[] body = new byte[0];

    public void setBody(byte[] body) {
        this.body = body == null ? new byte[0] : body;
    }

    @Override
    public byte[] parse() {
        byte[] frame = new byte[4 + body.length];
        frame[0] = (byte) (body.length >>> 24);
        frame[1] = (byte) (body.length >>> 16);
        frame[2] = (byte) (body.length >>> 8);
        frame[3] = (byte) body.length;
        System.arraycopy(body, 0, frame, 4, body.length);
        return frame;
    }
}
