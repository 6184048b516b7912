package com.norretia.lcsa.lcsap.bean;

import java.io.Serializable;

/**
 * How many unread messages the user has.
 */
public class MessageCountBean implements Serializable {
    private int msgCount;

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }
}
