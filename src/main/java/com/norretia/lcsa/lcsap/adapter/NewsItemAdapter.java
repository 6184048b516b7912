/*
 * Shows a news list in which the first row can use a larger top layout with its own placeholder,
 * chosen by the isShowTop flag given at construction. Each row loads its photo with Glide. A tap
 * opens WebViewActivity with the news type name as the title and the content URL. setData replaces
 * the list without notifying the view.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norretia.androidbase.uibase.activity.WebViewActivity;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.NewsItemBean;
import com.norretia.lcsa.lcsap.util.TimeUtil;

import java.util.List;

/**
 * 热点新闻列表
 * */
public class NewsItemAdapter extends RecyclerView.Adapter<NewsItemAdapter.ViewHolder> {
    private Context context;
    private List<NewsItemBean> newsList;
    /**
     * When false, every row, including the first, uses the normal layout.
     */
    private boolean isShowTop;
    private static final int TOP = 0;
    private static final int ITEM_NORMAL = 1;

    public NewsItemAdapter(Context context, boolean isShowTop) {
        this.context = context;
        this.isShowTop = isShowTop;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // getItemViewType marks position 0 as TOP even when isShowTop is false, so both conditions
        // are checked here and again in onBindViewHolder.
        if (viewType == TOP && isShowTop) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.find_item_news_top_list, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.find_item_news_list, parent, false);
        }
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        NewsItemBean newsItemBean = newsList.get(position);
        // This branch must match the layout inflated in onCreateViewHolder, because the top views
        // exist only in the top layout and the normal views only in the normal layout.
        if (position == 0 && isShowTop) {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.mipmap.icon_find_news_top_placeholder);
            // Default options with a placeholder are set on the request manager, so the
            // placeholder shows until the photo loads.
            Glide.with(context)
                    .setDefaultRequestOptions(options)
                    .load(newsItemBean.getPhotoUrl())
                    .into(holder.iv_news_icon_top);
            holder.tv_news_title_top.setText(newsItemBean.getTitle());
        } else {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.mipmap.icon_find_news_placeholder);
            Glide.with(context)
                    .setDefaultRequestOptions(options)
                    .load(newsItemBean.getPhotoUrl())
                    .into(holder.iv_news_icon);
            holder.tv_news_title.setText(newsItemBean.getTitle());
            holder.tv_news_type.setText(newsItemBean.getTypeName());
            // TimeUtil.getMMdd formats the raw news time for the list row.
            holder.tv_news_time.setText(TimeUtil.getMMdd(newsItemBean.getTime()));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", newsItemBean.getTypeName());
                intent.putExtra("url", newsItemBean.getContentUrl());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return newsList == null ? 0 : newsList.size();
    }

    public void setData(List<NewsItemBean> list) {
        this.newsList = list;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row gets its own view type, so a TOP holder is never recycled into
        // another position.
        if (position == 0) {
            return TOP;
        }
        return ITEM_NORMAL;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_news_icon, iv_news_icon_top;
        private TextView tv_news_title, tv_news_title_top, tv_news_type, tv_news_time;

        /**
         * findViewById leaves null any field whose view is absent from the inflated layout, so
         * only the fields of one row style are usable per holder.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            iv_news_icon = itemView.findViewById(R.id.iv_news_icon);
            iv_news_icon_top = itemView.findViewById(R.id.iv_news_icon_top);
            tv_news_title = itemView.findViewById(R.id.tv_news_title);
            tv_news_title_top = itemView.findViewById(R.id.tv_news_title_top);
            tv_news_type = itemView.findViewById(R.id.tv_news_type);
            tv_news_time = itemView.findViewById(R.id.tv_news_time);
        }
    }

}
