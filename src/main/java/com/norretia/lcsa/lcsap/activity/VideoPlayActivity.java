/*
 * Plays one video from intent extras in a full-width player with a custom controller, shows a like
 * counter, and shows a confirmation overlay before playing over mobile data. onCreate reads the
 * extras into fields, initView builds the player and controller and picks the first screen from
 * the network type, and initListener wires the overlay, back and like buttons. Once a play-count
 * request succeeds, hasPlayed stops any further ones. Lifecycle callbacks pause, resume and
 * release the player through the shared VideoPlayerManager, and bus events switch the overlay when
 * the network type changes.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cp.lrearn.lib_videoplayer.VideoPlayer;
import com.cp.lrearn.lib_videoplayer.VideoPlayerController;
import com.cp.lrearn.lib_videoplayer.VideoPlayerManager;
import com.cp.lrearn.lib_videoplayer.VideoPlayerUtils;
import com.cp.lrearn.lib_videoplayer.listener.OnFirstPlayListener;
import com.cp.lrearn.lib_videoplayer.listener.OnVideoBackListener;
import com.cp.lrearn.lib_videoplayer.listener.OnVideoControlListener;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.LikeCountBean;
import com.norretia.lcsa.lcsap.bean.PlayCountBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.NetUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * 视频播放界面
 */
public class VideoPlayActivity extends BaseActivity {

    private VideoPlayer videoPlayer;
    private RelativeLayout rl_no_wifi;
    private ImageView image_bg,iv_like,iv_back,imageView, centerStartView;
    private TextView tv_cancel,tv_sure,tv_like_count;
    /**
     * Set in onStop to whether the player was playing or paused while buffering, and read in
     * onRestart to decide whether to resume.
     */
    private boolean isPlaying = false;
    private String title,url, coverUrl, content, uploadTime,videoId;
    /**
     * Set only in the play-count success callback, so a failed upload can be sent again on the
     * next first-play click or overlay confirm.
     */
    private boolean hasPlayed;//播放次数是否已上传
    /**
     * A startTime of 0 means playback has not been started yet, so each place that sets it keeps
     * the first value. endTime is overwritten on every onStop.
     */
    private long startTime,endTime;
    /**
     * Starts from the "likeCount" extra, defaulting to 0, and rises by one per successful like
     * request.
     */
    private int likeCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true);
        setContentView(R.layout.find_activity_video_play);
        // The extras must be read before initView, which uses title, url, content, likeCount and
        // coverUrl.
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        content = intent.getStringExtra("content");
        uploadTime = intent.getStringExtra("uploadTime");
        coverUrl = intent.getStringExtra("coverUrl");
        videoId = intent.getStringExtra("videoId");
        likeCount = intent.getIntExtra("likeCount",0);

        initView();
        initListener();
        initData();
    }

    private void initView() {
        videoPlayer = findViewById(R.id.video_player);
        rl_no_wifi = findViewById(R.id.rl_no_wifi);
        image_bg = findViewById(R.id.image_bg);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_sure = findViewById(R.id.tv_sure);
        iv_back = findViewById(R.id.iv_back);
        iv_like = findViewById(R.id.iv_like);
        TextView tvVideoTitle = findViewById(R.id.tv_video_title);
        TextView tvIntroductionDesc = findViewById(R.id.tv_introduction_desc);
        tv_like_count = findViewById(R.id.tv_like_count);
        RelativeLayout relTop = findViewById(R.id.rel_top);
        ImageView ivBg = findViewById(R.id.iv_bg);
        DensityUtil.getStatusBarH(mContext);
        //设置播放器宽度为屏幕宽度
        ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
        // Width is the raw screen width in pixels; the height is left as the layout sets it.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        videoPlayer.setLayoutParams(layoutParams);

        tvVideoTitle.setText(title);
        tv_like_count.setText(likeCount + "次赞");
        // An empty or null description hides the intro text view instead of showing a blank line.
        if (TextUtils.isEmpty(content)) {
            tvIntroductionDesc.setVisibility(View.GONE);
        } else {
            tvIntroductionDesc.setText(content);
        }
        //设置视频类型和播放链接
        videoPlayer.setPlayerType(111);
        videoPlayer.setUp(url, null);
        videoPlayer.setSpeed(1.0f);
        //创建VideoPlayerController对象
        VideoPlayerController controller = new VideoPlayerController(this);
        //设置视频标题
        controller.setTitle(title);
        //设置播放状态栏隐藏时间为5秒
        controller.setHideTime(5 * 1000);
        //设置返回按钮点击事件监听
        controller.setOnVideoBackListener(new OnVideoBackListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        // Both views come from the controller and are reused by the network-change handlers and
        // the overlay listeners below.
        imageView = controller.imageView();
        centerStartView = controller.getCenterStartView();
        controller.setOnVideoControlListener(new OnVideoControlListener() {
            @Override
            public void onVideoControlClick(int type) {
                // Control type 7 swaps the cover for the no-wifi background and shows the overlay;
                // 8 hides it, restores the cover and restarts if needed; 9 only hides it.
                if (type == 7) {
                    Glide.with(VideoPlayActivity.this).load(R.mipmap.icon_no_wifi_bg).into(imageView);
                    centerStartView.setVisibility(View.GONE);
                    rl_no_wifi.setVisibility(View.VISIBLE);
                } else if (type == 8) {
                    rl_no_wifi.setVisibility(View.GONE);
                    Glide.with(VideoPlayActivity.this).load(coverUrl).into(imageView);
                    // The position is read before releasePlayer, so the rebuilt player resumes
                    // from the same point rather than from the start.
                    long currentPosition = videoPlayer.getCurrentPosition();
                    if (startTime == 0) {
                        startTime = System.currentTimeMillis();
                    }
                    if (!videoPlayer.isPlaying()) {
                        centerStartView.setVisibility(View.VISIBLE);
                        videoPlayer.releasePlayer();
                        videoPlayer.setUp(url, null);
                        videoPlayer.start(currentPosition);
                    }
                } else if (type == 9) {
                    rl_no_wifi.setVisibility(View.GONE);
                }
            }
        });
        controller.setOnFirstPlayListener(new OnFirstPlayListener() {
            @Override
            public void onFirstPlayClick() {
                // The first play click records the start time once and posts the play count, which
                // playCount skips after a prior success.
                if (startTime == 0) {
                    startTime = System.currentTimeMillis();
                }
                playCount();
            }
        });
        //把控制器添加到视频播放器
        videoPlayer.setController(controller);
        //不从上次保存的位置继续播放
        videoPlayer.continueFromLastPosition(false);
        // The network type picks the first screen: mobile data shows the overlay and hides the
        // start button, no network shows the controller's error view, and wifi loads the cover.
        // Any other type leaves the cover unloaded.
        int connectedType = NetUtil.getConnectedType(this);
        if (connectedType==ConnectivityManager.TYPE_MOBILE){//显示流量提示
            centerStartView.setVisibility(View.GONE);
            rl_no_wifi.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.mipmap.icon_no_wifi_bg).into(imageView);
        }else if (connectedType==NetUtil.NETWORK_NONE){//显示错误提示
            controller.setErrorVisibility(true);
        }else if (connectedType==ConnectivityManager.TYPE_WIFI){//直接加载封面
            Glide.with(this).load(coverUrl).into(imageView);
        }

    }

    private void initListener() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {//取消使用流量,直接结束
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each tap sends a new like request; the count on screen only changes after the server
        // answers with success.
        iv_like.setOnClickListener(new View.OnClickListener() {//点赞事件
            @Override
            public void onClick(View v) {
                LikeCount();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_no_wifi.setVisibility(View.GONE);
                // As in the control listener, the position is saved first so that if start()
                // leaves the player idle, it can be rebuilt and started at that same position.
                long currentPosition = videoPlayer.getCurrentPosition();
                if (startTime == 0) {
                    startTime = System.currentTimeMillis();
                }
                // Confirming mobile playback counts as the first play, so the start time and play
                // count are recorded here as well as in the first-play listener.
                playCount();
                videoPlayer.start();
                if (!videoPlayer.isPlaying()) {
                    videoPlayer.releasePlayer();
                    videoPlayer.setUp(url, null);
                    videoPlayer.start(currentPosition);
                }
            }
        });
    }


    /**
     * 播放统计接口
     */
    private void playCount() {
        if (hasPlayed){
            return;
        }
        // The request body holds only videoId and is built by HttpUtils with the name
        // "videoPlayCountP".
        Map<String, String> map = new HashMap<>();
        map.put("videoId", videoId);
        RetrofitManager.getInstance().create(ApiService.class)
                .postPlayCount(HttpUtils.getRequestBody(map, "videoPlayCountP"))
                .enqueue(new CommonCallback<PlayCountBean>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<PlayCountBean>>> call, PlayCountBean response) {
                        hasPlayed = true;
                    }

                    @Override
                    public void onFailure(String code) {
                    }
                });
    }

    /**
     * 点赞统计接口
     */
    private void LikeCount() {
        Map<String, String> map = new HashMap<>();
        map.put("videoId", videoId);

        RetrofitManager.getInstance().create(ApiService.class)
                .postLikeCount(HttpUtils.getRequestBody(map, "videoLikeCountP"))
                .enqueue(new CommonCallback<LikeCountBean>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<LikeCountBean>>> call, LikeCountBean response) {
                        // Runs on success only; with a like count of 12, one successful tap shows
                        // 13.
                        likeCount++;
                        tv_like_count.setText(likeCount +"次赞");
                    }

                    @Override
                    public void onFailure(String code) {
                    }
                });
    }


    private void initData() {
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A player paused by buffering is treated as playing, so it is resumed after the screen
        // returns.
        if (videoPlayer.isPlaying() || videoPlayer.isBufferingPaused()) {
            isPlaying = true;
        } else { //暂停状态
            isPlaying = false;
        }
        VideoPlayerManager.instance().suspendVideoPlayer();
        // Each stop overwrites endTime, so it holds the time of the latest stop.
        endTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放VideoPlayer
        VideoPlayerUtils.savePlayPosition(this, url, 0);
        VideoPlayerManager.instance().releaseVideoPlayer();
    }

    @Override
    public void onBackPressed() {
        // When the player manager handles back itself, the activity is not closed.
        if (VideoPlayerManager.instance().onBackPressed()) return;
        super.onBackPressed();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only a player that was playing or buffering at onStop is resumed; one the user paused
        // stays paused.
        if (isPlaying) {
            VideoPlayerManager.instance().resumeVideoPlayer();
        }
    }

    //切换到WiFi
    @Subscribe(tags = {@Tag("netChangeToWiFi")}, thread = EventThread.MAIN_THREAD)
    public void netChangeToWiFi(String data) {
        Glide.with(this).load(coverUrl).into(imageView);
        centerStartView.setVisibility(View.VISIBLE);
        rl_no_wifi.setVisibility(View.GONE);
    }

    //切换到移动网络
    @Subscribe(tags = {@Tag("netChangeToMobile")}, thread = EventThread.MAIN_THREAD)
    public void netChangeToMobile(String data) {
        Glide.with(this).load(R.mipmap.icon_no_wifi_bg).into(imageView);
        centerStartView.setVisibility(View.GONE);
        rl_no_wifi.setVisibility(View.VISIBLE);
    }

    /**
     * 获取时间段
     */
    private String getTime() {
        // Either time still at 0 means playback never started or the screen never stopped, so no
        // range is given.
        if (startTime == 0 || endTime == 0) {
            return "";
        }
        // Milliseconds become whole seconds by integer division, and the result falls into the
        // first range whose upper bound exceeds it. For example, a start of 1,000 ms and an end of
        // 46,000 ms give 45 s, which falls in the 30 s to 1 min range.
        long time = (endTime - startTime) / 1000;
        if (time < 10) {
            return "10秒以下";
        } else if (time < 30) {
            return "10-30秒";
        } else if (time < 60) {
            return "30秒-1分钟";
        } else if (time < 120) {
            return "1-2分钟";
        } else if (time < 300) {
            return "2-5分钟";
        } else if (time < 600) {
            return "5-10分钟";
        } else if (time < 1800) {
            return "10-30分钟";
        } else {
            return "30分钟以上";
        }
    }

}
