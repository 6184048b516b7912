/*
 * Shows one video's details and lets the user act on it: it plays the video, shows its title and
 * publish info, lists its comments page by page, and has a button that either changes the video's
 * status or opens the editor. onCreate reads statusCd, mediaUrl, mediaId and coverFileId from the
 * launching intent. initView then builds the player and the comment list, initData starts three
 * separate async requests (details, cover bitmap, first comment page), and initListener wires the
 * buttons. On a mobile network, playback waits behind a confirmation overlay until the user taps
 * confirm or a network-change event arrives. operationBean is filled only by the details request,
 * and the list field is the one backing store for the comment adapter.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cp.lrearn.lib_videoplayer.VideoPlayer;
import com.cp.lrearn.lib_videoplayer.VideoPlayerController;
import com.cp.lrearn.lib_videoplayer.VideoPlayerManager;
import com.cp.lrearn.lib_videoplayer.VideoPlayerUtils;
import com.cp.lrearn.lib_videoplayer.listener.OnFirstPlayListener;
import com.cp.lrearn.lib_videoplayer.listener.OnVideoBackListener;
import com.cp.lrearn.lib_videoplayer.listener.OnVideoControlListener;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.LoadingTypeEnum;
import com.norretia.lcsa.lcsap.bean.MediaCommenBean;
import com.norretia.lcsa.lcsap.bean.OperationBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ImageUtil;
import com.norretia.lcsa.lcsap.util.NetUtil;
import com.norretia.lcsa.lcsap.util.TimeUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

public class OperationDetailsActivity extends BaseActivity {

    private TextView tv_operation_title;
    private TextView tv_publish_time;
    private TextView tv_orgName;
    private TextView tv_comment_num;
    private TextView tv_like_num;
    private RelativeLayout rl_change;
    private TextView tv_change_status;
    private VideoPlayer videoPlayer;
    private TextView tv_sure;
    private RelativeLayout rl_no_wifi;
    private RecyclerView rv_comments;
    /**
     * Status code from the intent; it picks both the button label in initView and the click action
     * in initListener.
     */
    private String statusCd;
    private String mediaUrl;
    private String coverFileId;
    private VideoPlayerController controller;
    private ImageView imageView;
    private ImageView centerStartView;
    private LoadingLayout mLoadingLayout;
    private String mediaId;
    /**
     * Stays null until getDetailsData succeeds; the edit path serializes it.
     */
    OperationBean operationBean;
    /**
     * Snapshot taken in onStop of whether playback was running, read by onRestart.
     */
    private boolean isPlaying = false;
    /**
     * Reset on refresh and bumped on load-more, but the comment request pages by the last
     * comment's createdTime rather than by this number.
     */
    private int currentPage = 1;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Shared by every comment callback; the adapter is handed this same instance on each update.
     */
    private List<MediaCommenBean> list = new ArrayList<>();
    private BaseQuickAdapter<MediaCommenBean, BaseViewHolder> adapter;
    /**
     * Zero means playback has not started yet; it is set once, by whichever comes first: the
     * first-play click, the confirm button or the Wi-Fi switch code.
     */
    private long startTime;
    /**
     * Time of the most recent onStop.
     */
    private long endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_details);
        setTitle("视频宣传");
        Intent intent = getIntent();
        statusCd = intent.getStringExtra("statusCd");
        mediaUrl = intent.getStringExtra("mediaUrl");
        mediaId = intent.getStringExtra("mediaId");
        coverFileId = intent.getStringExtra("coverFileId");
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tv_operation_title = findViewById(R.id.tv_operation_title);
        tv_publish_time = findViewById(R.id.tv_publish_time);
        tv_orgName = findViewById(R.id.tv_orgName);
        tv_comment_num = findViewById(R.id.tv_comment_num);
        tv_like_num = findViewById(R.id.tv_like_num);
        rl_change = findViewById(R.id.rl_change);
        tv_change_status = findViewById(R.id.tv_change_status);
        videoPlayer = findViewById(R.id.video_player);
        rl_no_wifi = findViewById(R.id.rl_no_wifi);
        tv_sure = findViewById(R.id.tv_sure);
        rv_comments = findViewById(R.id.rv_comments);
        smartRefreshLayout = findViewById(R.id.refresh_layout);
        mLoadingLayout = findViewById(R.id.loading);
        mLoadingLayout.setRetryButtonId(R.id.btn_reload);
        mLoadingLayout.setEmptyText("暂无评论");
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMediaCommentList(LoadingTypeEnum.RELOAD);
            }
        });
        initRefreshLayout();

        // Label by status: "01" gets the take-offline label, "04" gets the edit label, and any
        // other value, including null, gets the publish label.
        if ("01".equals(statusCd)) {
            tv_change_status.setText("下线");
        } else if ("04".equals(statusCd)) {
            tv_change_status.setText("编辑");
        } else
            tv_change_status.setText("发布");

        videoPlayer.setPlayerType(111);
        videoPlayer.setUp(mediaUrl, null);
        videoPlayer.setSpeed(1f);

        controller = new VideoPlayerController(this);
        // The controls hide themselves 5000 after the last interaction.
        controller.setHideTime(5000);
        controller.setOnVideoBackListener(new OnVideoBackListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        // This cover view is shared by the cover bitmap load, the no-Wi-Fi placeholder and the
        // Wi-Fi event handler.
        imageView = controller.imageView();
        centerStartView = controller.getCenterStartView();
        controller.setOnVideoControlListener(new OnVideoControlListener() {
            @Override
            public void onVideoControlClick(int code) {
                // Code 7 hides the start button and shows the confirmation overlay, code 8 hides
                // the overlay and resumes, and code 9 only hides the overlay.
                if (code == 7) {
                    //移动网络
                    Glide.with(OperationDetailsActivity.this).load(R.mipmap.icon_no_wifi_bg).into(imageView);
                    centerStartView.setVisibility(View.GONE);
                    rl_no_wifi.setVisibility(View.VISIBLE);
                } else if (code == 8) {
                    //wifi切换
                    rl_no_wifi.setVisibility(View.GONE);
                    // The position is read before the player is released, so the rebuilt player
                    // resumes where it stopped instead of from the start.
                    long position = videoPlayer.getCurrentPosition();
                    if (startTime == 0)
                        startTime = System.currentTimeMillis();
                    if (!videoPlayer.isPlaying()) {
                        centerStartView.setVisibility(View.VISIBLE);
                        videoPlayer.releasePlayer();
                        videoPlayer.setUp(mediaUrl, null);
                        videoPlayer.start(position);
                    }

                } else if (code == 9) {
                    rl_no_wifi.setVisibility(View.GONE);

                }
            }
        });
        controller.setOnFirstPlayListener(new OnFirstPlayListener() {
            @Override
            public void onFirstPlayClick() {
                if (startTime == 0)
                    startTime = System.currentTimeMillis();
            }
        });
        videoPlayer.setController(controller);
        // Together with onDestroy saving position 0 for this URL, this means each visit starts the
        // video from the beginning.
        videoPlayer.continueFromLastPosition(false);

        //判断网络状态-wifi\没有网络；
        int netType = NetUtil.getConnectedType(this);
        if (netType == ConnectivityManager.TYPE_MOBILE) {
            centerStartView.setVisibility(View.GONE);
            rl_no_wifi.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.mipmap.icon_no_wifi_bg).into(imageView);
        } else if (netType == NetUtil.NETWORK_NONE) {
            controller.setErrorVisibility(true);
        }

        rv_comments.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<MediaCommenBean, BaseViewHolder>(R.layout.item_comments_layout, null) {
            @Override
            protected void convert(BaseViewHolder helper, MediaCommenBean bean) {
                // The creator is masked to two characters plus eight asterisks, e.g. "zx9001"
                // shows as "zx********"; this requires createdByCd to have at least two
                // characters.
                helper.setText(R.id.tv_creater, bean.getCreatedByCd().substring(0, 2) + "********");
                helper.setText(R.id.tv_comment, bean.getMediaComment());
                helper.setText(R.id.tv_comment_time, TimeUtil.getDate(bean.getCreatedTime()));
            }
        };
        rv_comments.setAdapter(adapter);
    }

    private void initListener() {
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_no_wifi.setVisibility(View.GONE);
                // The position is captured first; if start() leaves the player stopped, the player
                // is rebuilt and started at that position.
                long position = videoPlayer.getCurrentPosition();
                if (startTime == 0)
                    startTime = System.currentTimeMillis();
                videoPlayer.start();
                if (!videoPlayer.isPlaying()) {
                    videoPlayer.releasePlayer();
                    videoPlayer.setUp(mediaUrl, null);
                    videoPlayer.start(position);
                }

            }
        });

        tv_change_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing needs the loaded details. Until getDetailsData has succeeded, a "04"
                // click does nothing.
                if ("04".equals(statusCd)) {
                    if (operationBean == null) return;
                    Intent intent = new Intent(OperationDetailsActivity.this, VideoUploadActivity.class);
                    // The loaded bean travels to the editor as a Gson JSON string in the
                    // "videoInfo" extra.
                    String bean = new Gson().toJson(operationBean);
                    intent.putExtra("videoInfo", bean);
                    startActivity(intent);
                } else {
                    // Every status other than "04" toggles the status through the server.
                    changeStatus();
                }
            }
        });
    }

    private void initRefreshLayout() {
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);
        // Load-more stays off while the comments do not fill the screen.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-to-refresh fetches the first page again, and the RELOAD branch replaces
                // the list on success.
                currentPage = 1;
                getMediaCommentList(LoadingTypeEnum.RELOAD);
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                currentPage++;

                getMediaCommentList(LoadingTypeEnum.LOAD_MORE_AFTER);
            }
        });
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMediaCommentList(LoadingTypeEnum.RELOAD);
            }
        });
        // The content view shows at once; the comment request switches it to the empty view if it
        // finds nothing.
        mLoadingLayout.showContent();
    }

    private void initData() {
        // The three requests are independent and may finish in any order.
        getDetailsData();
        getCoverImage();
        getMediaCommentList(LoadingTypeEnum.RELOAD);
    }

    private void getDetailsData() {
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("mediaId", mediaId);
        RequestBody body = HttpUtils.getRequestBody(paramsMap, "getMediaDetailP");
        RetrofitManager.getInstance()
                .create(ApiService.class)
                .getMediaDetails(body)
                .enqueue(new CommonCallback<OperationBean>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<OperationBean>>> call, OperationBean result) {
                        if (result != null) {
                            operationBean = result;
                            tv_operation_title.setText(result.getTitle());
                            // Status "04" hides the publish time. Otherwise passedTime is
                            // formatted and followed by "  发布" ("published").
                            if("04".equals(result.getStatusCd())) {
                                tv_publish_time.setVisibility(View.GONE);
                            } else {
                                tv_publish_time.setText(TimeUtil.getDate(result.getPassedTime()) + "  发布");
                            }

                            tv_orgName.setText(result.getOrgName());
                            tv_comment_num.setText("评论" + result.getCommentCnt());
                            // Appending an empty string turns the numeric like count into text for
                            // setText.
                            tv_like_num.setText(result.getLikeCnt() + "");

                        }
                    }

                    @Override
                    public void onFailure(String t) {
                        ToastUtil.show(t);
                    }
                });
    }

    private void getCoverImage() {
        // Loads the cover bitmap for coverFileId through the "downLoadFileByArrayP" call. A
        // failure is ignored and the cover view keeps whatever it already shows.
        ImageUtil.loadBitmap(this, coverFileId, "downLoadFileByArrayP", true, new ImageUtil.GetBitmapListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * Keyset paging: RELOAD leaves out startTimestamp to get the first page, and the other types
     * send the createdTime of the last loaded comment. So load-more needs a non-empty list. The
     * page size is 10.
     */
    private void getMediaCommentList(LoadingTypeEnum loadingTypeEnum) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mediaId", mediaId);
        if (loadingTypeEnum != LoadingTypeEnum.RELOAD)
            params.put("startTimestamp", list.get(list.size() - 1).getCreatedTime());
        params.put("size", 10);
        RequestBody body = HttpUtils.getRequestBody(params, "getMediaCommentListP");
        RetrofitManager.getInstance()
                .create(ApiService.class)
                .getMediaCommentList(body)
                .enqueue(new CommonCallback<List<MediaCommenBean>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<List<MediaCommenBean>>>> call, List<MediaCommenBean> result) {
                        // RELOAD ends the refresh spinner and replaces the whole list; zero rows
                        // switches to the empty view with "暂无评论" ("no comments").
                        if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
                            smartRefreshLayout.finishRefresh();
                            list.clear();
                            if (result != null && result.size() > 0) {
                                list.addAll(result);
                                mLoadingLayout.showContent();
                            } else {
                                mLoadingLayout.showEmpty();
                            }
                        }
                        // Load-more appends. Only an empty page marks the end: with pages of 10,
                        // 10 and 3, the fourth request returns nothing and the footer switches to
                        // no-more-data.
                        if (loadingTypeEnum == LoadingTypeEnum.LOAD_MORE_AFTER || loadingTypeEnum == LoadingTypeEnum.LOAD_MORE) {
                            if (result != null && result.size() > 0) {
                                smartRefreshLayout.finishLoadMore();
                                list.addAll(result);
                            } else {
                                smartRefreshLayout.finishLoadMoreWithNoMoreData();
                            }
                            mLoadingLayout.showContent();
                        }

                        // The adapter is given the same list instance each time, so it always
                        // shows the full accumulated set.
                        adapter.setNewData(list);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String t) {
                        // Both indicators are finished because this callback cannot tell whether a
                        // refresh or a load-more failed.
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadMore();
                        ToastUtil.show(t);
                    }
                });
    }

    /**
     * Toggles the status: "01" requests "02", and any other status requests "01", e.g. "02" sends
     * "01".
     */
    private void changeStatus() {
        Map<String,Object> params = new HashMap<>();
        params.put("mediaId", mediaId);
        params.put("opStatusCd", "01".equals(statusCd) ? "02" : "01");
        RequestBody body = HttpUtils.getRequestBody(params, "updateMediaStatusP");
        RetrofitManager.getInstance()
                .create(ApiService.class)
                .getMap(body)
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map result) {
                        if (result != null) {
                            // Only an isSuccess of "Y" counts. It shows "提交成功" ("submitted"),
                            // posts an empty "refreshVieo" event and closes the screen; any other
                            // value leaves the screen open with no message.
                            String isSuccess = (String) result.get("isSuccess");
                            if ("Y".equals(isSuccess)) {
                                ToastUtil.show("提交成功");
                                RxBus.get().post("refreshVieo", "");
                                finish();
                            }

                        }
                    }

                    @Override
                    public void onFailure(String t) {
                        ToastUtil.show(t);
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A buffering pause counts as playing, so onRestart resumes that case too.
        if (videoPlayer.isPlaying() || videoPlayer.isBufferingPaused()) {
            isPlaying = true;
        } else {
            isPlaying = false;
        }
        VideoPlayerManager.instance().suspendVideoPlayer();
        endTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the stored position for this URL to 0, releases the shared player and unregisters
        // the controller's network receiver.
        VideoPlayerUtils.savePlayPosition(this, mediaUrl, 0L);
        VideoPlayerManager.instance().releaseVideoPlayer();
        controller.unRegisterNetChangedReceiver();
    }

    @Override
    public void onBackPressed() {
        // The player manager handles back first; if it consumes the press, the activity stays
        // open.
        if (VideoPlayerManager.instance().onBackPressed()) return;
        super.onBackPressed();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The player resumes only if it was running or buffering when the activity stopped.
        if (isPlaying)
            VideoPlayerManager.instance().resumeVideoPlayer();
    }

    @Subscribe(tags = {
            @Tag("netChangeToWiFi")
    }, thread = EventThread.MAIN_THREAD)
    public void netChangeToWiFi(String event) {
        // When the network switches to Wi-Fi, mediaUrl is loaded into the cover view through
        // Glide, the start button returns and the overlay hides.
        Glide.with(this).load(mediaUrl).into(imageView);
        centerStartView.setVisibility(View.VISIBLE);
        rl_no_wifi.setVisibility(View.GONE);
    }

    @Subscribe(tags = {
            @Tag("netChangeToMobile")
    }, thread = EventThread.MAIN_THREAD)
    public void netChangeToMobile(String event) {
        // Same handling as control code 7: the placeholder is shown, the start button hidden and
        // the confirmation overlay shown.
        Glide.with(this).load(R.mipmap.icon_no_wifi_bg).into(imageView);
        centerStartView.setVisibility(View.GONE);
        rl_no_wifi.setVisibility(View.VISIBLE);
    }

    @Subscribe(tags = {
            @Tag("videoEditFinish")
    }, thread = EventThread.MAIN_THREAD)
    public void videoEditFinished(String event) {
        // Closes this screen once the editor reports that editing has finished.
        finish();
    }
}
