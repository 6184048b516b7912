// Stand-in for com.cp.lrearn.lib_videoplayer.VideoPlayer (in-house video player module, not published;
// its type 111 is an IjkPlayer build with native code). A FrameLayout that plays a URL with the
// framework's android.media.MediaPlayer on a TextureView, under a VideoPlayerController.
package com.cp.lrearn.lib_videoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.util.Map;

public class VideoPlayer extends FrameLayout {

    public static final int STATE_ERROR = -1, STATE_IDLE = 0, STATE_PREPARING = 1, STATE_PREPARED = 2,
            STATE_PLAYING = 3, STATE_PAUSED = 4, STATE_BUFFERING_PLAYING = 5, STATE_BUFFERING_PAUSED = 6,
            STATE_COMPLETED = 7;

    private final TextureView textureView;
    private Surface surface;
    private MediaPlayer mediaPlayer;
    private VideoPlayerController controller;
    private String url;
    private Map<String, String> headers;
    private int playerType;
    private float speed = 1f;
    private boolean continueFromLastPosition = true;
    private long skipToPosition;
    private int state = STATE_IDLE;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (mediaPlayer != null) mediaPlayer.setSurface(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (mediaPlayer != null) mediaPlayer.setSurface(null);
                if (surface != null) surface.release();
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Kind of decoder the module would use; every kind plays through android.media.MediaPlayer here. */
    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        applySpeed();
    }

    public void continueFromLastPosition(boolean continueFromLastPosition) {
        this.continueFromLastPosition = continueFromLastPosition;
    }

    public void setController(VideoPlayerController controller) {
        if (this.controller != null) removeView(this.controller);
        this.controller = controller;
        controller.setVideoPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void start() {
        if (state != STATE_IDLE) {
            if (state == STATE_PAUSED || state == STATE_BUFFERING_PAUSED || state == STATE_COMPLETED) restart();
            return;
        }
        VideoPlayerManager.instance().setCurrentVideoPlayer(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setScreenOnWhilePlaying(true);
        if (surface != null) mediaPlayer.setSurface(surface);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setState(STATE_PREPARED);
                long position = skipToPosition;
                if (position == 0 && continueFromLastPosition) {
                    position = VideoPlayerUtils.getSavedPlayPosition(getContext(), url);
                }
                if (position > 0) mp.seekTo((int) position);
                applySpeed();
                mp.start();
                setState(STATE_PLAYING);
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setState(state == STATE_PAUSED ? STATE_BUFFERING_PAUSED : STATE_BUFFERING_PLAYING);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    setState(state == STATE_BUFFERING_PAUSED ? STATE_PAUSED : STATE_PLAYING);
                }
                return true;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_COMPLETED);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setState(STATE_ERROR);
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(getContext(), Uri.parse(url), headers);
            mediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (Exception e) {
            setState(STATE_ERROR);
        }
    }

    /** Starts playing from the position (ms). */
    public void start(long position) {
        skipToPosition = position;
        start();
    }

    void restart() {
        if (mediaPlayer == null) return;
        if (state == STATE_COMPLETED) mediaPlayer.seekTo(0);
        mediaPlayer.start();
        setState(state == STATE_BUFFERING_PAUSED ? STATE_BUFFERING_PLAYING : STATE_PLAYING);
    }

    void pause() {
        if (mediaPlayer == null) return;
        if (state == STATE_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        } else if (state == STATE_BUFFERING_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_BUFFERING_PAUSED);
        }
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    boolean isPaused() {
        return state == STATE_PAUSED;
    }

    boolean isBufferingPlaying() {
        return state == STATE_BUFFERING_PLAYING;
    }

    public boolean isBufferingPaused() {
        return state == STATE_BUFFERING_PAUSED;
    }

    boolean isIdle() {
        return state == STATE_IDLE;
    }

    public long getCurrentPosition() {
        return mediaPlayer != null && state != STATE_ERROR && state != STATE_PREPARING ? mediaPlayer.getCurrentPosition() : 0;
    }

    /** Stops and frees the decoder; the position is saved for continueFromLastPosition. */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            if (isPlaying() || isPaused() || isBufferingPlaying() || isBufferingPaused()) {
                VideoPlayerUtils.savePlayPosition(getContext(), url, getCurrentPosition());
            } else if (state == STATE_COMPLETED) {
                VideoPlayerUtils.savePlayPosition(getContext(), url, 0);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        skipToPosition = 0;
        setState(STATE_IDLE);
    }

    private void applySpeed() {
        if (mediaPlayer == null || Build.VERSION.SDK_INT < 23 || (state != STATE_PLAYING && state != STATE_PREPARED)) return;
        try {
            PlaybackParams params = mediaPlayer.getPlaybackParams().setSpeed(speed);
            mediaPlayer.setPlaybackParams(params);
        } catch (Exception ignored) {
            // speed change refused by this decoder: plays at normal speed
        }
    }

    private void setState(int newState) {
        state = newState;
        if (controller != null) controller.onPlayStateChanged(newState);
    }
}
