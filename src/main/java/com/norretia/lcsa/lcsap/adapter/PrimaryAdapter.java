/*
 * Builds an evaluation detail list in which each DetailInfoBean becomes a titled section. Each
 * section's body is a nested vertical list driven by its own new ScaleItemAdapter. Sections marked
 * needHide become bare placeholder views. Unless taskState is "1", an extra commit-button row
 * follows the last section. flag, taskState and the JSON evaluation object are handed to every
 * nested adapter, so they should be set before rows are bound. Commit taps go to the listener from
 * setOnClickListener.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.ConfigBean;

import java.util.List;

public class PrimaryAdapter extends RecyclerView.Adapter<PrimaryAdapter.MyViewHolder> {

    /**
     * Receives commit-button taps; while it is null, taps do nothing.
     */
    private View.OnClickListener listener;
    private List<ConfigBean.ConfigJsonBean.DetailInfoBean> list;
    private final Context mContext;
    /**
     * A taskState of "1" marks the read-only query view with no commit row; any other value,
     * including null, adds that row.
     */
    private String flag, taskState;
    private JSONObject evaluateDetailObject;
    /**
     * The three values only need to be distinct; onCreateViewHolder uses them to choose the
     * layout.
     */
    private static final int TYPE_BOTTOM = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_HIDE = 3;

    public PrimaryAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcy_evaluate_detail_item, parent, false);
        } else if (viewType == TYPE_HIDE) {
            // A plain View that contains none of the looked-up ids, so its holder's fields are
            // null; onBindViewHolder does not touch TYPE_HIDE rows.
            view = new View(parent.getContext());
        } else {
            // Reached for TYPE_BOTTOM, the commit-button row.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcy_evaluate_bottom, parent, false);
        }
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (TYPE_BOTTOM == itemViewType) {
            holder.btnCommit.setText("提交初筛结果");
            holder.btnCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick(view);
                    }
                }
            });
        } else if (itemViewType == TYPE_ITEM) {
            ConfigBean.ConfigJsonBean.DetailInfoBean detailInfoBean = list.get(position);
            holder.tvTitle.setText(detailInfoBean.getSubTitle());

            // A fresh nested adapter is built on every bind from the section position and the
            // current taskState, flag and evaluation object, so changes to those fields appear on
            // the next rebind.
            ScaleItemAdapter adapter = new ScaleItemAdapter(mContext, position);
            adapter.setTaskState(taskState);
            adapter.setFlag(flag);
            adapter.setData(detailInfoBean.getInfo(), evaluateDetailObject);
            detailInfoBean.getMore();

            // The layout manager is replaced on every bind as well, together with the nested
            // adapter.
            holder.mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            holder.mRecyclerview.setAdapter(adapter);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does not notify the adapter; the caller must refresh for the new data to show.
     */
    public void setData(List<ConfigBean.ConfigJsonBean.DetailInfoBean> list, JSONObject evaluateDetailObject) {
        this.list = list;
        this.evaluateDetailObject = evaluateDetailObject;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public List<ConfigBean.ConfigJsonBean.DetailInfoBean> getData() {
        return list;
    }

    @Override
    public int getItemViewType(int position) {
        //查询页面不用显示底部按钮
        if (!"1".equals(taskState)) {
            // Example: three sections with taskState "0" give getItemCount 4, so position 3 is the
            // commit row and is never looked up in list.
            if (position == getItemCount() - 1) {
                return TYPE_BOTTOM;
            }
        }
        // Checked only after the bottom test, because the commit row's position is one past the
        // list's end.
        if (list.get(position).isNeedHide()) {
            return TYPE_HIDE;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        if (list != null) {
            //查询条件下不显示提交按钮
            if ("1".equals(taskState)) {
                return list.size();
            } else {
                // The extra row is the commit button.
                return list.size() + 1;
            }
        }
        return 0;
    }

    public void setTaskState(String taskState) {
        this.taskState = taskState;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final Button btnCommit;
        private final TextView tvStar;
        private final TextView tvTitle;
        private final RecyclerView mRecyclerview;

        public MyViewHolder(View view) {
            super(view);
            btnCommit = view.findViewById(R.id.btn_commit);
            tvTitle = view.findViewById(R.id.tv_title);
            tvStar = view.findViewById(R.id.tv_star);
            mRecyclerview = view.findViewById(R.id.recyclerview);
        }
    }


}
