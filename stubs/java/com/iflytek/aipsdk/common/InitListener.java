// Stand-in for the iFlytek AIPSDK (native speech engine + cloud, not served by any registry).
package com.iflytek.aipsdk.common;

public interface InitListener {
    /** 0 on success, else an error code. */
    void onInit(int code);
}
