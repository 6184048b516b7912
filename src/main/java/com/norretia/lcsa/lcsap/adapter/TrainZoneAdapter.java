/*
 * Shows training videos from VideoItemBean records, each row loading its cover through Glide and
 * showing duration, play count and title. Tapping a row starts VideoPlayActivity with the video's
 * title, URL, content, cover URL, id and like count as extras. Data is set by reference through
 * setData, and the caller must refresh the RecyclerView itself.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.VideoPlayActivity;
import com.norretia.lcsa.lcsap.bean.VideoItemBean;

import java.util.List;

/**
 * Describe: 视频adapter
 */

public class TrainZoneAdapter extends RecyclerView.Adapter<TrainZoneAdapter.ViewHolder> {
    private Context context;
    private List<VideoItemBean> videoList;

    public TrainZoneAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.find_item_train_zone, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null or empty list or a null entry returns early, leaving the recycled row showing its
        // previous content.
        if (videoList == null || videoList.size() == 0)
            return;
        VideoItemBean videoItemBean = videoList.get(position);
        if (videoItemBean == null)
            return;
        String coverUrl = videoItemBean.getCoverUrlL();
        // A fresh options object per bind sets the placeholder shown while the cover loads.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.icon_find_video_placeholder);
        Glide.with(context).setDefaultRequestOptions(options).load(coverUrl).into(holder.iv_icon);
        holder.tv_time.setText(videoItemBean.getVideoDuration());
        // The count is prefixed to the "次播放" suffix, so a play count of 12 shows as "12次播放".
        holder.tv_play_count.setText(videoItemBean.getPlayCount() + "次播放");
        holder.tv_title.setText(videoItemBean.getVideoName());
        // Captures this position's bean, so a recycled row opens the video it currently shows.
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The launch casts context to Activity, so the adapter must be built with an
                // Activity context or the tap throws ClassCastException.
                Intent intent = new Intent(context, VideoPlayActivity.class);
                intent.putExtra("title", videoItemBean.getVideoName());
                intent.putExtra("url", videoItemBean.getVideoUrl());
                intent.putExtra("content", videoItemBean.getContent());
                intent.putExtra("coverUrl", videoItemBean.getCoverUrlL());
                intent.putExtra("videoId", videoItemBean.getVideoId());
                //点赞数
                intent.putExtra("likeCount", videoItemBean.getLikeCount());
                ((Activity) context).startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound before setData.
        return videoList == null ? 0 : videoList.size();
    }

    /**
     * No notify call is made here; the caller refreshes the list after setting data.
     */
    public void setData(List<VideoItemBean> videoList) {
        this.videoList = videoList;
    }

    /**
     * Finds each child view once so every bind reuses the same references.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rl_item;
        private ImageView iv_icon;
        private TextView tv_time;
        private TextView tv_title;
        private TextView tv_play_count;

        public ViewHolder(View itemView) {
            super(itemView);
            rl_item = itemView.findViewById(R.id.rl_item);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_play_count = itemView.findViewById(R.id.tv_play_count);
        }
    }


}
