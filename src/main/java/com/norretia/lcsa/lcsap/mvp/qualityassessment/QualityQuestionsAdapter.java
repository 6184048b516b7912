/*
 * Renders a flat list of ExaminationEntity rows in a RecyclerView, picking a layout from each
 * entity's type: section titles, checkable scored items, signature rows and date rows. Tapping a
 * checkable item flips its checked flag in the list and reports a signed score change to the
 * hosting QualityAssessmentActivity, which keeps the page and total scores. Signature rows decode
 * a base64 image from the entity value and hand capture to the activity. Date rows open a picker
 * and write the chosen date back into the entity. setData must be called before items can be
 * counted or bound, and the adapter keeps the caller's list itself, so edits made here show up in
 * what getData returns.
 */
package com.norretia.lcsa.lcsap.mvp.qualityassessment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.ExaminationEntity;
import com.norretia.lcsa.lcsap.util.PickerUtil;

import java.util.List;
import java.util.Map;

public class QualityQuestionsAdapter extends RecyclerView.Adapter<QualityQuestionsAdapter.ViewHolder> {
    /**
     * These constants are compared with ExaminationEntity.getType(). A type matching none of them,
     * or a null entity, becomes TYPE_NULL and gets an empty View.
     */
    private static final int TYPE_NULL = 0;//Null
    private static final int TYPE_TITLE = 1;//模块标题
    private static final int TYPE_ITEM = 2;//check
    /**
     * Stays null until setData is called; getItemCount reports 0 until then.
     */
    private List<ExaminationEntity> questionList;
    /**
     * The click handlers cast this to QualityAssessmentActivity. The date and signature handlers
     * check the type first, but the checkbox handler does not.
     */
    private Context context;
    private static final int TYPE_SIGN = 3;//签手写签名
    private static final int TYPE_DATE = 4;//选择时间控件

    public QualityQuestionsAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate;
        if (viewType == TYPE_TITLE) {//标题
            inflate = LayoutInflater.from(context)
                    .inflate(R.layout.layout_quality_question_item_title, parent, false);
        } else if (viewType == TYPE_ITEM) {//内容
            inflate = LayoutInflater.from(context)
                    .inflate(R.layout.layout_quality_question_item_checkbox, parent, false);
        } else if(viewType == TYPE_SIGN) {//签名
            // Signature and date rows inflate the same layout, so the holder finds tvName, tvSign,
            // relSign and tvMustFill for both.
            inflate = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_patrol_question_item_sign, parent, false);
        } else if(viewType == TYPE_DATE) {//时间选择
            inflate = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_patrol_question_item_sign, parent, false);
        } else {
            // A bare View has none of the looked-up ids, so every ViewHolder field stays null, and
            // onBindViewHolder has no branch for TYPE_NULL.
            inflate = new View(parent.getContext());
        }

        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        int item = getItemViewType(position);
        if (item == TYPE_TITLE) {//模块
            holder.tv_quality_title.setText(questionList.get(position).getText());

        } else if (item == TYPE_ITEM) {//内容
            holder.tv_check_content.setText(questionList.get(position).getText());
            final boolean checked = questionList.get(position).isChecked();
            holder.iv_check_icon.setSelected(checked);
            holder.tv_check_content.setSelected(checked);
            holder.rl_quality_checkbox.setSelected(checked);
            // The listener reads the entity at the position captured at bind time. Storing the new
            // flag on the entity lets a later rebind restore the selected look.
            holder.rl_quality_checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final boolean tempChecked = !questionList.get(position).isChecked();
                    holder.iv_check_icon.setSelected(tempChecked);
                    holder.tv_check_content.setSelected(tempChecked);
                    holder.rl_quality_checkbox.setSelected(tempChecked);
                    questionList.get(position).setChecked(tempChecked);
                    //修改本页分数和总分
                    QualityAssessmentActivity activity = (QualityAssessmentActivity) context;
                    String score = questionList.get(position).getScore();
                    // An empty score changes no totals, and a non-numeric score throws
                    // NumberFormatException. Example: score "5" adds 5 to both the page and total
                    // scores when checked and subtracts 5 when unchecked.
                    if (!TextUtils.isEmpty(score)) {
                        int scoreInt = Integer.valueOf(score);
                        if (tempChecked) {
                            activity.currentPageScoreChange(scoreInt);
                            activity.totalScoreChange(scoreInt);
                        } else {
                            activity.currentPageScoreChange(-scoreInt);
                            activity.totalScoreChange(-scoreInt);
                        }
                    }
                }
            });
        } else if(item == TYPE_SIGN) {//签名
            setTypeSign(holder, position);
        } else if(item == TYPE_DATE) {//时间选择
            holder.tvName.setText(questionList.get(position).getText());
            // With no value, the placeholder is shown in the default text color saved in the
            // ViewHolder, which undoes the dark color set by an earlier bind of this recycled
            // view.
            if (TextUtils.isEmpty(questionList.get(position).getValue())) {
                holder.tvSign.setText("请选择");
                holder.tvSign.setTextColor(holder.tvSignDefaultColors);
            } else {
                holder.tvSign.setText(questionList.get(position).getValue());
                holder.tvSign.setTextColor(Color.parseColor("#454545"));
            }
            //是否必填
            if (questionList.get(position).isRequired()) {
                holder.tvMustFill.setVisibility(View.VISIBLE);
            } else {
                holder.tvMustFill.setVisibility(View.GONE);
            }
            holder.relSign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (context instanceof QualityAssessmentActivity) {
                        // The shown text becomes the picker's starting value, so when nothing is
                        // chosen yet the picker receives the placeholder text.
                        String startTime = holder.tvSign.getText().toString().trim();
                        //弹出选择时间控件
                        PickerUtil.getDateTime(((QualityAssessmentActivity) context), -1, startTime, new PickerUtil.CallBack() {
                            @Override
                            public void onSuccess(final Map map) {
                                holder.tvSign.setTextColor(Color.parseColor("#454545"));
                                // The year, month and day strings carry their unit suffixes, which
                                // the replacements turn into a dashed form. Example: "Y年" + "M月" +
                                // "D日" becomes "Y-M-D".
                                String strText = (String) map.get("year") + (String) map.get("month") + (String) map.get("day");
                                strText = strText.replace("年", "-");
                                strText = strText.replace("月", "-");
                                strText = strText.replace("日", "");
                                holder.tvSign.setText(strText);
                                // Written to the entity so that rebinding and getData both see the
                                // chosen date.
                                questionList.get(position).setValue(strText);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 设置签名
     */
    private void setTypeSign(ViewHolder viewHodler, final int position) {
        viewHodler.tvName.setText(questionList.get(position).getText());
        // The value is expected in the form "<prefix>;base64,<payload>". Example:
        // "image/png;base64,ABC" splits into ["image/png", "ABC"], giving the payload "ABC".
        String pngData = questionList.get(position).getValue();
        String lastPngData = "";
        if (!TextUtils.isEmpty(pngData) && pngData.contains(";base64,")) {
            String[] split = pngData.split(";base64,");
            if (split != null && split.length > 1) {
                lastPngData = split[1];
            }
        }

        //是否必填
        if (questionList.get(position).isRequired()) {
            viewHodler.tvMustFill.setVisibility(View.VISIBLE);
        } else {
            viewHodler.tvMustFill.setVisibility(View.GONE);
        }

        // No marker or an empty payload shows the prompt text and hides the image.
        if (TextUtils.isEmpty(lastPngData)) {
            viewHodler.tvSign.setVisibility(View.VISIBLE);
            viewHodler.ivSign.setVisibility(View.GONE);
        } else if (EmptyUtils.isNotEmpty(lastPngData) && !lastPngData.equalsIgnoreCase("1")) {
            byte[] get = Base64.decode(lastPngData);
            viewHodler.tvSign.setVisibility(View.GONE);
            viewHodler.ivSign.setVisibility(View.VISIBLE);
            // decodeByteArray returns null when the bytes are not an image, which leaves the image
            // view visible but empty.
            Bitmap bm = BitmapFactory.decodeByteArray(get, 0, get.length);
            viewHodler.ivSign.setImageBitmap(bm);
        } else {
            viewHodler.tvSign.setVisibility(View.VISIBLE);
            viewHodler.ivSign.setVisibility(View.GONE);
        }
        viewHodler.relSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof QualityAssessmentActivity) {
                    QualityAssessmentActivity activity = ((QualityAssessmentActivity) context);
                    // The activity receives the holder and position so it can write the captured
                    // signature back into this row.
                    activity.startSignature(viewHodler, position);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Decides the view type from the entity's own type, so onCreateViewHolder and
        // onBindViewHolder both follow the data.
        ExaminationEntity bean = questionList.get(position);
        if (bean != null) {
            if (bean.getType() == TYPE_TITLE) {
                return TYPE_TITLE;
            }
            if (bean.getType() == TYPE_ITEM) {
                return TYPE_ITEM;
            }
            if(bean.getType() == TYPE_SIGN) {
                return TYPE_SIGN;
            }
            if (bean.getType() == TYPE_DATE) {
                return TYPE_DATE;
            }
        }
        return TYPE_NULL;
    }

    @Override
    public int getItemCount() {
        return questionList == null ? 0 : questionList.size();
    }

    public void setData(List<ExaminationEntity> questionList) {
        // Does not notify the RecyclerView, so the caller must call notifyDataSetChanged
        // afterwards.
        this.questionList = questionList;
    }

    public List<ExaminationEntity> getData() {
        return this.questionList;
    }

    /**
     * Every id is looked up whatever layout was inflated. Ids missing from a layout leave their
     * fields null, so each bind branch must touch only the fields its layout provides.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_quality_checkbox;
        private ImageView iv_check_icon;
        private TextView tv_check_content;
        private TextView tv_quality_title;
        private TextView tvName;//签名，时间控件
        public TextView tvSign;//签名，时间控件
        private ColorStateList tvSignDefaultColors;//时间控件
        public ImageView ivSign;//签名
        public ImageView ivMore;//时间控件
        private TextView tvMustFill;//签名
        public  RelativeLayout relSign;//签名

        public ViewHolder(View itemView) {
            super(itemView);
            if (itemView != null) {
                rl_quality_checkbox = (RelativeLayout) itemView.findViewById(R.id.rl_quality_checkbox);
                iv_check_icon = (ImageView) itemView.findViewById(R.id.iv_check_icon);
                tv_check_content = (TextView) itemView.findViewById(R.id.tv_check_content);
                tv_quality_title = (TextView) itemView.findViewById(R.id.tv_quality_title);
                tvName = (TextView) itemView.findViewById(R.id.tv_name);
                tvMustFill = (TextView) itemView.findViewById(R.id.tv_mustfill);
                relSign = (RelativeLayout) itemView.findViewById(R.id.rel_sign);
                ivSign = (ImageView) itemView.findViewById(R.id.iv_sign);
                ivMore = (ImageView) itemView.findViewById(R.id.iv_more);
                tvSign = (TextView) itemView.findViewById(R.id.tv_sign);
                if (tvSign != null) {
                    // Saved so the date row can go back to the layout's original colors after a
                    // chosen value has set a fixed color.
                    tvSignDefaultColors = tvSign.getTextColors();
                }
            }
        }
    }
}
