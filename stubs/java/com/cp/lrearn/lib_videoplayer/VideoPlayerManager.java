// Stand-in for com.cp.lrearn.lib_videoplayer.VideoPlayerManager (in-house video player module, not
// published): keeps the player that played last so the screen can suspend, resume or release it.
package com.cp.lrearn.lib_videoplayer;

public class VideoPlayerManager {
    private static VideoPlayerManager instance;
    private VideoPlayer current;

    public static synchronized VideoPlayerManager instance() {
        if (instance == null) instance = new VideoPlayerManager();
        return instance;
    }

    void setCurrentVideoPlayer(VideoPlayer player) {
        if (current != null && current != player) current.releasePlayer();
        current = player;
    }

    /** Pauses the current player if it is playing (or buffering while playing). */
    public void suspendVideoPlayer() {
        if (current != null && (current.isPlaying() || current.isBufferingPlaying())) current.pause();
    }

    /** Plays the current player on if it was paused. */
    public void resumeVideoPlayer() {
        if (current != null && (current.isPaused() || current.isBufferingPaused())) current.restart();
    }

    public void releaseVideoPlayer() {
        if (current != null) {
            current.releasePlayer();
            current = null;
        }
    }

    /** Whether the player took the back press; this player has no full-screen mode to leave, so never. */
    public boolean onBackPressed() {
        return false;
    }
}
