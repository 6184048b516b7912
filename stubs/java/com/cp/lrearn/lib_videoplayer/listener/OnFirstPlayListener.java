// Stand-in for com.cp.lrearn.lib_videoplayer.listener.OnFirstPlayListener (in-house video player module,
// not published): the start button was tapped for the first time.
package com.cp.lrearn.lib_videoplayer.listener;

public interface OnFirstPlayListener {
    void onFirstPlayClick();
}
