// Stand-in for com.cp.lrearn.lib_videoplayer.VideoPlayerController (in-house video player module, not
// published). The layer over the VideoPlayer: cover image, centre start button, top bar with back
// button and title (hidden a while after playback starts), an error line, and a watcher of the
// network that reports moves to mobile data (7) or Wi-Fi (8) to the OnVideoControlListener.
package com.cp.lrearn.lib_videoplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cp.lrearn.lib_videoplayer.listener.OnFirstPlayListener;
import com.cp.lrearn.lib_videoplayer.listener.OnVideoBackListener;
import com.cp.lrearn.lib_videoplayer.listener.OnVideoControlListener;

public class VideoPlayerController extends FrameLayout {

    public static final int TYPE_MOBILE_NETWORK = 7;
    public static final int TYPE_WIFI = 8;

    private final ImageView cover;
    private final ImageView centerStart;
    private final LinearLayout topBar;
    private final TextView title;
    private final TextView error;
    private VideoPlayer player;
    private long hideTime = 5000;
    private boolean firstPlay = true;
    private OnVideoBackListener backListener;
    private OnVideoControlListener controlListener;
    private OnFirstPlayListener firstPlayListener;
    private BroadcastReceiver netReceiver;
    private final Runnable hideTopBar = new Runnable() {
        @Override
        public void run() {
            topBar.setVisibility(GONE);
        }
    };

    public VideoPlayerController(Context context) {
        super(context);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = new TextView(context);
        back.setText("<");
        back.setTextColor(0xFFFFFFFF);
        back.setPadding(dp(12), dp(8), dp(12), dp(8));
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) backListener.onBackClick();
            }
        });
        title = new TextView(context);
        title.setTextColor(0xFFFFFFFF);
        topBar.addView(back);
        topBar.addView(title);
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        centerStart = new ImageView(context);
        centerStart.setImageResource(android.R.drawable.ic_media_play);
        centerStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) return;
                if (firstPlay) {
                    firstPlay = false;
                    if (firstPlayListener != null) firstPlayListener.onFirstPlayClick();
                }
                player.start();
            }
        });
        addView(centerStart, new LayoutParams(dp(56), dp(56), Gravity.CENTER));

        error = new TextView(context);
        error.setText("视频加载失败，请检查网络");
        error.setTextColor(0xFFFFFFFF);
        error.setVisibility(GONE);
        addView(error, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // A tap on the playing video pauses it and shows the start button and the top bar again.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null && player.isPlaying()) VideoPlayerManager.instance().suspendVideoPlayer();
            }
        });
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    void setVideoPlayer(VideoPlayer player) {
        this.player = player;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /** How long (ms) the top bar stays after playback starts. */
    public void setHideTime(long hideTime) {
        this.hideTime = hideTime;
    }

    public void setOnVideoBackListener(OnVideoBackListener listener) {
        backListener = listener;
    }

    public void setOnVideoControlListener(OnVideoControlListener listener) {
        controlListener = listener;
    }

    public void setOnFirstPlayListener(OnFirstPlayListener listener) {
        firstPlayListener = listener;
    }

    /** The cover image shown before playback. */
    public ImageView imageView() {
        return cover;
    }

    public ImageView getCenterStartView() {
        return centerStart;
    }

    public void setErrorVisibility(boolean visible) {
        error.setVisibility(visible ? VISIBLE : GONE);
        if (visible) centerStart.setVisibility(GONE);
    }

    void onPlayStateChanged(int state) {
        switch (state) {
            case VideoPlayer.STATE_PREPARING:
                error.setVisibility(GONE);
                centerStart.setVisibility(GONE);
                break;
            case VideoPlayer.STATE_PLAYING:
            case VideoPlayer.STATE_BUFFERING_PLAYING:
                cover.setVisibility(GONE);
                centerStart.setVisibility(GONE);
                removeCallbacks(hideTopBar);
                postDelayed(hideTopBar, hideTime);
                break;
            case VideoPlayer.STATE_PAUSED:
            case VideoPlayer.STATE_BUFFERING_PAUSED:
            case VideoPlayer.STATE_COMPLETED:
                removeCallbacks(hideTopBar);
                topBar.setVisibility(VISIBLE);
                centerStart.setVisibility(VISIBLE);
                break;
            case VideoPlayer.STATE_ERROR:
                setErrorVisibility(true);
                break;
            case VideoPlayer.STATE_IDLE:
                cover.setVisibility(VISIBLE);
                topBar.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (netReceiver != null) return;
        netReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (isInitialStickyBroadcast() || controlListener == null) return;
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                if (info == null || !info.isConnected()) return;
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    controlListener.onVideoControlClick(TYPE_WIFI);
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    if (player != null && player.isPlaying()) VideoPlayerManager.instance().suspendVideoPlayer();
                    controlListener.onVideoControlClick(TYPE_MOBILE_NETWORK);
                }
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            getContext().registerReceiver(netReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(netReceiver, filter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        unRegisterNetChangedReceiver();
        super.onDetachedFromWindow();
    }

    public void unRegisterNetChangedReceiver() {
        if (netReceiver != null) {
            try {
                getContext().unregisterReceiver(netReceiver);
            } catch (IllegalArgumentException ignored) {
                // already unregistered
            }
            netReceiver = null;
        }
    }
}
