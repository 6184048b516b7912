/*
 * Shows one row per TaskDetailItem with a service name and an editable minute count. The count
 * changes through the reduce and add buttons in steps of up to 10, or by typing. Each change
 * writes the new useTime into the item and calls updateTime(position) on the hosting
 * AllocationDurationActivity, so the context passed in must be that activity. setData and
 * setCanUseMin supply the rows and the limits that the add button and typed input read. A text
 * watcher is attached only while a field has focus. A shared Handler delays clean-up: one second
 * after the last edit, an empty field is redrawn as 0.
 */
package com.norretia.lcsa.lcsap.nurse.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.TaskDetailItem;
import com.norretia.lcsa.lcsap.nurse.AllocationDurationActivity;

import java.util.List;

public class AllocationDurationAdapter extends RecyclerView.Adapter<AllocationDurationAdapter.ViewHolder> {
    private List<TaskDetailItem> list;
    private Context mContext;
    /**
     * The handler, index and editString are shared by all rows, so a pending delayed run only ever
     * refers to the most recently edited row and its text.
     */
    private Handler handler = new Handler();
    private int index;
    private String editString;


    public AllocationDurationAdapter(Context context) {
        this.mContext = context;
    }

    //延迟执行方法
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            // By now the watcher has already stored 0 for empty text; notifyItemChanged rebinds
            // the row so the blank field shows "0".
            if ( TextUtils.isEmpty(editString)){
                list.get(index).setUseTime(0);
                notifyItemChanged(index);
            }
        }
    };

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_allocation_duration, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Returns early before setData has supplied a list, leaving the recycled view unchanged.
        if (list == null || list.size() <= 0) {
            return;
        }
        final TaskDetailItem item = list.get(position);
        holder.tv_nurse_name.setText(item.getServiceName());
        //设置初始值
        holder.et_duration.setText(String.valueOf(item.getUseTime()));
        // Disabling the reduce button at 0 keeps button clicks from driving the time negative.
        if (item.getUseTime() <= 0) {
            holder.iv_reduce.setImageResource(R.mipmap.icon_duration_reduce_disabled);
            holder.rl_reduce.setEnabled(false);
        } else {
            holder.iv_reduce.setImageResource(R.mipmap.icon_duration_reduce);
            holder.rl_reduce.setEnabled(true);
        }
        //减法
        holder.rl_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int time = item.getUseTime() - 10;
                // Clamps at zero, e.g. useTime 5 gives 5 - 10 = -5, which is stored as 0.
                time = time < 0 ? 0 : time;
                item.setUseTime(time);
                if (item.getUseTime() <= 0) {
                    holder.iv_reduce.setImageResource(R.mipmap.icon_duration_reduce_disabled);
                    holder.rl_reduce.setEnabled(false);
                } else {
                    holder.iv_reduce.setImageResource(R.mipmap.icon_duration_reduce);
                    holder.rl_reduce.setEnabled(true);
                }

                //刷新时长信息

                ((AllocationDurationActivity) mContext).updateTime(position);
                // If the field has focus at this moment, its watcher is attached and also handles
                // this new text.
                holder.et_duration.setText(""+item.getUseTime());
            }
        });
        //加法
        holder.rl_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int time = item.getUseTime();
                // Adds 10 minutes while more than 10 are undistributed, otherwise only the
                // remainder; e.g. time 20 with undistributedMin 7 becomes 27. undistributedMin is
                // only changed through setCanUseMin, never by this adapter.
                time = undistributedMin > 10 ? time + 10 : time + undistributedMin;
                item.setUseTime(time);
                holder.et_duration.setText(""+item.getUseTime());
                if (item.getUseTime() > 0) {
                    holder.iv_reduce.setImageResource(R.mipmap.icon_duration_reduce);
                    holder.rl_reduce.setEnabled(true);
                }
                //刷新时长信息
                ((AllocationDurationActivity) mContext).updateTime(position);
            }
        });
        //设置EditText为可改变值状态
        holder.et_duration.setTag(item.getServiceCd());
        // Holders are reused for other positions, so the watcher is re-pointed at this position,
        // item and holder on every bind.
        holder.mTxtWatcher.buildWatcher(position, item, holder);
        // Attaching the watcher only while the field is focused keeps programmatic setText calls
        // on unfocused rows from running afterTextChanged.
        holder.et_duration.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((AllocationDurationActivity) mContext).updateTime(position);
                    holder.et_duration.addTextChangedListener(holder.mTxtWatcher);//添加
                } else {
                    holder.et_duration.removeTextChangedListener(holder.mTxtWatcher);//删除
                }
            }
        });
        //光标移动到末尾
        Selection.setSelection(holder.et_duration.getText(), holder.et_duration.getText().toString().length());
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setData is called with a non-null list.
        return list == null ? 0 : list.size();
    }

    /**
     * Keeps one watcher per holder, so the exact instance added on focus gain can be removed again
     * on focus loss.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_nurse_name;
        private RelativeLayout rl_reduce;
        private ImageView iv_reduce;
        private EditText et_duration;
        private RelativeLayout rl_add;
        //创建自定义Watcher
        private TxtWatcher mTxtWatcher;

        public ViewHolder(View view) {
            super(view);
            tv_nurse_name = (TextView) view.findViewById(R.id.tv_nurse_name);
            rl_reduce = (RelativeLayout) view.findViewById(R.id.rl_reduce);
            iv_reduce = (ImageView) view.findViewById(R.id.iv_reduce);
            et_duration = (EditText) view.findViewById(R.id.et_duration);
            rl_add = (RelativeLayout) view.findViewById(R.id.rl_add);
            mTxtWatcher = new TxtWatcher();
        }
    }

    public void setData(List<TaskDetailItem> list) {
        this.list = list;
    }

    public class TxtWatcher implements TextWatcher {
        private TaskDetailItem item;
        private int mPosition;
        private ViewHolder holder;

        /**
         * Must run before the watcher is attached; afterTextChanged uses these fields.
         */
        public void buildWatcher(int position, TaskDetailItem item, ViewHolder holder) {
            this.mPosition = position;
            this.item = item;
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            // Empty text stores 0 but leaves the field blank until the delayed run redraws it.
            if (TextUtils.isEmpty(str)) {
                item.setUseTime(0);
            } else {
                int timeTemp = Integer.parseInt(str);
                // The cap is the larger of the two limits; e.g. canUseMin 30 and undistributedMin
                // 45 with "60" typed stores 45 and rebinds the row to show it.
                int maxTime = getMax(canUseMin,undistributedMin);
                if (timeTemp > maxTime) {
                    item.setUseTime(maxTime);
                    notifyItemChanged(mPosition);
                } else {
                    // Strips one leading zero, e.g. "05" becomes "5"; the replace runs
                    // afterTextChanged again with "5", which stores 5.
                    if (s.toString().length() > 1 && str.startsWith("0")) {
                        s.replace(0, 1, "");
                    }
                    item.setUseTime(timeTemp);
                }

            }
            // Only enables the reduce button; it is disabled at zero when the row is next bound.
            if (item.getUseTime() > 0) {
                holder.iv_reduce.setImageResource(R.mipmap.icon_duration_reduce);
                holder.rl_reduce.setEnabled(true);
            }
            ((AllocationDurationActivity) mContext).updateTime(mPosition);
            // Each change cancels the pending run and schedules a new one, so it fires one second
            // after the last change.
            if (delayRun!=null){
                //每次editText有变化的时候则移除上次发出的延迟线程
                handler.removeCallbacks(delayRun);
                editString = s.toString();
                index = mPosition;
                //延迟1000ms，如果不再输入字符，则执行该线程的run方法
                handler.postDelayed(delayRun, 1000);//延迟1s后更新UI

            }
        }
    }

    /**
     * Returns undistributedMin when the two values are equal.
     */
    private int getMax(int canUseMin, int undistributedMin) {
        if (canUseMin > undistributedMin){
            return canUseMin;
        }

        return undistributedMin;
    }

    private int canUseMin;
    private int undistributedMin;
    /**
     * Both values are only read by the adapter, for the add step and the typed-input cap.
     */
    public void setCanUseMin(int canUseMin,int undistributedMin) {
        this.canUseMin = canUseMin;
        this.undistributedMin = undistributedMin;

    }
}
