/*
 * A local-video picker for the calling screen. It lists the device's videos from FileManager in a
 * four-column grid with thumbnails and durations, and allows a single selection. Loading waits for
 * storage permission on Android M and later, with request code 1 matched in
 * onRequestPermissionsResult. "Next" checks the chosen video's duration against limits set by the
 * "type" extra: "2" allows 1 to 60 minutes, anything else 10 seconds to 15 minutes. A valid choice
 * is returned as the "video" extra with RESULT_OK. The screen is registered on RxBus so a "FINISH"
 * event closes it, and it unregisters in onDestroy.
 */
package com.norretia.lcsa.lcsap.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.androidbase.bean.Video;
import com.norretia.androidbase.utils.FileManager;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.util.TimeUtil;

import java.util.List;

/**
 * 获取本地视频列表界面
 */
public class VideoListActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_next, tv_cancel, tv_tip;
    private RecyclerView rv_video;
    private BaseQuickAdapter<Video, BaseViewHolder> videoAdapter;
    /**
     * The same list object is handed to the adapter, so flipping selection flags here changes what
     * the grid draws after a notify.
     */
    private List<Video> videos;
    /**
     * Only the value "2" is tested; null or any other value uses the short-video limits.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        // Registration lets the "FINISH" subscriber below receive events; it is undone in
        // onDestroy.
        RxBus.get().register(this);
        ImmersionBar.with(this).statusBarDarkFont(true).init();

        type = getIntent().getStringExtra("type");

        initView();
        initListener();

        // Before M, storage permission is granted at install, so data loads directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                initData();
            }
        } else {
            initData();
        }
    }

    private void initView() {
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_tip = (TextView) findViewById(R.id.tv_tip);

        if ("2".equals(type)) {
            tv_tip.setText("视频需要大于1分钟，小于60分钟");
        } else {
            tv_tip.setText("视频需要大于10s，小于15分钟");
        }

        rv_video = (RecyclerView) findViewById(R.id.rv_video);

        rv_video.setLayoutManager(new GridLayoutManager(this, 4));
        videoAdapter = new BaseQuickAdapter<Video, BaseViewHolder>(R.layout.item_video_layout, null) {
            @Override
            protected void convert(BaseViewHolder helper, Video item) {
                // The thumbnail is fetched from FileManager by video id on every bind.
                helper.setImageBitmap(R.id.iv_img, FileManager.getInstance(VideoListActivity.this).getVideoThumbnail(item.getId()));
                if (item.isSelected()) {
                    helper.getView(R.id.iv_selected).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.iv_selected).setVisibility(View.GONE);
                }

                helper.setText(R.id.tv_video_time, TimeUtil.longTimeTommss(item.getDuration()));
            }
        };
        rv_video.setAdapter(videoAdapter);
        videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Marks only the tapped item and clears all others, so taps keep at most one video
                // selected. Tapping the selected item again leaves it selected. If the list has
                // not loaded, taps do nothing.
                if (videos != null) {
                    for (int i = 0; i < videos.size(); i++) {
                        if (i == position) {
                            videos.get(i).setSelected(true);
                        } else {
                            videos.get(i).setSelected(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // A cancelled request yields an empty grantResults array, which is treated the
                // same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initData();
                } else {
                    ToastUtil.show("权限申请失败");
                }
                break;
        }
    }

    private void initListener() {
        tv_cancel.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    private void initData() {
        // When no videos are found, the adapter is left without data and videos may stay null.
        // "Next" then reports that no video is selected.
        videos = FileManager.getInstance(this).getVideos();
        if (videos != null && videos.size() > 0) {
            videoAdapter.setNewData(videos);
            videoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_next:
                // Returns the first selected video. If it fails the duration check, the screen
                // stays open with the selection kept; if none is selected, the user is prompted to
                // choose one.
                if (videos != null && videos.size() > 0) {
                    for (int i = 0; i < videos.size(); i++) {
                        if (videos.get(i).isSelected()) {
                            if (!checkSelected(videos.get(i))) {
                                return;
                            }
                            Intent intent = new Intent();
                            intent.putExtra("video", videos.get(i));
                            setResult(RESULT_OK, intent);
                            finish();
                            return;
                        }
                    }
                    ToastUtil.show("请选择视频");
                } else {

                    ToastUtil.show("没有视频被选中");
                }
                break;
        }
    }

    private boolean checkSelected(Video video) {
        // Integer division truncates milliseconds to whole seconds. Under type "2", 59,999 ms
        // becomes 59 and is rejected, while 60,000 ms becomes 60 and passes. At the top, 3,600,999
        // ms becomes 3600, which is not above 3600 and passes. Otherwise the accepted range is 10
        // to 900 seconds inclusive.
        long dur = video.getDuration() / 1000;
        long size = video.getSize() / 1024 / 1024;

        if ("2".equals(type)) {
            if (dur < 60) {
                ToastUtil.show("视频需要大于1分钟");
                return false;
            }
            if (dur > 60 * 60) {
                ToastUtil.show("视频需要小于60分钟");
                return false;
            }
        } else {
            if (dur < 10) {
                ToastUtil.show("视频需要大于10秒");
                return false;
            }

            if (dur > 60 * 15) {
                ToastUtil.show("视频需要小于15分钟");
                return false;
            }

        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * An overload of finish called by RxBus on the main thread for events tagged "FINISH". It
     * ignores the message and closes the screen without setting a result.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {
            @Tag("FINISH")})
    public void finish(String msg) {
        finish();
    }
}
