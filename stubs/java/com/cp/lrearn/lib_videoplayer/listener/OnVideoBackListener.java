// Stand-in for com.cp.lrearn.lib_videoplayer.listener.OnVideoBackListener (in-house video player module,
// not published): the controller's back button was tapped.
package com.cp.lrearn.lib_videoplayer.listener;

public interface OnVideoBackListener {
    void onBackClick();
}
