/*
 * Wraps one basic-information section as a single row: a title over an inner vertical list driven
 * by ScreenInfoItemAdapter. setData supplies the section bean and the saved answers before
 * binding. Each bind builds a fresh inner adapter over the bean's field list. getData writes that
 * inner adapter's list back into the bean, so it needs at least one bind first, because
 * itemAdapter stays null until then.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.ScreenInfoBean;

import java.util.List;

/**
 * 筛查项目：基本信息
 */
public class ScreenInfoAdapter extends RecyclerView.Adapter<ScreenInfoAdapter.ViewHolder> {

    private Context context;
    private String taskState;
    private ScreenInfoBean screenInfoBean;
    /**
     * Created in onBindViewHolder and replaced on every bind; getData reads the latest one.
     */
    private ScreenInfoItemAdapter itemAdapter;
    /**
     * Passed to the inner adapter, which uses it for radio fields whose own value is empty.
     */
    private JSONObject answerJson;

    public ScreenInfoAdapter(Context context, String taskState) {
        this.context = context;
        this.taskState = taskState;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_ability, parent, false);
        return new ViewHolder(layout);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Without setData the row keeps the layout's default title and an empty inner list.
        if (screenInfoBean != null) {
            holder.tv_title.setText(screenInfoBean.getTitle());
            itemAdapter = new ScreenInfoItemAdapter(context, taskState);
            List<ScreenInfoBean.ListBean> list = screenInfoBean.getList();
            itemAdapter.setData(list, answerJson);
            holder.rv_inner.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            holder.rv_inner.setAdapter(itemAdapter);
        }
    }


    public void setData(ScreenInfoBean infoBean, JSONObject answerJson) {
        this.screenInfoBean = infoBean;
        this.answerJson = answerJson;
    }

    public ScreenInfoBean getData() {
        // The inner adapter edits the same field beans it was given, so values typed or picked in
        // its rows are carried in the returned bean.
        screenInfoBean.setList(itemAdapter.getData());
        return screenInfoBean;
    }


    @Override
    public int getItemCount() {
        // Always exactly one row, holding the whole section.
        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        RecyclerView rv_inner;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_title = itemView.findViewById(R.id.tv_title);
            rv_inner = itemView.findViewById(R.id.rv_inner);
        }
    }
}
