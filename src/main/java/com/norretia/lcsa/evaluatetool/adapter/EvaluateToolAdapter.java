/*
 * Turns a page's list of QuestionBean objects into RecyclerView rows. When the adapter is not
 * finished it adds one extra trailing row for the bottom button bar. getItemViewType maps each
 * question to an integer view type using its type string, its visibility flags and the finish,
 * preview and editable modes. onCreateViewHolder inflates the layout for that type, and
 * onBindViewHolder fills in the required marker and tip icon before handing off to a setter for
 * that type. Many setters build a child adapter over the question's nested choices, items, files
 * or rows. Answers are written straight back into the same beans and into the shared PageBean, so
 * the caller owns that data and must supply it through setData and setPage before the first bind.
 */
package com.norretia.lcsa.evaluatetool.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norretia.lcsa.evaluatetool.R;
import com.norretia.lcsa.evaluatetool.bean.ChoiceBean;
import com.norretia.lcsa.evaluatetool.bean.ColumnBean;
import com.norretia.lcsa.evaluatetool.bean.ExtendedAttributeBean;
import com.norretia.lcsa.evaluatetool.bean.ImageBean;
import com.norretia.lcsa.evaluatetool.bean.PageBean;
import com.norretia.lcsa.evaluatetool.bean.QuestionBean;
import com.norretia.lcsa.evaluatetool.bean.RefReportBean;
import com.norretia.lcsa.evaluatetool.bean.RowBean;
import com.norretia.lcsa.evaluatetool.bean.TriggerBean;
import com.norretia.lcsa.evaluatetool.evaluatetool.EvaluateToolActivity;
import com.norretia.lcsa.evaluatetool.evaluatetool.EvaluateToolPreviewActivity;
import com.norretia.lcsa.evaluatetool.util.CommonUtil;
import com.norretia.lcsa.evaluatetool.util.ConfigUtil;
import com.norretia.lcsa.evaluatetool.util.DensityUtil;
import com.norretia.lcsa.evaluatetool.util.DialogUtil;
import com.norretia.lcsa.evaluatetool.util.EmptyUtils;
import com.norretia.lcsa.evaluatetool.util.GsonUtil;
import com.norretia.lcsa.evaluatetool.util.ImageUtil;
import com.norretia.lcsa.evaluatetool.util.PickerUtil;
import com.norretia.lcsa.evaluatetool.util.ScaleUtil;
import com.norretia.lcsa.evaluatetool.util.TimeUtil;
import com.norretia.lcsa.evaluatetool.util.ToastUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One adapter serves every question kind. The integer returned by getItemViewType is the only link
 * between layout inflation and binding, so a new question kind needs matching branches in all
 * three methods.
 */
public class EvaluateToolAdapter extends RecyclerView.Adapter<EvaluateToolAdapter.MyViewHolder> {

    private final String TAG="EvaluateToolAdapter";
    private static final int TYPE_RADIO_GROUP_FINISH = 0x5;
    private static final int TYPE_CHECK_BOX_FINISH = 0x6;
    private static final int TYPE_MULTIPLETEXT_FINISH = 0x7;
    /**
     * Codes for the finished-text, text-area, date, image-upload and report rows. getItemViewType
     * returns them, and onCreateViewHolder and onBindViewHolder compare against them.
     */
    private static final int TYPE_TEXT_FINISH = 0X8;
    private static final int TYPE_DATE = 0xa;
    private static final int TYPE_IMAGE_UPLOAD = 0xb;
    private static final int TYPE_TEXT_BAOBIAO = 0xc;
    private static final int TYPE_TEXT_AREA = 0x9;
    /**
     * Raw type strings matched against QuestionBean.getType() in getItemViewType. Both radio
     * spellings map to the same row type, and dropdown maps to a different row type depending on
     * whether the adapter is finished.
     */
    private final String TEXT_TYPE_RADIO_GROUP = "radiogroup";
    private final String TEXT_TYPE_RADIO_GROUP_MOBILE = "mobile_radiogroup";
    private final String TEXT_TYPE_DROP_DOWN = "dropdown";
    private final String TEXT_TYPE_TEXT = "text";
    private final String TEXT_TYPE_CHECK_BOX = "checkbox";
    private final String TEXT_TYPE_MULTIPLETEXT = "multipletext";
    private final String TEXT_TYPE_RESULT = "aresult";
    private final String TEXT_TYPE_DATE = "date";
    private static final String TEXT_TYPE_COMMENT = "comment";
    private final String TEXT_TYPE_HR = "hr";
    private final String TEXT_TYPE_SIGN = "sign";
    private final String TEXT_REF_REPORT = "refReport";
    private final String TEXT_TYPE_MATRIXDROPDOWN = "matrixdropdown";

    /**
     * Further view-type codes returned by getItemViewType. onCreateViewHolder and onBindViewHolder
     * must branch on exactly these values to stay in step.
     */
    private final int TYPE_RADIO_GROUP = 1;
    private final int TYPE_TEXT = 2;
    private final int TYPE_CHECK_BOX = 3;
    private final int TYPE_MULTIPLETEXT = 4;
    private final int TYPE_RESULT = 5;
    private final int TYPE_HR = 6;
    /**
     * The states returned by getTipState and tested in onBindViewHolder.
     */
    private final String TIP_STATE_HIDE = "1";
    private final String TIP_STATE_MESSAGE = "2";
    private final String TIP_STATE_IMAGE = "3";
    private final String TIP_STATE_MESSAGE_IMAGE = "4";

    private final int TYPE_SIGN = 13;
    private final int TYPE_REF_REPORT = 14;
    private final int YPE_MATRIXDROPDOWN = 15;
    private final int TYPE_DROP_DOWN = 16;

    /**
     * TYPE_BOTTOM is the extra trailing row that holds the page buttons. TYPE_HIDE gets an empty
     * plain View, so a hidden question still keeps its adapter position but draws nothing.
     */
    private final int TYPE_BOTTOM = 99;
    private final int TYPE_HIDE = 100;
    private final Context mContext;
    /**
     * The caller's list, held by reference. Binding and the text watchers write answers straight
     * into these beans, and getItemCount returns 0 while the list is null.
     */
    private List<QuestionBean> list;
    /**
     * When true, getItemCount drops the bottom row, and several input types are shown as read-only
     * text or radio lists.
     */
    private boolean isFinish;
    private final boolean editable;
    /**
     * The current page, counted from 1. setTypeBottom hides the previous button on page 1 and uses
     * this value in the next-page label.
     */
    private int currentPage = 1;
    /**
     * The total page count. A value of 0 is treated like the last page, so the bottom button shows
     * the save label.
     */
    private int pageCount;
    private OnItemClickListener listener;
    private List<TriggerBean> triggers;
    /**
     * Optional custom text for the required marker. When it is empty, onBindViewHolder falls back
     * to "*".
     */
    private String requireText;
    boolean isPreview;

    private boolean isToPreview; //是否跳转到预览
    /**
     * The root page. Sub-pages are looked up from it by each question's subPageIndex through
     * ScaleUtil, and the no-answer toggle in setTypeHr changes those sub-pages in place.
     */
    private PageBean pages;
    private OnRefreshDataListener refreshDataListener;
    /**
     * Indices of sub-pages that failed a check. These are read only when a divider row is bound in
     * preview mode.
     */
    private List<Integer> illegalIndexList;

    /**
     * Only the mode flags are fixed here. The question list, page and paging values arrive later
     * through setters, and getItemCount stays 0 until setData is called.
     */
    public EvaluateToolAdapter(Context context, boolean isFinish, boolean editable, boolean preview) {
        this.mContext = context;
        this.isFinish = isFinish;
        this.editable = editable;
        this.isPreview = preview;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = 0;

        if (viewType == TYPE_RADIO_GROUP || viewType == TYPE_CHECK_BOX || viewType == TYPE_MULTIPLETEXT) {

            layoutId = R.layout.et_evaluate_tool_type_list;
        } else if (viewType == TYPE_DROP_DOWN) {
            layoutId = R.layout.et_evaluate_tool_type_drop_down;
        } else if (viewType == TYPE_TEXT) {
            layoutId = R.layout.et_evaluate_tool_type_text;
        } else if (viewType == TYPE_BOTTOM) {
            layoutId = R.layout.et_evaluate_too_bottom;
        } else if (viewType == TYPE_TEXT_FINISH) {
            layoutId = R.layout.et_evaluate_tool_type_text_finish;
        } else if (viewType == TYPE_TEXT_AREA) {
            layoutId = R.layout.et_evaluate_tool_type_text_area;
        } else if (viewType == TYPE_RESULT) {
            layoutId = R.layout.et_evaluate_tool_type_result;
        } else if (viewType == TYPE_DATE) {
            layoutId = R.layout.et_evaluate_tool_type_selector;
        }else if (viewType == TYPE_HR) { //横线
            layoutId = R.layout.et_evaluate_tool_type_hr;
        } else if (viewType == TYPE_IMAGE_UPLOAD) { //图片上传
            layoutId = R.layout.et_evaluate_tool_type_list;
        } else if (viewType == TYPE_TEXT_BAOBIAO) { //报表
            layoutId = R.layout.et_evaluate_tool_type_list;
        } else if (viewType == TYPE_SIGN) { //签名
            layoutId = R.layout.et_evaluate_tool_type_sign;
        } else if (viewType == TYPE_REF_REPORT) { // 引用报表
            layoutId = R.layout.et_evaluate_tool_type_list;
        } else if (viewType == YPE_MATRIXDROPDOWN) { // 矩阵下拉题型
            layoutId = R.layout.et_evaluate_tool_type_list;
        }

        View contentView = null;
        if (viewType == TYPE_HIDE) {
            // For TYPE_HIDE, layoutId stays 0 and no inflation happens. The plain View holds none
            // of the looked-up ids, so every field of its holder is null, and the null checks in
            // onBindViewHolder keep such rows from being touched.
            contentView = new View(parent.getContext());
        } else {
            contentView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        }
        return new MyViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The type is worked out again from the current data, not read from the holder, so binding
        // follows the same rules getItemViewType just used.
        int viewType = this.getItemViewType(position);
        // The bottom row sits at index list.size() and has no question behind it. This guard keeps
        // list.get from being called for it.
        if(viewType != TYPE_BOTTOM && position < this.list.size()) {
            QuestionBean questionsBean = this.list.get(position);
            if(holder.tvMustFill != null && questionsBean != null) {
                //设置题型必填
                final boolean isRequire = questionsBean.isRequired();
                // The marker text is set on every bind. A recycled row therefore never keeps
                // another question's marker.
                holder.tvMustFill.setText(EmptyUtils.isNotEmpty(this.requireText)?this.requireText:"*");

                holder.tvMustFill.setVisibility(isRequire?View.VISIBLE:View.GONE);
                // A sub-page flagged to hide required markers overrides the question's own
                // required flag, which is why this check comes after the visibility set above.
                PageBean subPage = ScaleUtil.getSubPage(pages, questionsBean.getSubPageIndex());
                if(subPage!=null&&subPage.isHiddenRequire()){
                    holder.tvMustFill.setVisibility(View.GONE);
                }
            }

            if(holder.ivTip != null && questionsBean != null) {
                final QuestionBean questionsBean1 = questionsBean;
                // The tip state is worked out once per bind and captured by the click listener, so
                // a click opens the dialog that matches the icon shown at bind time.
                final String tipState = this.getTipState(questionsBean1);
                holder.ivTip.setVisibility(TIP_STATE_HIDE.equals(tipState)?View.GONE:View.VISIBLE);
                holder.ivTip.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // A message-only tip opens the common dialog. The image-only and
                        // message-plus-image states both open the full-screen dialog with the
                        // whole question. The hidden state never gets here because its icon is
                        // gone.
                        if(TIP_STATE_MESSAGE.equals(tipState)) {
                            DialogUtil.showTipCommonDialog(EvaluateToolAdapter.this.mContext, questionsBean1.getPromptMessage());
                        } else {
                            DialogUtil.showTipFullScreenDialog(EvaluateToolAdapter.this.mContext, questionsBean1);
                        }

                    }
                });
            }
        }

        // Dispatch by type. TYPE_HIDE matches no branch, so hidden rows are left unbound.
        if(TYPE_TEXT == viewType || TYPE_TEXT_AREA == viewType) { //输入类型题型
            this.setTypeText(holder, position);
        } else if(TYPE_CHECK_BOX == viewType) { //多选
            this.setTypeCheckBox(holder, position);
        } else if(TYPE_RADIO_GROUP == viewType) { //单选
            this.setTypeRadioGroup(holder, position);
        } else if(TYPE_MULTIPLETEXT == viewType) { // 多行文本输入框类型
            this.setTypeMultpleText(holder, position);
        } else if(TYPE_BOTTOM == viewType) { //底部控件
            this.setTypeBottom(holder, position);
        } else if(TYPE_TEXT_FINISH == viewType) { //输出类型
            // Finished free-text rows just echo the stored name and value. There is no input or
            // listener to clear.
            holder.tvTitle.setText(this.list.get(position).getName());
            holder.tvText.setText(this.list.get(position).getValue());
        } else if(TYPE_RESULT == viewType) { //结论
            this.setTypeResult(holder, position);
        } else if(TYPE_DATE == viewType) { //日期
            this.setTypeDate(holder, position);
        } else if(TYPE_IMAGE_UPLOAD == viewType) { //图片上传
            this.setTypeImageUpload(holder, position);
        } else if(TYPE_HR == viewType) { //分隔线
            this.setTypeHr(holder, position);
        } else if(TYPE_TEXT_BAOBIAO == viewType) { //报表
            this.setTypeBaobiao(holder, position);
        }else if(TYPE_SIGN == viewType) { // 签名
            this.setTypeSign(holder, position);
        } else if(TYPE_REF_REPORT == viewType) { // 引用报表
            this.setTypeRefReport(holder, position);
        } else if(YPE_MATRIXDROPDOWN == viewType) { // 矩阵下拉题型
            this.setTypeMatrixDropDown(holder, position);
        } else if(TYPE_DROP_DOWN == viewType){//下拉框题型
            this.setTypeDropDown(holder, position);
        }
    }

    /**
     * The picker's labels come from the choice texts, in order. The displayed value is the last
     * choice flagged as default, because each match overwrites the one before; with A, B, C and
     * only B flagged, the view shows B. Text is cleared first so a recycled row with no default
     * shows nothing. Picking index 2 shows C and leaves the flags as false, false, true, which
     * makes the selection exclusive. The view is disabled when not editable, so the picker cannot
     * open.
     */
    private void setTypeDropDown(MyViewHolder holder, int position) {
        QuestionBean questionsBean = list.get(position);
        holder.tvTitle.setText(questionsBean.getName());
        holder.tvText.setEnabled(editable);
        final List<ChoiceBean> choices = questionsBean.getChoices();
        final List<String> data = new ArrayList<>();

        holder.tvText.setText("");
        for (int i = 0; i < choices.size(); i++) {
            data.add(choices.get(i).getText());
            if (choices.get(i).isIsDefaultCheck()) {
                holder.tvText.setText(choices.get(i).getText());
            }
        }

        holder.tvText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PickerUtil.getSinglePicker((Activity) mContext, data, holder.tvText.getText().toString(), new PickerUtil.CallBack() {
                    @Override
                    public void onSuccess(Map map) {
                        if (map.containsKey("index")) {
                            int index = (int) map.get("index");
                            holder.tvText.setText(choices.get(index).getText());
                            for (int i = 0; i < choices.size(); i++) {
                                choices.get(i).setIsDefaultCheck(i == index);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 设置矩阵下拉控件
     * @param
     */
    private void setTypeMatrixDropDown(MyViewHolder holder, int position) {
        // Each row without its own column list is given one built with CommonUtil.deepCopy from
        // the question's column template. Rows that already have columns keep them, so answers
        // stored per row survive a rebind. A new child adapter is built on every bind.
        QuestionBean questionsBean = list.get(position);
        holder.tvTitle.setText(questionsBean.getName());
        List<RowBean> rows = questionsBean.getRows();
        List<ColumnBean> columns = questionsBean.getColumns();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getColumns()==null) {
                List<ColumnBean> cc = CommonUtil.deepCopy(columns);
                rows.get(i).setColumns(cc);
            }
        }

        holder.mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        MatrixDropDownAdapter adapter = new MatrixDropDownAdapter(mContext, isFinish, editable);
        adapter.setData(rows);
        holder.mRecyclerview.setAdapter(adapter);
    }

    /**
     * 设置引用报表
     * @param
     */
    private void setTypeRefReport(MyViewHolder holder, int position) {
        // This mirrors the check in getItemViewType, which already hides reference-report
        // questions whose value does not start with "[". The value is parsed as a JSON array of
        // RefReportBean.
        QuestionBean questionsBean = list.get(position);
        holder.tvTitle.setText(questionsBean.getName());
        String value = questionsBean.getValue();
        if (EmptyUtils.isNotEmpty(value) && value.startsWith("[")) {
            List<RefReportBean> refReports = GsonUtil.jsonToList(value, RefReportBean.class);
            holder.mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext));
            RefReportAdapter adapter = new RefReportAdapter();
            adapter.setData(refReports);
            holder.mRecyclerview.setAdapter(adapter);
        }

    }

    /**
     * 设置签名
     * @param
     */
    private void setTypeSign(MyViewHolder holder, int position) {
        // The value is the file id of the stored signature. The capture type comes from the JSON
        // "type" of the second extended attribute and defaults to "sign". That type picks the
        // prompt text and icon, and it is passed to the host's startSign when the area is clicked.
        final QuestionBean questionsBean = list.get(position);
        String value = questionsBean.getValue();
        Log.e(TAG, "setTypeSign: kkkkkkkkk ======= "+value );
        // A finished row never shows the prompt. Both branches below keep it gone again when
        // isFinish is true.
        if (isFinish){ // 结束状态，布局不显示
            holder.tvSign.setVisibility(View.GONE);
        }
        holder.tvTitle.setText(list.get(position).getName());
        // Taps can start a capture only while the adapter is both unfinished and editable.
        holder.relSign.setEnabled(!isFinish && editable);
        List<ExtendedAttributeBean> extendedAttributes = questionsBean.getExtendedAttributes();
        final String type;
        if (extendedAttributes != null && extendedAttributes.size()>=2 &&
                EmptyUtils.isNotEmpty(extendedAttributes.get(1).getExtValue()) && extendedAttributes.get(1).getExtValue().startsWith("{")) {
            type = GsonUtil.getString(GsonUtil.jsonToObject(extendedAttributes.get(1).getExtValue()), "type");
        } else { // 默认为签字
            type = "sign";
        }
        holder.tvSign.setText("sign".equals(type) ? "点击签名" : "点击绘制");
        holder.tvSign.setCompoundDrawablesWithIntrinsicBounds("sign".equals(type) ? R.mipmap.icon_sign : R.mipmap.et_icon_sign, 0, 0, 0);
        if (EmptyUtils.isNotEmpty(value)) { // 已有签名，加载图片
            holder.ivSign.setVisibility(View.VISIBLE);
            // The tag holds the value being loaded and the old bitmap is cleared. A recycled
            // holder therefore shows nothing until its own image arrives.
            holder.ivSign.setImageBitmap(null); // 进一步避免加载bitmap非null导致图片不替换
            holder.ivSign.setTag(value);
            holder.tvSign.setVisibility(View.GONE);
            holder.background.setVisibility(View.VISIBLE);
            holder.relSign.setBackgroundColor(Color.parseColor("#FFFFFF"));
            ImageUtil.loadBitmap((Activity) mContext, value, new ImageUtil.GetBitmapListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    // The load is asynchronous. If the holder has since been rebound to another
                    // value, or to an empty one (tag null), this result belongs to the old
                    // question and is dropped.
                    if (!value.equals(holder.ivSign.getTag())) {
                        return;
                    }
                    holder.ivSign.setVisibility(View.VISIBLE);
                    holder.ivSign.setImageBitmap(bitmap);
                    holder.tvSign.setVisibility(View.GONE);
                    holder.background.setVisibility(View.VISIBLE);
                    holder.relSign.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }

                @Override
                public void onFail(String error) {
                    ToastUtil.show(error);
                }
            });
        } else { // 空的
            // Clearing the tag makes any load still in flight for a previous value discard its
            // bitmap.
            holder.ivSign.setTag(null);
            holder.ivSign.setVisibility(View.GONE);
            holder.tvSign.setVisibility(isFinish ? View.GONE : View.VISIBLE);
            holder.background.setVisibility(View.GONE);
            holder.relSign.setBackgroundColor(Color.parseColor("#05000000"));
        }


        // Only an EvaluateToolActivity host can start capture. On a non-empty file id the value is
        // stored and notifyItemChanged rebinds this row, which goes through the loading branch
        // above; an empty id leaves the old value as it is.
        holder.relSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转签名页面,填充对应的结果数据
                if (mContext instanceof EvaluateToolActivity) {
                    ((EvaluateToolActivity)mContext).startSign(type, new OnGetSignListener() {
                        @Override
                        public void onGetSign(String fileId) {
                            if (EmptyUtils.isNotEmpty(fileId)) {
                                questionsBean.setValue(fileId);
                                notifyItemChanged(position);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 设置报表
     * @param viewHolder
     * @param position
     */
    private void setTypeBaobiao(MyViewHolder viewHolder, int position) {
        // The child adapter is given the whole root page rather than this question's data, with
        // the same editable flag.
        QuestionBean questionsBean = this.list.get(position);
        if (viewHolder.tvTitle != null) {
            viewHolder.tvTitle.setText(questionsBean.getName());
        }

        EvaluateToolItemAdapter evaluateToolItemAdapter = new EvaluateToolItemAdapter(mContext, editable);
        evaluateToolItemAdapter.setData(pages);
        viewHolder.mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        viewHolder.mRecyclerview.setAdapter(evaluateToolItemAdapter);

    }

    /**
     * 设置图片上传类型
     * @param viewHolder
     * @param position
     */
    private void setTypeImageUpload(MyViewHolder viewHolder, int position) {

        // When the question has no files, a single entry of type "add" is written into the
        // question itself. It is the add tile, so it stays in the model after the bind. The child
        // adapter allows up to 9 entries in a 3-column grid, which means at most 3 rows.
        QuestionBean questionsBean = this.list.get(position);
        if (viewHolder.tvTitle != null) {
            viewHolder.tvTitle.setText(questionsBean.getName());
        }

        if (EmptyUtils.isEmpty(questionsBean.getFiles())) { //图片为空 需要添加加号
            List<ImageBean> list = new ArrayList<>();
            ImageBean imageBean = new ImageBean();
            imageBean.setType("add");
            list.add(imageBean); //添加+号
            questionsBean.setFiles(list);
        }

        ImageUploadAdapter imageUploadAdapter = new ImageUploadAdapter(mContext, isFinish, editable);
        imageUploadAdapter.setData(questionsBean.getFiles());
        imageUploadAdapter.setMaxLength(9);

        //调整左边间距
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.mRecyclerview.getLayoutParams();
        // The cast assumes the list layout places the RecyclerView inside a RelativeLayout. Only
        // the left margin is changed, and requestLayout applies it.
        layoutParams.leftMargin = DensityUtil.dip2px(6f);
        viewHolder.mRecyclerview.requestLayout();

        viewHolder.mRecyclerview.setLayoutManager(new GridLayoutManager(mContext, 3));
        viewHolder.mRecyclerview.setAdapter(imageUploadAdapter);

    }

    //分割线设置
    private void setTypeHr(final MyViewHolder viewHolder, final int position) {
        // In preview mode, a divider whose sub-page index is in illegalIndexList gets the
        // highlighted style and the wrong-answer icon. Each branch sets the background, all
        // margins, the image, the title color and the icon, so a recycled holder never mixes the
        // two styles. Outside preview, only the theme image is set.
        final QuestionBean questionsBean = list.get(position);

        viewHolder.tvTitle.setText(questionsBean.getName());

        if (isPreview) { //预览状态
            if (isIllegal(questionsBean.getSubPageIndex())) { //不合法
                viewHolder.rlItemHr.setBackgroundResource(R.drawable.bg_shape_title_orange);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.rlItemHr.getLayoutParams();
                layoutParams.rightMargin = DensityUtil.dip2px(10f);
                layoutParams.leftMargin = DensityUtil.dip2px(5f);
                layoutParams.bottomMargin = 0;
                viewHolder.rlItemHr.setLayoutParams(layoutParams);
                viewHolder.ivHrBg.setImageResource(R.mipmap.et_img_type_hr_white);
                viewHolder.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                viewHolder.ivAnswerWrong.setVisibility(View.VISIBLE);
            } else { //合法
                viewHolder.rlItemHr.setBackgroundResource(R.drawable.bg_shape_title_normal);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.rlItemHr.getLayoutParams();
                layoutParams.rightMargin = 0;
                layoutParams.leftMargin = 0;
                layoutParams.bottomMargin = DensityUtil.dip2px(10f);
                viewHolder.rlItemHr.setLayoutParams(layoutParams);
                viewHolder.ivHrBg.setImageResource(ConfigUtil.isBlueTheme() ? R.mipmap.et_img_type_hr_blue : R.mipmap.et_img_type_hr_orange);
                viewHolder.tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color_title));
                viewHolder.ivAnswerWrong.setVisibility(View.GONE);
            }
        } else { //非预览状态
            //设置背景颜色
            viewHolder.ivHrBg.setImageResource(ConfigUtil.isBlueTheme() ? R.mipmap.et_img_type_hr_blue : R.mipmap.et_img_type_hr_orange);
        }

        //是否填写 显示不答
        if (!isFinish) {
            if (ScaleUtil.isShowJumpPage(pages, questionsBean)) {
                viewHolder.tvIsAnswer.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvIsAnswer.setVisibility(View.GONE);
            }

        }

        // A finished question disables the control. Otherwise it is enabled and given the theme's
        // color selector.
        if (questionsBean.isFinished()) {
            viewHolder.tvIsAnswer.setEnabled(false);
        } else {
            viewHolder.tvIsAnswer.setEnabled(true);
            viewHolder.tvIsAnswer.setTextColor(ConfigUtil.isBlueTheme() ? ContextCompat.getColorStateList(mContext, R.color.et_evaluate_tool_selecotr_blue) : ContextCompat.getColorStateList(mContext, R.color.et_evaluate_tool_selecotr_orange));
        }

        // The selected state mirrors the sub-page's noAnswer flag. The highlighted background is
        // used only when that flag is set and the question is unfinished.
        PageBean subPage = ScaleUtil.getSubPage(pages, questionsBean.getSubPageIndex());
        if (subPage != null) {
            viewHolder.tvIsAnswer.setSelected(subPage.isNoAnswer());
            if (subPage.isNoAnswer() && !questionsBean.isFinished()) {
                if (ConfigUtil.isBlueTheme()) {
                    viewHolder.tvIsAnswer.setBackgroundResource(R.drawable.bg_selected_blue);
                    viewHolder.tvIsAnswer.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.et_icon_selected_blue, 0, 0, 0);
                } else {
                    viewHolder.tvIsAnswer.setBackgroundResource(R.drawable.bg_selected_orange);
                    viewHolder.tvIsAnswer.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.et_icon_selected_orange, 0, 0, 0);
                }
            } else {
                viewHolder.tvIsAnswer.setBackgroundResource(R.drawable.bg_selected_normal);
                viewHolder.tvIsAnswer.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.et_icon_unselected, 0, 0, 0);
            }
        }


        // The click toggles the sub-page's noAnswer flag. Every question in the sub-page is then
        // set read-only or editable to match, and in both directions its value and all default
        // checks are cleared, so turning the flag off does not bring old answers back. Questions
        // with an autoFinishConfig are passed to the host's answerChange together with this
        // divider's position. notifyDataSetChanged follows because the affected questions can be
        // at any position.
        viewHolder.tvIsAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionBean questionsBean = list.get(position);
                PageBean subPage = ScaleUtil.getSubPage(pages, questionsBean.getSubPageIndex());
                if (subPage != null) {
                    if (subPage.isNoAnswer()) {
                        subPage.setNoAnswer(false);
                    } else {
                        subPage.setNoAnswer(true);
                    }

                    //循环设置子分页的所有的题型
                    for (int i = 0; i < subPage.getQuestions().size(); i++) {
                        subPage.getQuestions().get(i).setNoAnswer(subPage.isNoAnswer());
                        subPage.getQuestions().get(i).setReadOnly(subPage.isNoAnswer());
                        subPage.getQuestions().get(i).setValue("");
                        if (subPage.getQuestions().get(i).getChoices() != null) {
                            for (int j = 0; j < subPage.getQuestions().get(i).getChoices().size(); j++) {
                                subPage.getQuestions().get(i).getChoices().get(j).setReadonly(subPage.isNoAnswer());
                                subPage.getQuestions().get(i).getChoices().get(j).setIsDefaultCheck(false);
                            }
                        }

                        //刷新数据 出发布局联动
                        if (EmptyUtils.isNotEmpty(subPage.getQuestions().get(i).getAutoFinishConfig())) {
                            ((EvaluateToolActivity) mContext).answerChange(position, subPage.getQuestions().get(i));
                        }

                    }


                }

                notifyDataSetChanged();
            }
        });

    }

    //根据子分页位置是否不合法
    private boolean isIllegal(int subPageIndex) {
        if (EmptyUtils.isNotEmpty(illegalIndexList) && illegalIndexList.size() > 0) {
            for (int i = 0; i < illegalIndexList.size(); i++) {
                if (subPageIndex == illegalIndexList.get(i)) {
                    return true;
                }

            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 设置日期
     * @param viewHolder
     * @param position
     */
    private void setTypeDate(final MyViewHolder viewHolder, final int position) {
        // An empty value is replaced by TimeUtil.getDate() and stored in the bean. Just binding an
        // unanswered date question therefore gives it a value. The field is enabled only when
        // editable, and a read-only question forces it off.
        final QuestionBean questionsBean = this.list.get(position);
        viewHolder.tvTitle.setText(questionsBean.getName());
        if(EmptyUtils.isEmpty(questionsBean.getValue())) {
            questionsBean.setValue(TimeUtil.getDate());
        }

        viewHolder.tvVal.setText(questionsBean.getValue());
        viewHolder.tvVal.setEnabled(this.editable);
        if(questionsBean.isReadOnly()) {
            viewHolder.tvVal.setEnabled(!questionsBean.isReadOnly());
        }

        viewHolder.tvVal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String startDate = viewHolder.tvVal.getText().toString();

                // The picker is given the current text and the fixed string "2050-12-31". The
                // result is joined as year-month-day from the map's three strings, so parts Y, M
                // and D become "Y-M-D". It is written to both the view and the bean.
                PickerUtil.getTime((Activity)EvaluateToolAdapter.this.mContext, startDate, "2050-12-31", new PickerUtil.CallBack() {
                    public void onSuccess(Map map) {
                        String time = String.format("%s-%s-%s", (String) map.get("year"), (String) map.get("month"), (String) map.get("day"));
                        viewHolder.tvVal.setText(time);
                        questionsBean.setValue(time);
                    }
                });
            }
        });
    }

    /**
     * 设置结论
     * @param viewHolder
     * @param position
     */
    private void setTypeResult(final MyViewHolder viewHolder, int position) {

        // The score block is hidden when the question hides its score. The result and score are
        // read from the host only when it is an EvaluateToolActivity. With any other host, the
        // text views keep what the layout or a previous bind left.
        QuestionBean questionsBean = this.list.get(position);
        viewHolder.tvTitle.setText(questionsBean.getName());
        if (questionsBean.isHiddenScore()){ // 隐藏结果显示
            viewHolder.ll_result.setVisibility(View.GONE);
        }else{
            viewHolder.ll_result.setVisibility(View.VISIBLE);
        }
        if(this.mContext instanceof EvaluateToolActivity) {
            final String result = ((EvaluateToolActivity)mContext).getResult();
            final String score = ((EvaluateToolActivity)mContext).getScore();
            //结论和分数的颜色值设置
            viewHolder.tvScore.setTextColor(ConfigUtil.isBlueTheme()?Color.parseColor("#4299FF"):Color.parseColor("#FF7833"));
            viewHolder.tvResult.setTextColor(ConfigUtil.isBlueTheme()?Color.parseColor("#4299FF"):Color.parseColor("#FF7833"));


            //显示服务端结论
            if(list.get(position).isShowServerResult()){
                // In server-result mode the question's value is parsed as JSON. A non-empty
                // defaultScore shows the no-answer-needed text. Otherwise text1 is split on "◆".
                // When there are at least two pieces, the second is shown after the literal
                // backslash-r-backslash-n sequences are turned into spaces and the ends are
                // trimmed. For example, "a◆ b\r\nc ◆d" shows "b c". Because split drops trailing
                // empty pieces, "a◆" gives one piece and is shown whole.
                JsonObject jsonObject = GsonUtil.jsonToObject(questionsBean.getValue());
                if(jsonObject!=null){
                    if (EmptyUtils.isEmpty(GsonUtil.getString(jsonObject, "defaultScore"))) {
                        String text1 = GsonUtil.getString(jsonObject, "text1");
                        String[] result2 = text1.split("◆");
                        if(result2!=null&&result2.length>1){
                            String text = result2[1];
                            text  = text.replace("\\r\\n"," ");
                            viewHolder.tvScore.setText(text.trim());
                        }else{
                            viewHolder.tvScore.setText(text1);
                        }
                    } else { //设置了defaultScore 无需作答
                        viewHolder.tvScore.setText("此题无需作答");
                    }
                }else{
                    viewHolder.tvScore.setText("暂无结论");
                }
            }else if (EmptyUtils.isEmpty(score)) {
                viewHolder.tvScore.setText("暂无结论");
            } else {
                viewHolder.tvScore.setText(MessageFormat.format("{0}分",score));
            }
            viewHolder.tvResult.setText(result);
        }

    }


    /**
     * 设置底部操作栏
     * @param viewHolder
     * @param position
     */
    private void setTypeBottom(MyViewHolder viewHolder, final int position) {
        // The bottom bar's colors and backgrounds follow the theme. The label and the visibility
        // come from the paging fields as they are at bind time, so a caller that changes them has
        // to rebind.
        int blueColor = Color.parseColor("#3587FF");

        if(ConfigUtil.isBlueTheme()) {
            viewHolder.btnSave.setBackgroundResource(R.drawable.et_shape_btn_enable_blue);
            viewHolder.btnPre.setBackgroundResource(R.drawable.et_shape_btn_pre_blue);
            viewHolder.btnPre.setTextColor(blueColor);
        } else {
            int orangeColor = Color.parseColor("#FE8D40");
            viewHolder.btnPre.setTextColor(orangeColor);
            viewHolder.btnPre.setBackgroundResource(R.drawable.et_shape_btn_pre_orange);
            viewHolder.btnSave.setBackgroundResource(R.drawable.et_btn_enable_orange);

        }

        viewHolder.btnPre.setVisibility(this.currentPage == 1?View.GONE:View.VISIBLE);
        // Example: currentPage 2 and pageCount 5 produce the next-page label with (2/5). On page
        // 5, or with pageCount 0, the save label is used. MessageFormat formats these integers
        // with grouping separators.
        if(this.currentPage == this.pageCount || this.pageCount == 0) {
            viewHolder.btnSave.setText("保存");
        } else {
            viewHolder.btnSave.setText(MessageFormat.format("下一页({0}/{1})", currentPage, pageCount));
        }

        // Preview mode overrides the paging result. It hides the previous button and relabels the
        // main button, and the click still reports isPre false.
        if(isToPreview) { //跳转到预览界面
            viewHolder.btnPre.setVisibility(View.GONE);
            viewHolder.btnSave.setText("预览");
        }

        viewHolder.btnPre.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(EvaluateToolAdapter.this.listener != null) {
                    // Both buttons report this row's position, which is list.size(). The listener
                    // tells them apart only by the isPre flag.
                    EvaluateToolAdapter.this.listener.onClick(true, position); //上一页按钮
                }

            }
        });
        viewHolder.btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(EvaluateToolAdapter.this.listener != null) {
                    EvaluateToolAdapter.this.listener.onClick(false, position); //保存按钮
                }

            }
        });

    }

    /**
     * 设置多行文本输入框类型题型
     * @param viewHolder
     * @param position
     */
    private void setTypeMultpleText(MyViewHolder viewHolder, int position) {

        // Per-item length limits are read only from the first extended attribute, and only when
        // its JSON type is "maxLength". Otherwise the child adapter receives null.
        QuestionBean questionBean = this.list.get(position);
        if(viewHolder.tvTitle != null) {
            viewHolder.tvTitle.setText(questionBean.getName());
        }

        List<ExtendedAttributeBean> extendedAttributes = questionBean.getExtendedAttributes();
        HashMap<Integer, Integer> maxLengthMap = null;
        if(EmptyUtils.isNotEmpty(extendedAttributes)) {
            String extValue = extendedAttributes.get(0).getExtValue();
            if(EmptyUtils.isNotEmpty(extValue) && extValue.startsWith("{")) {
                JsonObject jsonObject = GsonUtil.jsonToObject(extValue);
                String aType = GsonUtil.getString(jsonObject, "type");
                if("maxLength".equals(aType)) {
                    maxLengthMap = this.getMaxLengthMap(jsonObject);
                }
            }
        }

        List<QuestionBean.ItemBean> items = questionBean.getItems();

        MultipleTextAdapter multipleTextAdapter = new MultipleTextAdapter(mContext, isFinish, editable);
        multipleTextAdapter.setData(items);
        multipleTextAdapter.setItemMaxLength(maxLengthMap);
        viewHolder.mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        viewHolder.mRecyclerview.setAdapter(multipleTextAdapter);
    }

    /**
     * 设置单选类型题型
     * @param viewHolder
     * @param position
     */
    private void setTypeRadioGroup(MyViewHolder viewHolder, int position) {

        // The first extended attribute can supply two independent settings. Its JSON value may
        // give per-choice length limits, and its key "mustDo" turns on the must-do tip even when
        // the value is not JSON. A null first attribute leaves both settings off.
        QuestionBean questionsBean = this.list.get(position);
        if(viewHolder.tvTitle != null) {
            viewHolder.tvTitle.setText(questionsBean.getName());
        }
        List<ChoiceBean> choicesList = questionsBean.getChoices();

        viewHolder.mRecyclerview.setLayoutManager(new LinearLayoutManager(this.mContext, RecyclerView.VERTICAL, false));
        RadioAdapter radioAdapter = new RadioAdapter(this.mContext, questionsBean, this.isFinish, this.editable,position);
        //判断题型是否设置了自定义扩展属性
        boolean tipMustDo = false;
        List<ExtendedAttributeBean> extendedAttributes = questionsBean.getExtendedAttributes();

        HashMap<Integer, Integer> maxLengthMap = null;
        if(extendedAttributes != null && extendedAttributes.size() != 0) {

            ExtendedAttributeBean extendedAttributeBean = extendedAttributes.get(0);
            if(extendedAttributeBean != null) {
                String aType = extendedAttributeBean.getExtValue();
                if(EmptyUtils.isNotEmpty(aType) && aType.startsWith("{")) {
                    JsonObject jsonObject = GsonUtil.jsonToObject(aType);
                    String type = GsonUtil.getString(jsonObject, "type");
                    if("maxLength".equals(type)) {
                       maxLengthMap = this.getMaxLengthMap(jsonObject);

                    }
                }
                tipMustDo = "mustDo".equals(extendedAttributeBean.getKey());
            }
        }

        radioAdapter.setItemMaxLength(maxLengthMap);
        radioAdapter.setTipMustDo(tipMustDo);
        radioAdapter.setData(choicesList);

        viewHolder.mRecyclerview.setAdapter(radioAdapter);
    }

    /**
     * 设置多选类型题型
     * @param viewHolder
     * @param position
     */
    private void setTypeCheckBox(MyViewHolder viewHolder, int position) {
        // Uses the same extended-attribute parsing as the radio group. Nothing is bound when the
        // layout lacks a RecyclerView.
        QuestionBean questionBean = this.list.get(position);

        if(viewHolder.tvTitle != null) {
            viewHolder.tvTitle.setText(questionBean.getName());
        }

        if(viewHolder.mRecyclerview != null) {
            List<ExtendedAttributeBean> extendedAttributes = questionBean.getExtendedAttributes();
            HashMap<Integer, Integer> maxLengthMap = null;
            boolean tipMustDo = false;
            if(extendedAttributes != null && extendedAttributes.size() != 0) {

                ExtendedAttributeBean extendedAttributeBean = extendedAttributes.get(0);
                if(extendedAttributeBean != null) {
                    String aType = extendedAttributeBean.getExtValue();
                    if(EmptyUtils.isNotEmpty(aType) && aType.startsWith("{")) {
                        JsonObject jsonObject = GsonUtil.jsonToObject(aType);
                        String type = GsonUtil.getString(jsonObject, "type");
                        if("maxLength".equals(type)) {
                            maxLengthMap = this.getMaxLengthMap(jsonObject);
                        }
                    }
                    tipMustDo = "mustDo".equals(extendedAttributeBean.getKey());
                }
            }

            CheckBoxAdapter checkBoxAdapter = new CheckBoxAdapter(this.mContext, questionBean, this.isFinish, this.editable,position);
            checkBoxAdapter.setItemMaxLength(maxLengthMap);
            checkBoxAdapter.setTipMustDo(tipMustDo);
            checkBoxAdapter.setData(questionBean.getChoices());
            viewHolder.mRecyclerview.setLayoutManager(new LinearLayoutManager(this.mContext, RecyclerView.VERTICAL, false));
            viewHolder.mRecyclerview.setAdapter(checkBoxAdapter);
        }

    }

    /**
     * Builds a map from choice index to maximum length out of the "config" array. Entries without
     * choiceIndex are skipped, and a repeated index keeps the later value. For example,
     * [{choiceIndex:0,value:20},{value:5},{choiceIndex:0,value:30}] gives {0=30}. Without a
     * config, the result is an empty map, not null.
     */
    private HashMap<Integer, Integer> getMaxLengthMap(JsonObject jsonObject) {
        HashMap<Integer, Integer> maxLengthMap = new HashMap<Integer, Integer>();
        if (jsonObject.has("config")) {
            JsonArray config = GsonUtil.getJsonArray(jsonObject, "config");

            if (EmptyUtils.isNotEmpty(config)) {
                for (int i = 0; i < config.size(); i++) {
                    JsonObject item = GsonUtil.getJsonObject(config, i);
                    if (item.has("choiceIndex")) {
                        int choiceIndex = GsonUtil.getInteger(item, "choiceIndex");
                        int value = GsonUtil.getInteger(item, "value");
                        maxLengthMap.put(choiceIndex, value);
                    }

                }
            }
        }
        return maxLengthMap;
    }

    /**
     * 设置输入类型题型
     * @param viewHolder
     * @param position
     */
    private void setTypeText(final MyViewHolder viewHolder, final int position) {

        final QuestionBean questionsBean = list.get(position);
        //扩展属性解析
        List<ExtendedAttributeBean> extendedAttributes = questionsBean.getExtendedAttributes();

        // Clearing the filters first means a recycled EditText does not keep a previous question's
        // limit. A maxLength of 0, or a missing one, leaves the input unlimited.
        viewHolder.etInput.setFilters(new InputFilter[0]);
        if (EmptyUtils.isNotEmpty(extendedAttributes)){
            String extValue = extendedAttributes.get(0).getExtValue();
            if(EmptyUtils.isNotEmpty(extValue) && extValue.startsWith("{")) {
                JsonObject jsonObject = GsonUtil.jsonToObject(extValue);
                if(jsonObject.has("maxLength")) {
                    int maxLength = GsonUtil.getInteger(jsonObject, "maxLength");
                    if(maxLength != 0) {
                        viewHolder.etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                    }
                }
            }

        }

        viewHolder.tvTitle.setText(questionsBean.getName());
        // Enabled depends on the question's readOnly flag, while focusable depends on the
        // adapter's editable flag. Either one can block input. The previous watcher is still
        // attached during this setText, and it writes only while the field has focus.
        viewHolder.etInput.setText(questionsBean.getValue());
        viewHolder.etInput.setEnabled(!questionsBean.isReadOnly());
        if(editable == false){ //答案不可点/不可编辑 设置为深色提示
            viewHolder.etInput.setHintTextColor(Color.parseColor("#CCCCCC"));
        }
        viewHolder.etInput.setFocusable(editable);

        // Every editor action moves focus to the next view below and is consumed by returning
        // true. The IME's default handling, such as Done closing the keyboard, never runs.
        viewHolder.etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                View viewById = v.focusSearch(View.FOCUS_DOWN);
                if(viewById != null) {
                    viewById.requestFocus(View.FOCUS_DOWN);
                }

                return true;
            }
        });

        //设置输入类型 整数/其他输入类型可自定义添加
        if("number".equals(questionsBean.getInputType())) {
            viewHolder.etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            viewHolder.etInput.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        // The tag holds the watcher added on the previous bind. Removing it keeps one watcher per
        // field, even though the view is recycled across positions.
        if(viewHolder.etInput.getTag() instanceof TextWatcher) {
            viewHolder.etInput.removeTextChangedListener((TextWatcher)viewHolder.etInput.getTag());
        }
        TextWatcher s = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                // Each bind removes the previous watcher and stores the new one in the tag, so only
                // the current watcher acts. Only edits made while the field has focus reach the model.
                if(viewHolder.etInput.getTag() == this && viewHolder.etInput.hasFocus()) {
                    String oldvalue = list.get(position).getValue();
                    list.get(position).setValue(viewHolder.etInput.getText().toString());
                    String newvalue = list.get(position).getValue();
                    // Here the watcher reads the captured position's bean back after writing to
                    // it. A change is reported only when the text actually differs and the host is
                    // EvaluateToolPreviewActivity.
                    if(!TextUtils.equals(oldvalue, newvalue)&&EvaluateToolAdapter.this.mContext instanceof EvaluateToolPreviewActivity){
                        ((EvaluateToolPreviewActivity)mContext).textAnswerChange(questionsBean);
                    }
                }

            }
        };
        viewHolder.etInput.addTextChangedListener(s);
        // The tag is set after adding the watcher, so the new watcher's identity check passes from
        // then on.
        viewHolder.etInput.setTag(s);
    }

    @Override
    public int getItemViewType(int position) {

        // The last position is the extra row while unfinished. It becomes the bottom bar when
        // editable and a hidden row otherwise, and it returns before list.get would be called with
        // index list.size().
        if(position == getItemCount()-1 && !this.isFinish) { // 可写状态并且最后一个item显示底部栏
            return editable?TYPE_BOTTOM:TYPE_HIDE;
        }

        QuestionBean questionsBean = list.get(position);
        boolean isTriggerShow = questionsBean.getVisible();
        boolean isRealShow = questionsBean.isTriggerVisible();
        String realType = questionsBean.getType();

        // In preview mode, finished questions are hidden before any other rule runs.
        if(isPreview&&questionsBean.isFinished())return TYPE_HIDE;


        // In finish mode, three extra rules can hide a question: its own finishNoDisplay flag, a
        // hidden sub-page, and a divider marked as a remark divider.
        if (isFinish) {
            //判断是否为结束页面
            boolean finishNoDisplay = questionsBean.isFinishNoDisplay();
            if (finishNoDisplay) {
                return TYPE_HIDE;
            }
            boolean subPageHidden = ScaleUtil.checkSubPageHidden(pages, questionsBean.getSubPageIndex());
            if (subPageHidden)
                return TYPE_HIDE;
            //终态不显示备注hr
            if (questionsBean.getType().equals(TEXT_TYPE_HR) && questionsBean.isRemarkHr()) {
                return TYPE_HIDE;
            }

        }
        // When getVisible is false: in finish mode only result questions stay visible; while
        // unfinished the question is hidden unless isTriggerVisible is true. When getVisible is
        // true, a finished result question is hidden if isTriggerVisible is false.
        if(!isTriggerShow) {
            if(isFinish) {
                if (isFinish && TEXT_TYPE_RESULT.equals(realType)) {
                    return TYPE_RESULT;
                } else {
                    return TYPE_HIDE;
                }

            } else {
                if (!isRealShow) {
                    return TYPE_HIDE;
                }
            }
        } else {
            if (isFinish && TEXT_TYPE_RESULT.equals(realType) && !isRealShow ) {
                return TYPE_HIDE;
            }
        }

        boolean isNoDisplay = questionsBean.isNoDisplay();

        // noDisplay hides a question only while the adapter is editable. In read-only mode the
        // question is still shown.
        if (isNoDisplay&&editable) {
            return TYPE_HIDE;
        }

        //判断questionsBean是否为图片上传类型
        if (TEXT_TYPE_TEXT.equals(realType)) { //输入类型的
            List<ExtendedAttributeBean> extendedAttributes = questionsBean.getExtendedAttributes();
            if(EmptyUtils.isNotEmpty(extendedAttributes)) {
                ExtendedAttributeBean extendedAttributeBean = extendedAttributes.get(0);
                if (extendedAttributeBean != null&&"upLoadImg".equals(extendedAttributeBean.getKey())) {
                     //上传图片选项
                    return TYPE_IMAGE_UPLOAD;
                }
            }

        }

        String inputType = questionsBean.getInputType();

        if(TEXT_TYPE_RADIO_GROUP.equals(realType) || TEXT_TYPE_RADIO_GROUP_MOBILE.equals(realType)) { //单选
            return TYPE_RADIO_GROUP;
        } else if(TEXT_TYPE_DROP_DOWN.equals(realType)){ //下拉框题型
            // Example: a visible dropdown gives TYPE_DROP_DOWN while unfinished and
            // TYPE_RADIO_GROUP when finished, where the chosen default shows as a checked radio.
            if (isFinish) { //终态改为用单选列表显示
                return TYPE_RADIO_GROUP;
            } else {
                return TYPE_DROP_DOWN;
            }
        } else if(TEXT_TYPE_CHECK_BOX.equals(realType)) { //多选
            return TYPE_CHECK_BOX;
        } else if(TEXT_TYPE_MULTIPLETEXT.equals(realType)) { // 多行文本输入框类型
            return TYPE_MULTIPLETEXT;
        } else if (TEXT_TYPE_COMMENT.equals(realType)) { //报表
            // The report check runs before the finish check, so a comment question whose name
            // contains that marker stays a report row even when finished.
            if (questionsBean.getName().contains("报表")) { //报表
                return TYPE_TEXT_BAOBIAO;
            }

            if(this.isFinish) { //终态改为用输出文本类型显示 终态不存在编辑题型
                return TYPE_TEXT_FINISH;
            }else{
                return TYPE_TEXT_AREA;
            }


        } else if (TEXT_TYPE_HR.equals(realType)){
            return TYPE_HR;
        } else if (TEXT_TYPE_RESULT.equals(realType)) {
            return TYPE_RESULT;
        }else if (TEXT_TYPE_SIGN.equals(realType)) {
            return TYPE_SIGN;
        } else if (TEXT_REF_REPORT.equals(realType)) {
            String value = questionsBean.getValue();
            if (EmptyUtils.isNotEmpty(value) && value.startsWith("[")) {
                return TYPE_REF_REPORT;
            } else {
                return TYPE_HIDE;
            }
        } else if (TEXT_TYPE_MATRIXDROPDOWN.equals(realType)) {
            return YPE_MATRIXDROPDOWN;
        } else {
            // Types that match nothing above become finished text in finish mode. Otherwise the
            // question's inputType, not its type, picks the date row or the plain text row.
            if (isFinish) { //终态改为用输出文本类型显示
                return TYPE_TEXT_FINISH;
            }


            if("date".equals(inputType)) { //日期
                return TYPE_DATE;
            } else { //输入框
                return TYPE_TEXT;
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot is added for the bottom row while unfinished. For example, 4 questions
        // give 5 rows when unfinished, with position 4 as the bottom row, and 4 rows when
        // finished.
        if (list != null) {
            return isFinish?list.size():list.size() + 1;
        } else {
            return 0;
        }

    }

    /**
     * Only the reference is stored and no refresh is sent, so the caller must notify the adapter
     * itself.
     */
    public void setData(List<QuestionBean> questionBeans) {
        this.list = questionBeans;
    }

    public List<QuestionBean> getData() {
        return list;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Read only by setTypeBottom at bind time. Changing it without a rebind leaves the bottom
     * label as it was.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setTriggers(List<TriggerBean> triggers) {
        this.triggers = triggers;
    }

    /**
     * Changing this flag changes the item count and most view types, so a full data-set refresh
     * must follow.
     */
    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public void setRequireText(String text) {
        this.requireText = text;
    }

    /**
     * Returns "1" when there is nothing to show, "2" for a message only, "3" for images only and
     * "4" for both. Image entries that are empty or equal to "1" are not counted, so a message
     * with images ["1", ""] gives "2". onBindViewHolder compares these same values.
     */
    private String getTipState(QuestionBean questionsBean) {
        boolean promptMessage = EmptyUtils.isNotEmpty(questionsBean.getPromptMessage());
        boolean imgShow = EmptyUtils.isNotEmpty(questionsBean.getPromptMessageSrc());
        boolean needCheckImg = false;
        // The scan sets needCheckImg on any usable entry and never clears it, so one usable image
        // among unusable ones is enough.
        if(imgShow) {
            for(int i = 0; i < questionsBean.getPromptMessageSrc().size(); ++i) {
                String val = questionsBean.getPromptMessageSrc().get(i);
                if(EmptyUtils.isNotEmpty(val) && !"1".equals(val)) {
                    needCheckImg = true;
                }
            }
        }

        // A message plus a usable image falls through to the last branch. For example, a message
        // with images ["1", "x"] gives TIP_STATE_MESSAGE_IMAGE.
        if(promptMessage && !needCheckImg) {
            return TIP_STATE_MESSAGE;
        } else if(!promptMessage && needCheckImg) {
            return TIP_STATE_IMAGE;
        } else {
            return promptMessage && needCheckImg?TIP_STATE_MESSAGE_IMAGE:TIP_STATE_HIDE;
        }
    }

    /**
     * Read by setTypeBottom at bind time, where it replaces the paging buttons with a single
     * preview button.
     */
    public void setToPreview(boolean toPreview) {
        this.isToPreview = toPreview;
    }

    public boolean isToPreview() {
        return this.isToPreview;
    }


    /**
     * The same PageBean is read for sub-page lookups and changed in place by the divider's
     * no-answer toggle.
     */
    public void setPage(PageBean pages) {
        this.pages = pages;
    }

    /**
     * Consulted only by divider rows bound in preview mode, through isIllegal.
     */
    public void setIllegalSubPageIndex(List<Integer> illegalSubPageIndex) {

        this.illegalIndexList = illegalSubPageIndex;

    }

    /**
     * Every id is looked up in every layout, so fields for views missing from the inflated layout
     * are null. Each setter touches only the views its own layout provides, and for TYPE_HIDE rows
     * all fields are null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        private final RecyclerView mRecyclerview;
        private EditText etInput;
        private final Button btnSave;
        private final TextView tvText;
        private final TextView tvMustFill;
        private final ImageView ivTip;

        private final TextView tvScore;  //分数
        private final TextView tvResult; //结果
        private final TextView tvVal;    //日期类型

        private final RelativeLayout rlItemHr;
        private final ImageView ivHrBg; // 背景图片
        private final ImageView ivAnswerWrong;
        private final Button btnPre;

        private final RelativeLayout relSign;
        private final ImageView ivSign;
        private final TextView tvSign;
        private final View background;

        private final TextView tvIsAnswer;
        private final LinearLayout ll_result;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mRecyclerview = itemView.findViewById(R.id.recyclerview);
            etInput = itemView.findViewById(R.id.et_input);
            btnSave = itemView.findViewById(R.id.btn_save);
            tvText = itemView.findViewById(R.id.tv_text);
            tvMustFill = itemView.findViewById(R.id.tv_mustfill);
            this.ivTip = itemView.findViewById(R.id.iv_tip);
            tvScore = itemView.findViewById(R.id.tv_score);
            tvResult = itemView.findViewById(R.id.tv_result);
            tvVal = itemView.findViewById(R.id.tv_val);
            rlItemHr = itemView.findViewById(R.id.rl_item_hr);
            ivHrBg = itemView.findViewById(R.id.iv_bg);
            ivAnswerWrong = itemView.findViewById(R.id.iv_answer_wrong);
            btnPre = itemView.findViewById(R.id.btn_pre);
            relSign = itemView.findViewById(R.id.rel_sign);
            ivSign = itemView.findViewById(R.id.iv_sign);
            tvSign = itemView.findViewById(R.id.tv_sign);
            background = itemView.findViewById(R.id.background);
            tvIsAnswer = itemView.findViewById(R.id.tv_isAnswer);
            ll_result = itemView.findViewById(R.id.ll_result);
        }
    }



    /**
     * Receives presses of the bottom row's previous and save or next buttons.
     */
    public interface OnItemClickListener {

        /**
         * @param isPre 是否代表上一页
         * @param position item的位置
         */
        void onClick(boolean isPre,int position);
    }

    public void setOnClickListener(EvaluateToolAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setRefreshDataListener(OnRefreshDataListener listener) { //局部刷新
        this.refreshDataListener = listener;
    }

    /**
     *  局部刷新监听
     */
    public interface OnRefreshDataListener {

        /**
         * 设置是否可编辑 刷新数据列表，或者刷新对应item
         * @param questionBean 题目
         * @param finished 是否结束
         * @param editable 是否支持编辑状态
         */
        void refreshData(QuestionBean questionBean,boolean finished,boolean editable);
    }

    /**
     * Receives the uploaded signature's file id, which is stored as the question's value and later
     * loaded as a bitmap.
     */
    public interface OnGetSignListener {
        /**
         * Called from the host's startSign flow. The adapter ignores null or empty ids and keeps
         * the previous value.
         */
        void onGetSign(String fileId);
    }
}
