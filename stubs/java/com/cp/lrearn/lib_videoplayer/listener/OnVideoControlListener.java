// Stand-in for com.cp.lrearn.lib_videoplayer.listener.OnVideoControlListener (in-house video player
// module, not published): control events of the controller. The network watcher sends
// VideoPlayerController.TYPE_MOBILE_NETWORK (7) when the phone moves to mobile data and
// TYPE_WIFI (8) when it is back on Wi-Fi.
package com.cp.lrearn.lib_videoplayer.listener;

public interface OnVideoControlListener {
    void onVideoControlClick(int type);
}
