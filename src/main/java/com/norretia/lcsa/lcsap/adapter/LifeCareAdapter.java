/*
 * Binds each service item of a nursing plan to a row where the user ticks the service and picks
 * its monthly frequency, minutes per visit and an executor, writing every choice back into the
 * shared list of ServiceListBean. Row taps change the list directly and then post RxBus events:
 * "selectNum" carries a Bundle with flagId, the count of ticked items and the whole list, and
 * "totalTime" is an empty-string signal that a total may have changed. Frequency and duration come
 * from two option pickers built fresh on each tap, and once both are set the row's total is their
 * product. A planStatus of "1" hides and disables the editing controls.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.activity.SelectExecutorActivity;
import com.norretia.lcsa.lcsap.bean.NursePlanDetailBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 生活照护服务项目适配器
 */
public class LifeCareAdapter extends RecyclerView.Adapter<LifeCareAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied: selection, per-visit minutes, frequency and totals are
     * written straight into these beans, so the caller's list sees every edit, and this same list
     * is what the "selectNum" event sends.
     */
    private List<NursePlanDetailBean.ServiceListBean> list;
    private boolean isSelect;
    //每次服务时长
    private OptionsPickerView pvOptionsTime;
    //服务频率
    private OptionsPickerView pvOptionsMonth;

    /**
     * Set through setFlagId and passed unchanged in every "selectNum" Bundle and executor Intent;
     * it stays null until set.
     */
    private String flagId;
    /**
     * Only the value "1" changes behaviour, switching rows into the read-only layout in
     * onBindViewHolder.
     */
    private String planStatus;

    public LifeCareAdapter(Context mContext, List<NursePlanDetailBean.ServiceListBean> list, String planStatus) {
        this.mContext = mContext;
        this.list = list;
        this.planStatus = planStatus;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the RecyclerView attaches the row itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.life_care_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {


        // The divider is dropped only under the final row; both branches set visibility because
        // holders are recycled.
        if (position == list.size() - 1) {
            holder.view_bottom_line.setVisibility(View.GONE);
        } else {
            holder.view_bottom_line.setVisibility(View.VISIBLE);
        }

        // Read-only mode: the tick and arrow icons are hidden and the field views disabled, so the
        // click listeners set below do not fire on them; ll_select is shown here, but the isSelect
        // check further down still hides it for unticked items.
        if ("1".equals(planStatus)) {


            holder.iv_select.setVisibility(View.GONE);
            holder.ll_select.setVisibility(View.VISIBLE);
            holder.iv_select_executor.setVisibility(View.GONE);
            holder.iv_select_time.setVisibility(View.GONE);
            holder.iv_select_month.setVisibility(View.GONE);
            holder.iv_select_month.setEnabled(false);
            holder.iv_select_executor.setEnabled(false);
            holder.iv_select_time.setEnabled(false);
            holder.tv_select_month.setEnabled(false);
            holder.tv_select_time.setEnabled(false);
            holder.tv_select_executor.setEnabled(false);
            holder.ll_select_img.setEnabled(false);
        }

        holder.tv_title_name.setText(list.get(position).getServiceName());
        if (list.get(position).isSuggestService()) {
            holder.tv_suggest.setVisibility(View.VISIBLE);
        } else {
            holder.tv_suggest.setVisibility(View.GONE);
        }
        // The detail block with frequency, duration and executor is visible only for ticked items.
        if (list.get(position).isSelect()) {
            holder.iv_select.setBackgroundResource(R.mipmap.icon_select_pressed);
            holder.ll_select.setVisibility(View.VISIBLE);
        } else {
            holder.iv_select.setBackgroundResource(R.mipmap.icon_select_default);
            holder.ll_select.setVisibility(View.GONE);
        }

        // Both an empty value and "0" show "--"; "0" is what a deselect writes back into the bean.
        if (EmptyUtils.isNotEmpty(list.get(position).getTotalTime())) {
            if ("0".equals(list.get(position).getTotalTime())) {
                holder.tv_total_time.setText("--");
            } else {
                holder.tv_total_time.setText(list.get(position).getTotalTime());
            }
        } else {
            holder.tv_total_time.setText("--");
        }

        // Bean values are bare numbers and get their unit suffix only for display, e.g. "30" shows
        // as "30分钟"; the pickers later parse these suffixed texts back into numbers.
        if (EmptyUtils.isNotEmpty(list.get(position).getPerTime())) {
            holder.tv_select_time.setText(list.get(position).getPerTime() + "分钟");
        } else {
            holder.tv_select_time.setText("");
        }

        if (EmptyUtils.isNotEmpty(list.get(position).getDraftFrequencyName())) {
            holder.tv_select_month.setText(list.get(position).getDraftFrequencyName() + "次/月");
        } else {

            holder.tv_select_month.setText("");
        }

        if (EmptyUtils.isNotEmpty(list.get(position).getDraftExecutorName())) {
            holder.tv_select_executor.setText(list.get(position).getDraftExecutorName());
        } else {
            holder.tv_select_executor.setText("");
        }


        // Toggles the item's tick for the bean at the index passed to this bind, then reports the
        // new ticked count.
        holder.ll_select_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselecting clears the frequency, per-visit minutes and total both on screen and
                // in the bean, setting the total to "0" so a rebind shows "--"; the draft executor
                // name is left as it was.
                if (list.get(position).isSelect()) {
                    holder.iv_select.setBackgroundResource(R.mipmap.icon_select_default);
                    holder.ll_select.setVisibility(View.GONE);
                    holder.tv_select_month.setText("");
                    holder.tv_select_time.setText("");
                    holder.tv_total_time.setText("--");
                    list.get(position).setSelect(false);
                    list.get(position).setTotalTime("0");
                    list.get(position).setPerTime("");
                    list.get(position).setDraftFrequencyName("");

                    // Counts ticked items across the whole list after this change, e.g. three
                    // ticked with this one cleared gives 2.
                    int count = 0;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isSelect()) {
                            count++;
                        }

                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("flagId", flagId);
                    bundle.putInt("selectNum", count);
                    // The list is cast to Serializable, so the List implementation the caller
                    // passed has to be serializable for the Bundle to carry it.
                    bundle.putSerializable("serviceList", (Serializable) list);
                    RxBus.get().post("selectNum", bundle);
                } else {
                    // Ticking only marks the bean and reveals the detail block; frequency and
                    // duration stay empty until picked, so no total exists yet.
                    holder.iv_select.setBackgroundResource(R.mipmap.icon_select_pressed);
                    holder.ll_select.setVisibility(View.VISIBLE);
                    list.get(position).setSelect(true);

                    int count = 0;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isSelect()) {
                            count++;
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("flagId", flagId);
                    bundle.putInt("selectNum", count);
                    bundle.putSerializable("serviceList", (Serializable) list);

                    RxBus.get().post("selectNum", bundle);

                }

                // Posted after both branches as a signal that totals may have changed; the payload
                // is always an empty string.
                RxBus.get().post("totalTime", "");


            }
        });


        // The text and its arrow icon open the same frequency picker; the duration and executor
        // pairs below are wired the same way.
        holder.tv_select_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickerViewMonth(holder, position);
            }
        });

        holder.iv_select_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickerViewMonth(holder, position);
            }
        });

        holder.tv_select_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickerViewTime(holder, position);
            }
        });

        holder.iv_select_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickerViewTime(holder, position);
            }
        });

        // Opens SelectExecutorActivity with flagId, this row's position and the name currently
        // shown; this adapter never sets the draft executor name itself and only reads it from the
        // bean on bind.
        holder.tv_select_executor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SelectExecutorActivity.class);
                intent.putExtra("flagId", flagId);
                intent.putExtra("position", position);
                intent.putExtra("executor", holder.tv_select_executor.getText().toString());
                mContext.startActivity(intent);
            }
        });

        holder.iv_select_executor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SelectExecutorActivity.class);
                intent.putExtra("flagId", flagId);
                intent.putExtra("position", position);
                intent.putExtra("executor", holder.tv_select_executor.getText().toString());
                mContext.startActivity(intent);
            }
        });


    }

    /**
     * 服务频率
     *
     * @param holder
     */
    private void showPickerViewMonth(final MyViewHolder holder, final int position) {
        // Frequency choices are the strings "1" to "99", so wheel index i means i+1 times per
        // month, e.g. index 3 is "4".
        final List<String> options1Items = new ArrayList<>();
        for (int i = 1; i < 100; i++) {
            options1Items.add(i + "");
        }


        // A new picker is built on every tap and kept in pvOptionsMonth, which the custom layout's
        // cancel and submit buttons below use to reach it.
        pvOptionsMonth = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                holder.tv_select_month.setText(options1Items.get(options1) + "次/月");

                // Stores the bare number; the total is recomputed only when per-visit minutes are
                // already shown, otherwise it waits for the duration picker.
                list.get(position).setDraftFrequencyName(options1Items.get(options1));

                if (EmptyUtils.isNotEmpty(holder.tv_select_time.getText().toString())) {
                    int month = Integer.parseInt(options1Items.get(options1));
                    // The shown duration text is cut at "分", e.g. "30分钟" gives 30; with 4 times a
                    // month the total is 4 × 30 = 120, stored as "120" in both view and bean. The
                    // text must start with digits, as written by onBindViewHolder or the time
                    // picker.
                    int time = Integer.parseInt(holder.tv_select_time.getText().toString().split("分")[0]);
                    int totalTime = month * time;
                    holder.tv_total_time.setText(totalTime + "");
                    list.get(position).setTotalTime(totalTime + "");

                    RxBus.get().post("totalTime", "");
                }

            }
        })
                .setLayoutRes(R.layout.pickerview_custom_month, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        TextView tvSubmit = (TextView) v.findViewById(R.id.tv_submit);
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pvOptionsMonth.dismiss();
                            }
                        });
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // returnData runs before dismiss because it passes the current
                                // wheel index to the OnOptionsSelectListener above; cancel skips
                                // it, leaving bean and views untouched.
                                pvOptionsMonth.returnData();
                                pvOptionsMonth.dismiss();
                            }
                        });
                    }
                })


                .setDividerColor(mContext.getResources().getColor(R.color.color_e6e6e6))
                .setTextColorCenter(mContext.getResources().getColor(R.color.color_454545))
                .setContentTextSize(20)
                .setSelectOptions(0, 0)
                .build();
        // setSelectOptions(0, 0) above makes the wheel open on the first entry whatever frequency
        // the row already holds.
        pvOptionsMonth.setPicker(options1Items);
        pvOptionsMonth.show();
    }


    /**
     * 服务时间
     */
    private void showPickerViewTime(final MyViewHolder holder, final int position) {// 弹出时间选择器


        // Duration choices are multiples of five from 5 to 60, twelve strings in all, so index i
        // means (i+1)×5 minutes, e.g. index 5 is "30".
        final List<String> options1Items = new ArrayList<>();
        for (int i = 5; i < 61; i++) {
            if (i % 5 == 0) {
                options1Items.add(i + "");
            }
        }

        // Rebuilt on every tap like the frequency picker; pvOptionsTime is assigned before show so
        // the custom cancel and submit buttons can reach it.
        pvOptionsTime = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                holder.tv_select_time.setText(options1Items.get(options1) + "分钟");
                // Mirrors the frequency picker: the bean gets the bare minutes, and the total is
                // recomputed only when a frequency is already shown.
                list.get(position).setPerTime(options1Items.get(options1));

                if (EmptyUtils.isNotEmpty(holder.tv_select_month.getText().toString())) {
                    int month = Integer.parseInt(options1Items.get(options1));
                    // Here the frequency text is cut at "次", e.g. "4次/月" gives 4, and multiplied
                    // with the picked minutes, so 30 minutes at 4 times a month again stores
                    // "120".
                    int time = Integer.parseInt(holder.tv_select_month.getText().toString().split("次")[0]);
                    int totalTime = month * time;
                    holder.tv_total_time.setText(totalTime + "");
                    list.get(position).setTotalTime(totalTime + "");

                    RxBus.get().post("totalTime", "");
                }


            }
        })
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        TextView tvSubmit = (TextView) v.findViewById(R.id.tv_submit);
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pvOptionsTime.dismiss();
                            }
                        });
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Same order as the frequency picker: returnData first so the
                                // selection is delivered, then dismiss.
                                pvOptionsTime.returnData();
                                pvOptionsTime.dismiss();
                            }
                        });
                    }
                })
                .setDividerColor(mContext.getResources().getColor(R.color.color_e6e6e6))
                .setTextColorCenter(mContext.getResources().getColor(R.color.color_454545))
                .setContentTextSize(20)
                .setSelectOptions(0, 0)
                .build();
        pvOptionsTime.setPicker(options1Items);
        pvOptionsTime.show();


    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return list != null ? list.size() : 0;
    }

    /**
     * Listeners read this field at click time, so rows that are already bound also use the new
     * value on their next tap.
     */
    public void setFlagId(String flagId) {
        this.flagId = flagId;
    }

    /**
     * Looks up every row view once at creation so binding only has to set values.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_select;
        private TextView tv_title_name;
        private TextView tv_total_time;
        private TextView tv_select_month;
        private TextView tv_select_time;
        private TextView tv_select_executor;
        private LinearLayout ll_select;
        private ImageView iv_select_month;
        private ImageView iv_select_time;
        private ImageView iv_select_executor;
        private TextView tv_suggest;
        private RelativeLayout rl_select;
        private LinearLayout ll_select_img;
        private View view_bottom_line;

        public MyViewHolder(View itemView) {
            super(itemView);

            iv_select = itemView.findViewById(R.id.iv_select);
            tv_title_name = itemView.findViewById(R.id.tv_title_name);
            tv_total_time = itemView.findViewById(R.id.tv_total_time);
            tv_select_month = itemView.findViewById(R.id.tv_select_month);
            tv_select_time = itemView.findViewById(R.id.tv_select_time);
            tv_select_executor = itemView.findViewById(R.id.tv_select_executor);
            iv_select_month = itemView.findViewById(R.id.iv_select_month);
            iv_select_time = itemView.findViewById(R.id.iv_select_time);
            iv_select_executor = itemView.findViewById(R.id.iv_select_executor);
            ll_select = itemView.findViewById(R.id.ll_select);
            tv_suggest = itemView.findViewById(R.id.tv_suggest);
            view_bottom_line = itemView.findViewById(R.id.view_bottom_line);
            rl_select = itemView.findViewById(R.id.rl_select);
            ll_select_img = itemView.findViewById(R.id.ll_select_img);
        }
    }
}
