/*
 * Draws a day-by-day photo timeline. Each outer row is one date with a weekday label, connector
 * lines and a nested list built by SupplementItemAdapter. Selection mode, delete mode, the
 * already-chosen photo and its state are held here and handed to a fresh inner adapter on every
 * bind. Selection changes inside any day are forwarded to the single listener set on this adapter.
 * The setters do not notify, so call them before rows are bound or follow them with a refresh.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.SupplementBean;
import com.norretia.lcsa.lcsap.bean.SupplementDateBean;
import com.norretia.lcsa.lcsap.util.TimeUtil;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SupplementAdapter extends RecyclerView.Adapter<SupplementAdapter.MyViewHolder> {

    private List<SupplementDateBean> list;
    private Context mContext;
    private boolean canSelected;//能够选择
    private SupplementBean selectItem;
    private String selectState;//开始护理 或者结束护理
    private boolean deletePhoto;//展示删除图片
    /**
     * Receives photo toggles from any day, because each inner adapter's callback forwards to it.
     * May be null.
     */
    private SupplementItemAdapter.SelectChangeListener selectChangeListener;

    public SupplementAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View pView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_item_supplement, viewGroup, false);
        return new MyViewHolder(pView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {
        final SupplementDateBean bean = list.get(i);

        // The first day hides its upper connector line so the timeline starts at the first date.
        holder.lineTop.setVisibility(i == 0 ? View.INVISIBLE : View.VISIBLE);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(bean.getTime());
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        // Example: a time that falls on a Monday gives week equal to Calendar.MONDAY, which
        // convertWeek turns into 一. The text is then the formatted date followed by " | 星期一".
        holder.tvDate.setText(MessageFormat.format("{0} | 星期{1}", TimeUtil.getDate(bean.getTime()), convertWeek(week)));

        //子Item
        holder.mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        // A new inner adapter is built per bind so each day's data and flags follow the current
        // bean. All the setters run before setAdapter because the inner adapter never notifies
        // itself when they change.
        SupplementItemAdapter supplementItemAdapter = new SupplementItemAdapter(mContext);
        supplementItemAdapter.setData(bean.getList());
        supplementItemAdapter.setDeletePhoto(deletePhoto);
        supplementItemAdapter.setOnSelectChangeListener(new SupplementItemAdapter.SelectChangeListener() {
            @Override
            public void selectChange() {
                if (selectChangeListener != null){
                    selectChangeListener.selectChange();
                }
            }
        });
        supplementItemAdapter.setCanSelected(canSelected);
        supplementItemAdapter.setSelectItem(selectItem, selectState);
        holder.mRecyclerview.setAdapter(supplementItemAdapter);

        //设置竖线高度
        holder.mRecyclerview.post(new Runnable() {
            @Override
            public void run() {
                holder.lineBottom.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
                holder.lineBottom.requestLayout();
            }
        });

    }

    /**
     * Maps Calendar's DAY_OF_WEEK values, Sunday through Saturday, to Chinese weekday numerals.
     * Any value outside those seven would return null, and the map is rebuilt on every call.
     */
    private String convertWeek(int week) {
        HashMap<Integer, String> map = new HashMap<>();
        map.put(Calendar.MONDAY, "一");
        map.put(Calendar.TUESDAY, "二");
        map.put(Calendar.WEDNESDAY, "三");
        map.put(Calendar.THURSDAY, "四");
        map.put(Calendar.FRIDAY, "五");
        map.put(Calendar.SATURDAY, "六");
        map.put(Calendar.SUNDAY, "日");
        return map.get(week);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so binding never reads it.
        return list == null ? 0 : list.size();
    }

    public void setData(List<SupplementDateBean> list) {
        this.list = list;
    }

    public List<SupplementDateBean> getData() {
        return list;
    }

    /**
     * Passed to the inner adapters only when rows are bound, so existing rows need a rebind to see
     * the new value.
     */
    public void setDataCanSelected(boolean canSelected) {
        this.canSelected = canSelected;
    }

    /**
     * selectItem is the photo already chosen and selectState says whether it is the start or the
     * end photo. Both are handed to each inner adapter on bind.
     */
    public void setSelectItem(SupplementBean selectItem, String selectState) {
        this.selectItem = selectItem;
        this.selectState = selectState;
    }

    public void setDeletePhoto(boolean deletePhoto) {
        this.deletePhoto = deletePhoto;
    }

    public void setSelectChangeListener(SupplementItemAdapter.SelectChangeListener selectChangeListener) {
        this.selectChangeListener = selectChangeListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final View lineTop;
        private final TextView tvDate;
        private final RecyclerView mRecyclerview;
        private final View lineBottom;

        public MyViewHolder(View view) {
            super(view);
            mRecyclerview = view.findViewById(R.id.recyclerview);
            lineTop = view.findViewById(R.id.line_top);
            tvDate = view.findViewById(R.id.tv_date);
            lineBottom = view.findViewById(R.id.line_bottom);
        }
    }
}
