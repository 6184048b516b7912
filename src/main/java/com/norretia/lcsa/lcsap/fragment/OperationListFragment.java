/*
 * Shows a paged list of media items for one status code, fetched ten at a time through
 * getMediaList, with pull-to-refresh, load-more and the retry button all going through loadData.
 * Pages after the first are keyed on the last loaded item's aplTime, sent as startTimestamp, so
 * the order of list is the paging cursor. For status "03" the fragment also registers with
 * VideoUploadManager. Its callbacks come in off the main thread, switch over with runOnUiThread,
 * turn a media id into a list position, and draw on that row's mask and progress bar. An RxBus
 * "refreshVieo" event reloads the list when its string contains this fragment's code or is empty.
 */
package com.norretia.lcsa.lcsap.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.fragment.LazyBaseFragment;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.OperationDetailsActivity;
import com.norretia.lcsa.lcsap.base.LoadingTypeEnum;
import com.norretia.lcsa.lcsap.bean.OperationBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ImageUtil;
import com.norretia.lcsa.lcsap.util.TimeUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;
import com.norretia.lcsa.lcsap.util.VideoUploadManager;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * Acts as the upload listener only for the "03" tab; other tabs keep the interface but never
 * receive callbacks because onCreate registers only that code.
 */
public class OperationListFragment extends LazyBaseFragment implements VideoUploadManager.IVideoUploadListener {

    /**
     * Backing list shared by reference with the adapter; loadData clears or appends to it and
     * getPositionByMediaId searches it, so list indexes and adapter positions are the same
     * numbers.
     */
    private List<OperationBean> list = new ArrayList();
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private LoadingLayout mLoadingLayout;
    private BaseQuickAdapter<OperationBean, BaseViewHolder> mAdapter;
    /**
     * Set to 1 on refresh and incremented on load-more, but loadData never reads it; paging relies
     * on startTimestamp instead.
     */
    private int currentPage = 1;

    private String statusCd;
    /**
     * Overwritten by each upload callback before the position lookup, so with several videos in
     * flight it holds only the latest id seen.
     */
    private String currentProgressMediaId;//当前正在处理（压缩/上传）的视频id


    /**
     * Stores the code under "statusCd"; onCreate reads it back and falls back to "1" when the key
     * is missing.
     */
    public static OperationListFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("statusCd", type);
        OperationListFragment taskListFragment = new OperationListFragment();
        taskListFragment.setArguments(bundle);
        return taskListFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments bundle that newInstance sets; a fragment created without arguments
        // would fail here.
        statusCd = getArguments().getString("statusCd", "1");
        // Only the tab for code "03" registers for compress and upload events, so only its rows
        // ever show live progress.
        if("03".equals(statusCd)){
            VideoUploadManager.getInstance().addVideoUploadListener(this);
        }
    }

    @Override
    protected void initView(View rootView) {

        smartRefreshLayout = rootView.findViewById(R.id.refresh_layout);
        mLoadingLayout = rootView.findViewById(R.id.loading);
        mLoadingLayout.setRetryButtonId(R.id.btn_reload);
        // The retry button reloads from the first page; initRefreshLayout sets the same behaviour
        // again.
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(LoadingTypeEnum.RELOAD);
            }
        });

        recyclerView = rootView.findViewById(R.id.rcy_task_list);
        // Adds 6dp of space above the row at layout position 0 only, so only the first item is
        // pushed down from the top.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = DensityUtil.dip2px(BaseApplication.getContext(), 6);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new BaseQuickAdapter<OperationBean, BaseViewHolder>(R.layout.item_operation_layout, list) {

            @Override
            protected void convert(BaseViewHolder helper, OperationBean item) {
                helper.setText(R.id.tv_title, item.getTitle());
                helper.setText(R.id.tv_publish_time, TimeUtil.getDateHHmm(item.getAplTime()));
                helper.setText(R.id.tv_play_num, item.getClickCnt() + "");
                helper.setText(R.id.tv_like_num, item.getLikeCnt() + "");
                helper.setText(R.id.tv_comment_num, item.getCommentCnt() + "");
                // Type "2" labels the row as training; any other value, null included, labels it
                // as publicity.
                if ("2".equals(item.getType())) {
                    helper.setText(R.id.tv_state, "培训");
                } else {
                    helper.setText(R.id.tv_state, "宣传");
                }
                showImage((ImageView) helper.getView(R.id.iv_img), item.getCoverFileId());

                //视频上传中/等待上传的显示视频压缩/上传状态
                int status = VideoUploadManager.getInstance().getMediaStatus(item.getId());
                // On each rebind the mask is set from the manager's current status with 0%
                // progress; live percentages arrive later through updateItemView. A status other
                // than these three leaves the mask as it is.
                if (status == VideoUploadManager.Video_Status_Upload) {
                    helper.getView(R.id.rl_mask).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_process_msg, "请耐心等待，正在上传...0%");
                    ProgressBar pb_progress = helper.getView(R.id.pb_progress);
                    pb_progress.setElevation(0);
                    pb_progress.setVisibility(View.VISIBLE);
                    pb_progress.setProgress(0);
                } else if (status == VideoUploadManager.Video_Status_Wait) {
                    helper.getView(R.id.rl_mask).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_process_msg, "等待上传");
                    ProgressBar pb_progress = helper.getView(R.id.pb_progress);
                    pb_progress.setVisibility(View.GONE);
                }else if(status == VideoUploadManager.Video_Status_Unknown){
                    helper.getView(R.id.rl_mask).setVisibility(View.GONE);
                }
                // Cancel asks the manager to drop this video and hides the mask at once; the row
                // stays in the list until the next reload.
                helper.getView(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoUploadManager.getInstance().cancelVideo(item.getId());
                        helper.getView(R.id.rl_mask).setVisibility(View.GONE);
                    }
                });
            }
        };
        // Binding gives the adapter its RecyclerView, which getViewByPosition in updateItemView
        // and the upload callbacks need to find row views.
        mAdapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows in the "03" tab do not open details; other tabs pass status, media URL, id
                // and cover id to OperationDetailsActivity.
                if (!"03".equals(statusCd)) {
                    Intent intent = new Intent(getContext(), OperationDetailsActivity.class);
                    intent.putExtra("statusCd", statusCd);
                    intent.putExtra("mediaUrl", list.get(position).getMediaUrl());
                    intent.putExtra("mediaId", list.get(position).getId());
                    intent.putExtra("coverFileId", list.get(position).getCoverFileId());
                    startActivity(intent);
                }
            }
        });
        initRefreshLayout();
    }

    /**
     * An empty cover id starts no load. A failed load leaves the placeholder.
     */
    private void showImage(ImageView imageView, String pictureUrl) {
        // The tag records which cover this view now wants, so when a recycled row is rebound
        // before the bitmap arrives, the late callback sees a different tag and drops the stale
        // image.
        imageView.setTag(R.id.iv_img, pictureUrl);
        // The placeholder is set before any load so a recycled row never keeps showing the
        // previous item's cover while the new one loads.
        imageView.setImageResource(R.drawable.start_ph_image);
        if (EmptyUtils.isEmpty(pictureUrl)) {
            return;
        }
        ImageUtil.loadBitmap(getActivity(), pictureUrl, "downLoadFileByArrayP", true, new ImageUtil.GetBitmapListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (pictureUrl.equals(imageView.getTag(R.id.iv_img))) {
                    imageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    private void initRefreshLayout() {
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);
        // Load-more stays off while the rows do not fill the screen, so a short first page cannot
        // trigger a next-page request.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh always restarts from the newest items; the RELOAD path in loadData sends
                // no startTimestamp.
                currentPage = 1;
                loadData(LoadingTypeEnum.RELOAD);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                currentPage += 1;
                loadData(LoadingTypeEnum.LOAD_MORE_AFTER);
            }
        });


        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("LazyBaseFragment", "onClick: ");
                loadData(LoadingTypeEnum.RELOAD);
            }
        });

        // Starts in the content state; the first RELOAD result then switches to the empty or error
        // view when needed.
        mLoadingLayout.showContent();
    }

    /**
     * Builds the request from statusCd and a page size of 10. RELOAD fetches the newest page and
     * replaces the list. Load-more types add the last row's aplTime as startTimestamp, so they
     * need at least one loaded row. For example, with 10 rows loaded the next request carries row
     * 9's aplTime and its results are appended after it.
     */
    private void loadData(final LoadingTypeEnum loadingTypeEnum) {
        Map<String, Object> map = new HashMap<>();
        map.put("statusCd", statusCd);
        map.put("size", 10);
        if (loadingTypeEnum != LoadingTypeEnum.RELOAD) {
            map.put("startTimestamp", list.get(list.size() - 1).getAplTime());
        }
        RequestBody m = HttpUtils.getRequestBody(map, "getMediaListP");
        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        Call<BaseResponse<InnerResponse<List<OperationBean>>>> call = apiService.getMediaList(m);

        call.enqueue(new CommonCallback<List<OperationBean>>() {

            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<OperationBean>>>> call, List<OperationBean> mediaList) {
                // RELOAD empties the list first; a null or empty page then shows the empty view
                // instead of content.
                if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
                    smartRefreshLayout.finishRefresh();
                    list.clear();
                    if (mediaList != null && mediaList.size() > 0) {
                        list.addAll(mediaList);
                        mLoadingLayout.showContent();
                    } else {
                        mLoadingLayout.showEmpty();
                    }
                }

                // Load-more appends a non-empty page; an empty one marks the end so the footer
                // stops offering more.
                if (loadingTypeEnum == LoadingTypeEnum.LOAD_MORE_AFTER || loadingTypeEnum == LoadingTypeEnum.LOAD_MORE) {
                    if (mediaList != null && mediaList.size() > 0) {
                        smartRefreshLayout.finishLoadMore();
                        list.addAll(mediaList);
                    } else {
                        smartRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    mLoadingLayout.showContent();
                }
                // Rebinds every row, which also reapplies each row's upload mask from the
                // manager's status.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.show(message);
                // A failure shows a toast and closes whichever spinner is open while the current
                // rows stay; the error view appears only for a RELOAD whose message contains the
                // word for network.
                if (loadingTypeEnum == LoadingTypeEnum.LOAD_MORE || loadingTypeEnum == LoadingTypeEnum.LOAD_MORE_AFTER) {
                    smartRefreshLayout.finishLoadMore();
                } else if (loadingTypeEnum == LoadingTypeEnum.RELOAD) {
                    smartRefreshLayout.finishRefresh();
                    if (message.contains("网络")) {
                        mLoadingLayout.showError();
                    }
                }
            }
        });
    }

    /**
     * Returns the first index whose id equals mediaId, or -1 when the list is empty or has no
     * match; callers treat -1 as a video that does not belong to this tab.
     */
    int getPositionByMediaId(String mediaId) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (mediaId.equals(list.get(i).getId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Writes straight into the row's on-screen views without rebinding. Rows scrolled off screen
     * have no view and are skipped; convert restores their mask from the manager when they return.
     * Example: status Upload with progress 40 shows the uploading text with 40% and the bar at 40.
     * Any other status is worded as compression.
     */
    private void updateItemView(int position, int status, int progress) {
        //必须加判空，避免空指针
        if (mAdapter.getViewByPosition(position, R.id.rl_mask) != null) {
            mAdapter.getViewByPosition(position, R.id.rl_mask).setVisibility(View.VISIBLE);
            TextView tv_process_msg = (TextView) mAdapter.getViewByPosition(position, R.id.tv_process_msg);
            if (status == VideoUploadManager.Video_Status_Upload) {
                tv_process_msg.setText("请耐心等待，正在上传..." + progress + "%");
            } else {
                tv_process_msg.setText("请耐心等待，正在压缩..." + progress + "%");
            }
            mAdapter.getViewByPosition(position, R.id.pb_progress).setVisibility(View.VISIBLE);
            ((ProgressBar) mAdapter.getViewByPosition(position, R.id.pb_progress)).setProgress(progress);
        }
    }

    /**
     * Finished hides the row's mask; Upload and Compress show that phase at 0% until percentage
     * callbacks follow. Ids not in this list are ignored.
     */
    @Override
    public void onProcessStatusUpdate(final String mediaId, final int status) {
        //子线程回调，使用runOnUiThread()切回主线程
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentProgressMediaId = mediaId;
                int position = getPositionByMediaId(currentProgressMediaId);
                if (position >= 0) {
                    if (status == VideoUploadManager.Video_Status_Finished) {
                        //必须加判空，避免空指针
                        if (mAdapter.getViewByPosition(position, R.id.rl_mask) != null)
                            mAdapter.getViewByPosition(position, R.id.rl_mask).setVisibility(View.GONE);

                    } else if (status == VideoUploadManager.Video_Status_Upload) {
                        updateItemView(position, VideoUploadManager.Video_Status_Upload, 0);
                    } else if (status == VideoUploadManager.Video_Status_Compress) {
                        updateItemView(position, VideoUploadManager.Video_Status_Compress, 0);
                    }
                }
            }
        });
    }

    @Override
    public void onCompressProgressUpdate(final String mediaId, final int percent) {
        //子线程回调，使用runOnUiThread()切回主线程
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentProgressMediaId = mediaId;
                int position = getPositionByMediaId(currentProgressMediaId);
                if (position >= 0) {
                    // Same lookup as the status callback, showing the compression percent on the
                    // matching row.
                    updateItemView(position, VideoUploadManager.Video_Status_Compress, percent);
                }
            }
        });
    }

    @Override
    public void onUploadProgressUpdate(final String mediaId, final int percent) {
        //子线程回调，使用runOnUiThread()切回主线程
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentProgressMediaId = mediaId;
                int position = getPositionByMediaId(currentProgressMediaId);
                if (position >= 0) {
                    // Same lookup again, showing the upload percent on the matching row.
                    updateItemView(position, VideoUploadManager.Video_Status_Upload, percent);
                }
            }
        });
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_operation_list;
    }

    @Override
    protected boolean loadOnce() {
        return false;
    }

    @Override
    protected void lazyLoad() {
        // Fetches only while the list is empty, so repeated lazy loads do not discard rows already
        // shown.
        if (list.size() == 0) {
            loadData(LoadingTypeEnum.RELOAD);
        }
    }

    /**
     * An argument such as "02,03" contains "03" and reloads the "03" tab, while a null or empty
     * argument reloads every tab that receives the event.
     */
    @Subscribe(tags = {@Tag("refreshVieo")}, thread = EventThread.MAIN_THREAD)
    public void refreshTask(String statusCd) {
        if (EmptyUtils.isNotEmpty(statusCd)) {
            if (statusCd.contains(this.statusCd)) {
                loadData(LoadingTypeEnum.RELOAD);
            }
        } else {
            loadData(LoadingTypeEnum.RELOAD);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the manager stops calling back into this
        // fragment after it is destroyed.
        VideoUploadManager.getInstance().removeVideoUploadListener(this);
    }
}
