/*
 * Shows the flattened quality-check rows that the presenter builds as a RecyclerView list. Each
 * ExaminationEntity's type chooses both the layout to inflate and the branch used to bind it. Rows
 * can be page headers with a score, question titles, joined selected-choice text, signature images
 * decoded from Base64, or plain text values. setData installs the list, and getItemCount,
 * getItemViewType and onBindViewHolder all read it directly.
 */
package com.norretia.lcsa.lcsap.mvp.qualitydetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.ExaminationEntity;

import java.util.List;

public class QualityDetailAdapter extends RecyclerView.Adapter<QualityDetailAdapter.ViewHolder> {

    /**
     * These values must match the presenter's constants of the same names, because the rows it
     * builds carry them as their type and getItemViewType returns that type unchanged.
     */
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_PAGE = 3;
    private static final int TYPE_SIGN = 4;//签名
    private static final int TYPE_DATE = 5;//显示文本

    private Context context;

    private List<ExaminationEntity> totalList;

    public QualityDetailAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_PAGE) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_quality_detail_item_page, parent, false);
        } else if (viewType == TYPE_TITLE) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_quality_question_item_title, parent, false);
        } else if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_quality_detail_item_checkbox, parent, false);
        } else if (viewType == TYPE_SIGN) {
            // Signature and text rows share one layout; onBindViewHolder then shows either the
            // image view or the text view by toggling visibility.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_patrol_question_item_sign, parent,
                    false);
        } else if (viewType == TYPE_DATE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_patrol_question_item_sign, parent,
                    false);
        } else {
            // Types outside 1 to 5, including the 0 returned for a null entry, get an empty
            // placeholder View, and binding does nothing for them.
            view = new View(parent.getContext());
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        // position must be within totalList; a null entry leaves the recycled view as it was.
        ExaminationEntity examination = totalList.get(position);
        if (examination != null) {
            if (itemViewType == TYPE_TITLE) {//问题标题
                holder.tv_quality_title.setText(examination.getText());
            } else if (itemViewType == TYPE_ITEM) {//已选选项
                holder.tv_item_names.setText(examination.getText());
            } else if (itemViewType == TYPE_PAGE) {//分类及扣分
                holder.tv_check_classification.setText(examination.getText());
                holder.tv_deduction.setText(examination.getPageScore() + "分");
            } else if (itemViewType == TYPE_SIGN) {
                holder.tvName.setText(examination.getText());
                String value = examination.getValue();
                String base64 = "";
                if (!TextUtils.isEmpty(value)) {
                    // Only the part after the ';base64,' marker is decoded; for a value such as
                    // 'head;base64,XYZ' split yields [head, XYZ] and base64 becomes XYZ. A value
                    // without the marker leaves base64 empty, so no image is shown.
                    String qianming = ";base64,";
                    if (value.contains(qianming)) {//判断字符串是否包含关键字
                        String[] split = value.split(qianming);
                        if (split != null && split.length > 1) {
                            base64 = split[1];
                        }
                    }
                }
                // Visibility and the bitmap are reset on every bind because holders are recycled
                // between signature and text rows; without this a stale image or text from another
                // row could stay visible.
                holder.tvSign.setVisibility(View.GONE);
                holder.ivMore.setVisibility(View.GONE);
                holder.ivSign.setVisibility(View.VISIBLE);
                holder.ivSign.setImageBitmap(null);
                if (!TextUtils.isEmpty(base64)) {
                    // A payload of exactly '1' is not decoded. BitmapFactory returns null for
                    // bytes it cannot decode, which leaves the image empty.
                    if (EmptyUtils.isNotEmpty(base64) && !base64.equalsIgnoreCase("1")) {
                        byte[] decode = Base64.decode(base64);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                        holder.ivSign.setImageBitmap(bitmap);
                    }
                }
            } else if (itemViewType == TYPE_DATE) {
                holder.tvName.setText(examination.getText());
                holder.tvSign.setVisibility(View.VISIBLE);
                holder.ivMore.setVisibility(View.GONE);
                holder.ivSign.setVisibility(View.GONE);
                holder.tvSign.setText(examination.getValue());
                holder.tvSign.setTextColor(Color.parseColor("#454545"));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        ExaminationEntity examination = totalList.get(position);
        if (examination != null) {
            return examination.getType();
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return totalList == null ? 0 : totalList.size();
    }

    /**
     * Holds every view any of the row layouts can contain; findViewById returns null for ids
     * absent from the inflated layout, so each bind branch touches only the fields its own layout
     * provides.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_check_classification;//质检分类
        private TextView tv_deduction;//扣分
        private TextView tv_quality_title;//问题标题
        private TextView tv_item_names;//已选选项
        private TextView tvName;
        public ImageView ivSign;
        public ImageView ivMore;
        public TextView tvSign;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            if (itemView != null) {
                tv_check_classification = itemView.findViewById(R.id.tv_check_classification);
                tv_deduction = itemView.findViewById(R.id.tv_deduction);
                tv_quality_title = itemView.findViewById(R.id.tv_quality_title);
                tv_item_names = itemView.findViewById(R.id.tv_item_names);
                tvName = itemView.findViewById(R.id.tv_name);
                ivSign = itemView.findViewById(R.id.iv_sign);
                ivMore = itemView.findViewById(R.id.iv_more);
                tvSign = itemView.findViewById(R.id.tv_sign);
            }
        }
    }

    /**
     * Only replaces the list reference; the caller must notify the adapter afterwards for the
     * RecyclerView to redraw, and until the first call getItemCount reports zero.
     */
    public void setData(List<ExaminationEntity> totalList) {
        this.totalList = totalList;
    }
}
