/*
 * Shows one section of a form as a list of rows, where each row's kind comes from the item's type
 * string, its key, its readonly flag and the task state. The caller must call setData before the
 * list is shown, because getItemCount and every bind read the item list directly; setTaskState and
 * setFlag should be set before binding too. getItemViewType maps each item to an int,
 * onCreateViewHolder inflates one layout per int, and onBindViewHolder passes each row to one
 * setType method. Radio clicks and text-area edits are written back into the item beans, and radio
 * choices also go into the shared JSON object. Signature images come from a memory cache or a
 * download, and file rows get a nested grid adapter.
 */
package com.norretia.lcsa.lcsap.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.uibase.view.FilterEmojiEditTextView;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.AttachmentImageBean;
import com.norretia.lcsa.lcsap.bean.ConfigBean;
import com.norretia.lcsa.lcsap.bean.FileBean;
import com.norretia.lcsa.lcsap.callback.CallBack;
import com.norretia.lcsa.lcsap.util.LruCacheManager;
import com.norretia.lcsa.lcsap.util.PhoneUtil;
import com.norretia.lcsa.lcsap.util.UpOrDownFileUtils;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

/**
 * 量表详情
 */

public class ScaleItemAdapter extends RecyclerView.Adapter<ScaleItemAdapter.MyViewHolder> {
    /**
     * Item beans supplied by setData and null until then. Binds change these beans in place
     * through setVal, so the caller's list sees every edit.
     */
    private List<ConfigBean.ConfigJsonBean.DetailInfoBean.InfoBean> list;
    private final Context mContext;
    /**
     * Maps an item's type string to a view-type int and is filled once in the constructor.
     * getItemViewType falls back to TYPE_INPUT for any string not in this map.
     */
    private final HashMap<String, Integer> hashMap;
    private final String TEXT_TYPE_LABELFORMAT = "labelFormat";//被保人信息
    private final String TEXT_TYPE_INPUT = "input";//输入类型
    private final String TEXT_TYPE_RADIO = "radio";//单选
    private final String TEXT_TYPE_TEXTAREA = "textArea";//多行输入

    private final String TEXT_TYPE_QUESTION = "question";//问题
    private final String TEXT_TYPE_PICTURE = "picture";//影像资料
    private final String TEXT_TYPE_SIGN = "sign";//签名
    private final String TEXT_TYPE_FILE = "file";//影像
    private final String TEXT_TYPE_MOBILE = "mobile";//手机号

    private final int TYPE_LABELFORMAT = 1;
    private final int TYPE_INPUT = 2;
    private final int TYPE_RADIO = 3;
    private final int TYPE_TEXTAREA = 4;
    private final int TYPE_QUESTION = 5;

    private final int TYPE_PICTURE = 6;
    private final int TYPE_SIGN = 7;
    /**
     * Has no type string in the map. getItemViewType returns it only for textArea items when
     * taskState is "1".
     */
    private final int TYPE_TEXTAREA_FINISH = 8;
    private final int TYPE_FILE = 9;
    private final int TYPE_MOBILE = 10;
    /**
     * The value "1" switches radio and text-area rows to read-only layouts and clears the status
     * text of question and picture rows. Any other value, including null, keeps them editable.
     */
    private String taskState;
    /**
     * Passed on to the file-row adapter only when it equals "2".
     */
    private String flag;


    /**
     * Shared JSON object from setData. Radio clicks put the chosen code into it under the item's
     * key, and signature rows read their read-only switch from it.
     */
    private JSONObject evaluateDetailObject;

    /**
     * This section's position in the outer list, passed to each file-row adapter as its
     * grandparent position.
     */
    private final int parentPosition;

    public ScaleItemAdapter(Context context, int position) {
        this.parentPosition = position;
        this.mContext = context;
        hashMap = new HashMap<>();
        hashMap.put(TEXT_TYPE_LABELFORMAT, TYPE_LABELFORMAT);
        hashMap.put(TEXT_TYPE_INPUT, TYPE_INPUT);
        hashMap.put(TEXT_TYPE_RADIO, TYPE_RADIO);
        hashMap.put(TEXT_TYPE_TEXTAREA, TYPE_TEXTAREA);
        hashMap.put(TEXT_TYPE_QUESTION, TYPE_QUESTION);
        hashMap.put(TEXT_TYPE_PICTURE, TYPE_PICTURE);
        hashMap.put(TEXT_TYPE_SIGN, TYPE_SIGN);
        hashMap.put(TEXT_TYPE_FILE, TYPE_FILE);
        hashMap.put(TEXT_TYPE_MOBILE, TYPE_MOBILE);
    }


    /**
     * Question and picture rows share one layout. Every type without its own branch, TYPE_INPUT
     * included, gets the single-line input layout.
     */
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = null;
        if (viewType == TYPE_LABELFORMAT) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_label_format, viewGroup, false);
        } else if (viewType == TYPE_RADIO) {//单选
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_evaluate_detail_item_radio, viewGroup, false);

        } else if (viewType == TYPE_TEXTAREA) {//多行文本输入
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_evaluate_detail_item_textarea, viewGroup, false);

        } else if (viewType == TYPE_QUESTION || viewType == TYPE_PICTURE) {//问题 影像资料
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_evaluate_detail_item_question, viewGroup, false);

        } else if (viewType == TYPE_SIGN) {//签名
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_evaluate_detail_item_sign, viewGroup, false);
        } else if (viewType == TYPE_TEXTAREA_FINISH) {//只读的多行文本输入
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_evaluate_detail_item_textarea_finish, viewGroup, false);

        } else if (viewType == TYPE_FILE) {//影像
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_evaluate_detail_item_file, viewGroup, false);
        } else if (viewType == TYPE_MOBILE) {//手机号
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_evaluate_detail_item_mobile, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_evaluate_detail_item_input, viewGroup, false);

        }
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Recomputed from the item rather than kept from creation, so it uses the current
        // taskState.
        int viewType = getItemViewType(position);
        ConfigBean.ConfigJsonBean.DetailInfoBean.InfoBean infoBean = list.get(position);
        // Label and file layouts get no required marker. The null check still covers layouts that
        // have no tv_mustfill view, since the holder's lookup leaves such fields null.
        if (viewType != TYPE_LABELFORMAT && viewType != TYPE_FILE) {
            boolean require = infoBean.isRequire();
            if (holder.tvMustFill != null) {
                holder.tvMustFill.setVisibility(require ? View.VISIBLE : View.GONE);
            }
        }
        if (viewType == TYPE_LABELFORMAT) {//标题
            setTypeLabelFormat(holder, position);
        } else if (viewType == TYPE_INPUT) {//单行文本输入
            setTypeInput(holder, position);
        } else if (viewType == TYPE_TEXTAREA) {//多行文本输入
            setTypeTextArea(holder, position);
        } else if (viewType == TYPE_QUESTION) {//问题
            setTypeQuestion(holder, position);
        } else if (viewType == TYPE_PICTURE) {//影像资料
            setTypePicture(holder, position);
        } else if (viewType == TYPE_SIGN) {//签名
            setTypeSign(holder, position);
        } else if (viewType == TYPE_RADIO) {//单选
            setTypeRadio(holder, position);//单选
        } else if (viewType == TYPE_FILE) {//影像
            setTypeFile(holder, position);
        } else if (viewType == TYPE_TEXTAREA_FINISH) {//只读的多行文本输入
            setTypeTextAreaFinish(holder, position);
        } else if (viewType == TYPE_MOBILE) {//手机号
            setTypeMobile(holder, position);
        }
    }

    /**
     * Shows the phone number. Only a non-empty value gets a click listener, and the listener reads
     * the text at tap time and passes it to PhoneUtil's call dialog.
     */
    private void setTypeMobile(MyViewHolder holder, int position) {
        holder.tvSubtitle.setText(list.get(position).getText());
        holder.tvVal.setText(list.get(position).getVal());
        if (EmptyUtils.isNotEmpty(holder.tvVal.getText().toString())) {
            holder.tvVal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneUtil.callWithDialog(mContext, holder.tvVal.getText().toString(), null);
                }
            });
        }
    }

    /**
     * Read-only text area for finished tasks. The subtitle is hidden when the item has no text,
     * and the value is shown as plain text.
     */
    private void setTypeTextAreaFinish(MyViewHolder holder, int position) {
        String text = list.get(position).getText();
        if (EmptyUtils.isNotEmpty(text)) {
            holder.tvSubtitle.setText(text);
            holder.tvSubtitle.setVisibility(View.VISIBLE);
        } else {
            holder.tvSubtitle.setVisibility(View.GONE);
        }
        holder.tvVal.setText(list.get(position).getVal());
    }

    /**
     * Builds a new ImageUploadAdapter on each bind and shows it as a four-column vertical grid.
     * The adapter is told this section's position and the row's position so it can locate its
     * files. Max length is passed only when positive, so zero or a negative value leaves the
     * adapter's own default.
     */
    private void setTypeFile(MyViewHolder holder, int position) {
        ConfigBean.ConfigJsonBean.DetailInfoBean.InfoBean infoBean = list.get(position);
        List<FileBean> fileList = infoBean.getFileList();
        int maxlength = infoBean.getMaxlength();
        ImageUploadAdapter adapter = new ImageUploadAdapter(mContext);
        adapter.setGrandParentPosition(parentPosition);
        adapter.setParentPosition(position);
        adapter.setData(fileList);
        if ("2".equals(flag)) {
            adapter.setFlag(flag);
        }
        if (maxlength > 0) {
            adapter.setMaxLength(maxlength);
        }
        adapter.setTaskState(taskState);
        holder.mRecyclerview.setLayoutManager(new GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false));
        holder.mRecyclerview.setAdapter(adapter);
        // The holder's RecyclerView is reused across binds. Without this check, every bind would
        // add another decoration and the 5dp top and bottom gaps would keep stacking.
        if (holder.mRecyclerview.getItemDecorationCount() == 0) {
        holder.mRecyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.bottom = DensityUtil.dip2px(mContext, 5);
                outRect.top = DensityUtil.dip2px(mContext, 5);
            }
        });
        }
    }

    /**
     * Builds one TextView per option and uses the selected state as a radio mark. The container is
     * cleared first because a recycled holder still holds the previous row's options. An option
     * starts selected when its code matches val ignoring case; for example, options codes "a" and
     * "b" with val "B" select the second.
     */
    private void setTypeRadio(MyViewHolder holder, int position) {
        List<ConfigBean.ConfigJsonBean.DetailInfoBean.InfoBean.ListItemBean> itemList = list.get(position).getList();
        String val = list.get(position).getVal();
        holder.tvSubtitle.setText(list.get(position).getText());
        holder.llContainer.removeAllViews();
        for (int i = 0; i < itemList.size(); i++) {
            TextView radioButton = new TextView(mContext);
            radioButton.setText(itemList.get(i).getName());
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            if (itemList.get(i).getCode().equalsIgnoreCase(val)) {
                radioButton.setSelected(true);
            }
            radioButton.setTextColor(ContextCompat.getColorStateList(mContext, R.color.selector_radio));
            radioButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.selector_radio, 0, 0, 0);
            radioButton.setCompoundDrawablePadding(DensityUtil.dip2px(BaseApplication.getContext(), 8));
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first option keeps default layout params. Each later option gets a 10dp left
            // margin to space it from the one before.
            if (i != 0) {
                params.leftMargin = DensityUtil.dip2px(mContext, 10);
                radioButton.setLayoutParams(params);
            }
            holder.llContainer.addView(radioButton);
            // Captures the option's index for the listener. On a click, the child at that index is
            // selected and every other child is cleared, so only one option is marked at a time.
            int finalI = i;
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int childCount = holder.llContainer.getChildCount();
                    for (int j = 0; j < childCount; j++) {
                        if (j == finalI) {
                            holder.llContainer.getChildAt(j).setSelected(true);
                            // Writes the code to both the bean and evaluateDetailObject under the
                            // item's key, so both hold the same answer.
                            list.get(position).setVal(itemList.get(j).getCode());
                            evaluateDetailObject.put(list.get(position).getKey(), itemList.get(j).getCode());
                        } else {
                            holder.llContainer.getChildAt(j).setSelected(false);
                        }

                    }
                }
            });
        }


    }

    /**
     * Disables the signature area when the value stored in evaluateDetailObject under readonlyKey
     * equals readonlyValue. For example, readonlyKey "x", readonlyValue "1" and x = "1" give a
     * disabled area. A missing object, an empty key or an empty readonlyValue leaves it enabled.
     */
    private void setTypeSign(MyViewHolder holder, int position) {
        ConfigBean.ConfigJsonBean.DetailInfoBean.InfoBean.ExtendConfigBean extendConfig = list.get(position).getExtendConfig();
        String readonlyValue = extendConfig.getReadonlyValue();
        String readonlyKey = extendConfig.getReadonlyKey();//决定签名是否只读的字段
        if (evaluateDetailObject != null && EmptyUtils.isNotEmpty(readonlyKey)) {
            Object byPath = evaluateDetailObject.get(readonlyKey);
            String isOwn = (String) byPath;
            if (EmptyUtils.isNotEmpty(readonlyValue) && readonlyValue.equals(isOwn)) {//字段值等于只读值时，不可手写签名
                holder.relSign.setEnabled(false);
            } else {
                holder.relSign.setEnabled(true);
            }
        } else {
            holder.relSign.setEnabled(true);
        }
        // With no subtitle text, the required marker is hidden as well, which overrides what
        // onBindViewHolder set.
        if (holder.tvSubtitle != null) {
            if (EmptyUtils.isNotEmpty(list.get(position).getText())) {
                holder.tvSubtitle.setText(list.get(position).getText());
                holder.tvSubtitle.setVisibility(View.VISIBLE);
            } else {
                holder.tvSubtitle.setVisibility(View.GONE);
                holder.tvMustFill.setVisibility(View.GONE);
            }
        }

        String val = list.get(position).getVal();//签名的图片地址
        // The tag is set before any loading starts so the download callback can tell whether this
        // holder still shows the same signature.
        holder.ivSign.setTag(val);
        if (EmptyUtils.isNotEmpty(val)) {
            // On a cache hit the image is shown at once, the prompt text is hidden and the area
            // gets a white background.
            Bitmap bitmap = LruCacheManager.getBitmapFromMemCache(val);
            if (bitmap != null) {
                holder.tvSign.setVisibility(View.GONE);
                holder.ivSign.setVisibility(View.VISIBLE);
                holder.signBackground.setVisibility(View.VISIBLE);
                holder.relSign.setBackgroundColor(Color.parseColor("#FFFFFF"));
                holder.ivSign.setImageBitmap(bitmap);
            } else {
                // On success, decodes the Base64 file of the first returned attachment into a
                // bitmap and caches it under the same path. That way the next bind of this value
                // takes the cache branch. Failure leaves the row as it is.
                UpOrDownFileUtils.downloadImage(val, "00", new CallBack() {
                    @Override
                    public void onSuccess(Object entity) {
                        List<AttachmentImageBean> imageBeans = (List<AttachmentImageBean>) entity;
                        byte[] decode = Base64.decode(imageBeans.get(0).getFile());
                        Bitmap bitmap1 = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                        LruCacheManager.addBitmapToMemoryCache(val, bitmap1);
                        // If the holder was rebound to another item while the download ran, the
                        // tag no longer matches. The bitmap then stays cached but is not shown
                        // here.
                        if (!val.equals(holder.ivSign.getTag())) {
                            return;
                        }
                        holder.tvSign.setVisibility(View.GONE);
                        holder.ivSign.setVisibility(View.VISIBLE);
                        holder.signBackground.setVisibility(View.VISIBLE);
                        holder.relSign.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        holder.ivSign.setImageBitmap(bitmap1);
                    }

                    @Override
                    public void onFail(String message) {

                    }
                });
            }
        } else {
            // With no signature, an unfinished task shows the prompt text, while a finished task
            // ("1") shows the empty image view instead.
            if (!"1".equals(taskState)) {
                holder.tvSign.setVisibility(View.VISIBLE);
                holder.ivSign.setVisibility(View.GONE);
            } else {
                holder.tvSign.setVisibility(View.GONE);
                holder.ivSign.setVisibility(View.VISIBLE);
            }


        }

        if (!"1".equals(taskState)) {
            holder.relSign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }


    //影像资料
    private void setTypePicture(MyViewHolder holder, int position) {
        holder.tvSubtitle.setText(list.get(position).getText());
        list.get(position).getKey();
        if ("1".equals(taskState)) {
            holder.tvState.setText("");
        } else {
            holder.tvState.setText(EmptyUtils.isNotEmpty(list.get(position).getVal()) ? "已完成" : "未完成");
            holder.tvState.setTextColor(Color.parseColor(EmptyUtils.isNotEmpty(list.get(position).getVal()) ? "#4299FF" : "#FA8C16"));
        }
        holder.tvState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


    }

    /**
     * Question row status, like picture rows, but completion comes from the bean's isFinish flag
     * instead of whether a value is present.
     */
    private void setTypeQuestion(MyViewHolder holder, int position) {
        holder.tvSubtitle.setText(list.get(position).getText());
        list.get(position).getExtendConfig();

        list.get(position).getQuestionItemBean();

        if ("1".equals(taskState)) {
            holder.tvState.setText("");
        } else {
            holder.tvState.setText(list.get(position).isFinish() ? "已完成" : "未完成");
            holder.tvState.setTextColor(Color.parseColor(list.get(position).isFinish() ? "#4299FF" : "#FA8C16"));
        }
        holder.tvState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


    }

    /**
     * Multi-line input whose edits are copied into the bean at this position after each text
     * change. The hint uses the item's placeholder, or "请输入" when that is empty. The watcher and
     * max length apply only when the view is a FilterEmojiEditTextView, and max length only when
     * positive.
     */
    private void setTypeTextArea(MyViewHolder holder, int position) {
        if (EmptyUtils.isEmpty(list.get(position).getText())) {
            holder.tvSubtitle.setVisibility(View.GONE);
        } else {
            holder.tvSubtitle.setText(list.get(position).getText());
            holder.tvSubtitle.setVisibility(View.VISIBLE);
        }
        // The previous bind's watcher is kept in the tag and removed before setText. Otherwise
        // setting this row's text would fire the old watcher and write it into the bean of the row
        // this holder showed before.
        if (holder.tvVal.getTag() instanceof TextWatcher) {
            holder.tvVal.removeTextChangedListener((TextWatcher) holder.tvVal.getTag());
        }
        holder.tvVal.setText(list.get(position).getVal());
        if (holder.tvVal instanceof FilterEmojiEditTextView) {
            if (list.get(position).getMaxlength() > 0) {
                ((FilterEmojiEditTextView) holder.tvVal).setMaxLength(list.get(position).getMaxlength());
            }
            String placeholder = list.get(position).getPlaceholder();
            if (EmptyUtils.isNotEmpty(placeholder)) {
                holder.tvVal.setHint(placeholder);
            } else {
                holder.tvVal.setHint("请输入");
            }

            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    list.get(position).setVal(holder.tvVal.getText().toString());
                }
            };
            ((FilterEmojiEditTextView) holder.tvVal).addTextChangedListener(watcher);
            // Stores the watcher so the next bind of this holder can remove it.
            holder.tvVal.setTag(watcher);
        }


    }

    /**
     * Also used for radio items that are read-only or belong to a finished task. For those, the
     * value is a code and the row shows the name of the option whose code equals it exactly,
     * matching case, unlike setTypeRadio. For example, val "2" with options (1, A) and (2, B)
     * shows "B", and no match shows an empty string.
     */
    private void setTypeInput(MyViewHolder holder, int position) {
        String type = list.get(position).getType();
        holder.tvSubtitle.setText(list.get(position).getText());
        String val = list.get(position).getVal();
        if ("radio".equals(type)) {
            holder.tvVal.setText("");
            List<ConfigBean.ConfigJsonBean.DetailInfoBean.InfoBean.ListItemBean> list = this.list.get(position).getList();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getCode().equals(val)) {
                    holder.tvVal.setText(list.get(i).getName());
                }
            }
        } else {
            holder.tvVal.setText(val);
        }
    }

    /**
     * Parses labelVal as a JSON string and shows the name, then gender and age as "（gender age岁）"
     * when either is present. A missing part becomes an empty string, so gender "男" and age "30"
     * give "（男 30岁）". When neither is present, tvGenderAge is left unchanged.
     */
    private void setTypeLabelFormat(MyViewHolder holder, int position) {
        Object labelVal = list.get(position).getLabelVal();
        if (EmptyUtils.isNotEmpty(labelVal)) {
            JSONObject jsonObject = JSON.parseObject(labelVal.toString());
            String insuredPersonName = (String) jsonObject.get("insuredPersonName");
            holder.tvName.setText(insuredPersonName);
            String insuredPersonGender = (String) jsonObject.get("insuredPersonGender");
            String age = (String) jsonObject.get("age");
            if (EmptyUtils.isNotEmpty(insuredPersonGender) || EmptyUtils.isNotEmpty(age)) {
                String format = MessageFormat.format("（{0} {1}岁）", insuredPersonGender == null ? "" : insuredPersonGender, age == null ? "" : age);
                holder.tvGenderAge.setText(format);
            }
        }
    }

    /**
     * Checks run in a set order. A radio item that is read-only or in a finished task becomes
     * TYPE_INPUT first. Next, key "mobile" wins over any type. Next, a textArea in a finished task
     * becomes the read-only variant. Finally the map is used, with TYPE_INPUT for unknown types. A
     * read-only radio item keyed "mobile" therefore gets TYPE_INPUT.
     */
    @Override
    public int getItemViewType(int position) {
        ConfigBean.ConfigJsonBean.DetailInfoBean.InfoBean infoBean = list.get(position);
        String type = infoBean.getType();
        if (type.equals(TEXT_TYPE_RADIO) && (infoBean.isReadonly() || "1".equals(taskState))) {
            return TYPE_INPUT;
        }
        if ("mobile".equals(list.get(position).getKey())) {
            return TYPE_MOBILE;//进行中和已完成的手机号判断
        }

        if (type.equals(TEXT_TYPE_TEXTAREA) && "1".equals(taskState)) {//多行文本 且为已完成的只读状态
            return TYPE_TEXTAREA_FINISH;
        }
        if (hashMap.get(type) != null) {
            return hashMap.get(type);
        } else {
            return TYPE_INPUT;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Keeps both references as given and does not notify the adapter. Views change only after the
     * caller refreshes or attaches the adapter.
     */
    public void setData(List<ConfigBean.ConfigJsonBean.DetailInfoBean.InfoBean> list, JSONObject evaluateDetailObject) {
        this.list = list;
        this.evaluateDetailObject = evaluateDetailObject;
    }


    /**
     * Looks up every id used by any row layout. Ids absent from the inflated layout give null
     * fields, so each bind method touches only the views its layout has.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvSubtitle;//小标题
        private final TextView tvVal;
        private final LinearLayout llContainer;

        private final TextView tvMustFill;//必填
        private final TextView tvState;
        //被保人信息
        private final TextView tvName;
        private final TextView tvGenderAge;
        //影像列表
        private final RecyclerView mRecyclerview;
        public final RelativeLayout relSign;
        public final TextView tvSign;
        public final ImageView ivSign;
        //签字的背景图片
        private final View signBackground;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            tvSubtitle = (TextView) itemView.findViewById(R.id.tv_subtitle);
            tvVal = (TextView) itemView.findViewById(R.id.tv_val);

            llContainer = (LinearLayout) itemView.findViewById(R.id.ll_container);
            tvState = (TextView) itemView.findViewById(R.id.tv_state);
            tvSign = (TextView) itemView.findViewById(R.id.tv_sign);
            ivSign = (ImageView) itemView.findViewById(R.id.iv_sign);
            relSign = (RelativeLayout) itemView.findViewById(R.id.rel_sign);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvGenderAge = (TextView) itemView.findViewById(R.id.tv_genden_age);
            mRecyclerview = (RecyclerView) itemView.findViewById(R.id.recyclerview);
            tvMustFill = (TextView) itemView.findViewById(R.id.tv_mustfill);
            signBackground = itemView.findViewById(R.id.background);
        }
    }

    /**
     * Read by getItemViewType, so a change reaches already created rows only when they are
     * rebound.
     */
    public void setTaskState(String taskState) {
        this.taskState = taskState;
    }

    /**
     * Stored for file rows, which pass it on to their adapter only when it is "2".
     */
    public void setFlag(String flag) {
        this.flag = flag;
    }
}
