/*
 * Told through TencentManager.onRoomVideoConnected once the room video connects.
 */
package com.norretia.trtc.interfaces;

public interface IVideoConnectedListener {
    public void onVideoConnected();
}
