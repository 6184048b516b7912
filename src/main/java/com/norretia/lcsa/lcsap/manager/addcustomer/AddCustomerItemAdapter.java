/*
 * Shows a customer entry form as a RecyclerView list, with one row per ItemsBean, and picks each
 * row's layout and bind routine from the item's type string. getItemViewType turns the type string
 * into an int code, and onCreateViewHolder inflates the layout for that code. onBindViewHolder
 * applies the shared label, hint and enabled state, then hands the row to a per-type setter that
 * fills it and wires its click, focus and text listeners. Edits are written back into the shared
 * item beans as they happen, and typed name and certification values are also copied into
 * valueMap. When either of those fields loses focus, checkPriority asks the hosting
 * AddCustomerActivity to check the pair; the answer can lock those rows or, in relation mode,
 * refill several rows from returned data.
 */
package com.norretia.lcsa.lcsap.manager.addcustomer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.uibase.view.FilterEmojiEditTextView;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.AreaBean;
import com.norretia.lcsa.lcsap.bean.CustomerInfoBean;
import com.norretia.lcsa.lcsap.dialog.SelectAreaDialog;
import com.norretia.lcsa.lcsap.dialog.ShortItemSelectDialog;
import com.norretia.lcsa.lcsap.dialog.VoiceDialog;
import com.norretia.lcsa.lcsap.util.CheckUtil;
import com.norretia.lcsa.lcsap.util.PickerUtilNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The click and check paths cast the context to AddCustomerActivity, and the picker paths cast it
 * to Activity, so the adapter must be built with that activity as its context.
 */
@SuppressLint("SetTextI18n")
public class AddCustomerItemAdapter extends RecyclerView.Adapter<AddCustomerItemAdapter.MyViewHolder> {
    /**
     * Item beans supplied through setData. The list is held by reference and binds and callbacks
     * change the beans in place, so the caller sees every edit without copying values back.
     */
    private List<CustomerInfoBean.ItemsBean> list;
    /**
     * String codes compared with ItemsBean.getType() in getItemViewType; any type that matches
     * none of them, including "input" itself, is shown as a plain input row.
     */
    private final String TEXT_TYPE_HEADER_INFO = "headInfo";
    private final String TEXT_TYPE_INPUT = "input";
    private final String TEXT_TYPE_SELECTOR = "selector";
    private final String TEXT_TYPE_OCR = "ocr";
    private final String TEXT_TYPE_VOICE = "voice";
    private final String TEXT_TYPE_OCR_VOICE = "ocr_voice";
    private final String TEXT_TYPE_AREA = "area";
    private final String TEXT_TYPE_FILE="file";
    private final String TEXT_TYPE_DATE = "date";
    private final String TEXT_TYPE_LINE = "line";           //线路
    /**
     * Rows of this type are bound exactly like input rows; only the view-type code differs.
     */
    private static final String TEXT_TYPE_MOBILE = "mobile";

    /**
     * View-type codes returned by getItemViewType. onCreateViewHolder has no branch for
     * TYPE_MOBILE, so those rows get the default customer_input layout. Selector, date, area and
     * file rows all share customer_selector.
     */
    private final int TYPE_HEADER_INFO = 1;                 //头像上传
    private final int TYPE_INPUT = 2;                       //输框
    private final int TYPE_SELECTOR = 3;                    //选择框
    private final int TYPE_OCR = 4;                          //ocr识别
    private final int TYPE_VOICE = 5;                        //语音识别
    private final int TYPE_OCR_VOICE = 6;                   //ocr+语音
    private final int TYPE_AREA = 7;                        //地址选择
    private final int TYPE_FILE=8;                           //文件
    private final int TYPE_DATE = 9;                         //日期选择
    private final int TYPE_LINE = 10;
    private static final int TYPE_MOBILE = 11;

    private Context mContext;
    /**
     * Latest typed values keyed by item key. Only the watchers in input, OCR and OCR+voice rows
     * write here, and checkPriority reads only the "name" and "certificationNum" entries from it.
     * Values loaded through setData or reseData are not copied in.
     */
    private final HashMap<String, Object> valueMap;

    /**
     * The context is kept for creating dialogs and for the casts to Activity and
     * AddCustomerActivity; the map starts empty.
     */
    public AddCustomerItemAdapter(Context context) {
        this.mContext = context;
        valueMap = new HashMap<>();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Default layout used for TYPE_INPUT, TYPE_MOBILE and any other code not matched below.
        int layoutId = R.layout.customer_input;
        if (TYPE_HEADER_INFO == viewType) {
            layoutId = R.layout.customer_head_info;
        } else if (TYPE_INPUT == viewType) {
            layoutId = R.layout.customer_input;
        } else if (TYPE_SELECTOR == viewType || TYPE_DATE == viewType || TYPE_AREA == viewType || TYPE_FILE == viewType) {
            layoutId = R.layout.customer_selector;
        } else if (TYPE_OCR == viewType) {
            layoutId = R.layout.customer_ocr;
        } else if (TYPE_VOICE == viewType) {
            layoutId = R.layout.customer_voice;
        } else if (TYPE_OCR_VOICE == viewType) {
            layoutId = R.layout.customer_ocr_voice;
        } else if (TYPE_LINE == viewType) {
            layoutId = R.layout.customer_line;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The view type is computed again from the item's type string, which matches the code the
        // holder was created for.
        int itemViewType = getItemViewType(position);
        boolean isRequire = list.get(position).isRequire();
        // Required rows show the marker. Optional header rows hide it with GONE, while other
        // optional rows use INVISIBLE, which keeps the marker's space so labels stay aligned with
        // required rows.
        holder.tvRequire.setVisibility(isRequire ? View.VISIBLE : (itemViewType == TYPE_HEADER_INFO ? View.GONE : View.INVISIBLE));
        // Label, hint and enabled state are set here for every row except the header, before the
        // type-specific setter runs.
        if (itemViewType != TYPE_HEADER_INFO) {
            CustomerInfoBean.ItemsBean itemsBean = list.get(position);

            holder.tvName.setText(itemsBean.getName());
            holder.tvVal.setHint(itemsBean.getHint());
            // Editable fields are locked by removing focusability, so their text still looks
            // normal but cannot be typed into. Plain text rows are disabled instead, which also
            // stops their click listeners from firing.
            if (holder.tvVal instanceof FilterEmojiEditTextView) {
                holder.tvVal.setFocusable(itemsBean.isEnable());
                holder.tvVal.setFocusableInTouchMode(itemsBean.isEnable());
            } else {
                holder.tvVal.setEnabled(itemsBean.isEnable());
            }
        }

        // Mobile rows share the input setter, and line rows share the OCR+voice setter.
        if (TYPE_HEADER_INFO == itemViewType) {
            setTypeHeadInfo(holder, position);
        } else if (TYPE_INPUT == itemViewType || TYPE_MOBILE == itemViewType) {
            setTypeInput(holder, position);
        } else if (TYPE_OCR == itemViewType) {
            setTypeOcr(holder, position);
        } else if (TYPE_VOICE == itemViewType) {
            setTypeVoice(holder, position);
        } else if (TYPE_OCR_VOICE == itemViewType || TYPE_LINE == itemViewType) {
            setTypeOcrVoice(holder, position);
        } else if (TYPE_SELECTOR == itemViewType) {
            setTypeSelector(holder, position);
        } else if (TYPE_FILE == itemViewType) {
            setTypeFile(holder, position);
        } else if (TYPE_AREA == itemViewType) {
            setTypeArea(holder, position);
        } else if (TYPE_DATE == itemViewType) {
            setTypeDate(holder, position);
        }
    }

    @SuppressLint("SetTextI18n")
    private void setTypeArea(MyViewHolder holder, int position) {
        // Builds the display text from whichever of the three area levels are set, with no
        // separator between them: names A, B and C give "ABC", and a missing city gives "AC".
        final CustomerInfoBean.ItemsBean itemsBean = list.get(position);
        StringBuilder areaStr = new StringBuilder();
        AreaBean province = itemsBean.getProvince();
        AreaBean city = itemsBean.getCity();
        AreaBean county = itemsBean.getCounty();

        StringBuilder append = areaStr.append(province != null ? province.getName() : "")
                .append(city != null ? city.getName() : "")
                .append(county != null ? county.getName() : "");
        holder.tvVal.setText(append);
        holder.tvVal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens with the bean's current levels preselected. On select it stores
                // all three levels in the bean and rebuilds the text in the same way.
                SelectAreaDialog selectAreaDialog = new SelectAreaDialog(mContext, itemsBean.getProvince(), itemsBean.getCity(), itemsBean.getCounty());
                selectAreaDialog.setOnSelectListener(new SelectAreaDialog.OnSelectListener() {
                    @Override
                    public void onSelect(AreaBean province, AreaBean city, AreaBean county) {
                        itemsBean.setProvince(province);
                        itemsBean.setCity(city);
                        itemsBean.setCounty(county);
                        String text = "";
                        if (province != null) {
                            text += province.getName();
                        }
                        if (city != null) {
                            text += city.getName();
                        }
                        if (county != null) {
                            text += county.getName();
                        }
                        holder.tvVal.setText(text);
                    }
                });
                selectAreaDialog.show();
            }
        });
    }
    /**
     * File rows show a fixed completion label once at least one file is attached; otherwise the
     * text is cleared so the hint shows.
     */
    private void setTypeFile(MyViewHolder holder, int position) {
        final CustomerInfoBean.ItemsBean itemsBean = list.get(position);
        holder.tvName.setText(itemsBean.getName());
        holder.tvVal.setHint(itemsBean.getHint());
        if (itemsBean.getFiles()!=null&&itemsBean.getFiles().size()>0){
            holder.tvVal.setText("已完成");
        }else {
            holder.tvVal.setText("");
        }
        holder.tvVal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddCustomerActivity)mContext).uploadAttachment(itemsBean.getFiles(),new OnGetAttachmentListener() {
                    @Override
                    public void onGetAttachment(List<CustomerInfoBean.ItemsBean.FileBean> files) {
                        // The activity performs the upload and returns the resulting list, which
                        // replaces the bean's files. A full refresh then rebinds this row so its
                        // label reflects the new count.
                        itemsBean.setFiles(files);
                        notifyDataSetChanged();
                    }
                });

            }
        });
    }

    /**
     * True only when the item has a non-null list holding at least one file.
     */
    private boolean checkHashFile(CustomerInfoBean.ItemsBean itemsBean) {
        List<CustomerInfoBean.ItemsBean.FileBean> files = itemsBean.getFiles();
        if (files== null||files.size() == 0) {
            return false;
        }else {
            return true;
        }
    }
    /**
     * Looks for rows whose key equals the given key and reports whether any of them has an answer.
     * A file row counts when it holds at least one file, and a selector row counts when its value
     * is non-empty; rows of other types never count, and rows with an empty key are skipped.
     */
    private boolean isRelationItemHasAnswer(String key) {
        for (int i = 0; i < list.size(); i++) {
            CustomerInfoBean.ItemsBean itemsBean = list.get(i);
            String key1 = itemsBean.getKey();
            if (EmptyUtils.isEmpty(key1)) {
                continue;
            }
            if (key1.equals(key)) {
                if (TEXT_TYPE_FILE.equals(itemsBean.getType())) {
                    if (itemsBean.getFiles() != null && itemsBean.getFiles().size() != 0) {
                        return true;
                    }
                }else if(TEXT_TYPE_SELECTOR.equals(itemsBean.getType())) {
                    if (EmptyUtils.isNotEmpty(itemsBean.getValue())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * The stored value is shown as is, and the field's current text is passed to the picker as its
     * starting date.
     */
    private void setTypeDate(MyViewHolder holder, int position) {
        final CustomerInfoBean.ItemsBean itemsBean = list.get(position);
        holder.tvVal.setText(itemsBean.getValue());
        holder.tvVal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtilNew.getDateTime(((Activity) mContext), -1, holder.tvVal.getText().toString(), null, null, false, new PickerUtilNew.CallBack() {
                    @Override
                    public void onSuccess(Map map) {
                        String year = (String) map.get("year");
                        String month = (String) map.get("month");
                        String day = (String) map.get("day");
                        // The picker returns year, month and day parts, each ending in its unit
                        // character. The year and month characters become hyphens and the day
                        // character is removed, so the parts join as year-month-day. All three map
                        // entries must be present, or replace fails on null.
                        String date = year.replace("年", "-") + month.replace("月", "-") + day.replace("日", "");
                        holder.tvVal.setText(date);
                        itemsBean.setValue(date);
                    }
                });
            }
        });
    }

    /**
     * The bean's value holds an option code, not its display name. The shown name is that of the
     * option whose code matches; if no option matches, the field stays empty, and if several
     * match, the last one wins.
     */
    private void setTypeSelector(MyViewHolder holder, int position) {
        final CustomerInfoBean.ItemsBean itemsBean = list.get(position);
        if (EmptyUtils.isNotEmpty(itemsBean.getValue())) {
            holder.tvVal.setText("");
            List<CustomerInfoBean.ItemsBean.SelectsBean> selects1 = itemsBean.getSelects();
            if (selects1 != null) {
                for (int i = 0; i < selects1.size(); i++) {
                    String code = selects1.get(i).getCode();
                    if (itemsBean.getValue().equals(code)) {
                        holder.tvVal.setText(selects1.get(i).getName());
                    }
                }
            }
        } else {
            holder.tvVal.setText("");
        }
        holder.tvVal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names are collected in the same order as selects, so a chosen index maps
                // straight back to its option and code.
                final List<CustomerInfoBean.ItemsBean.SelectsBean> selects = itemsBean.getSelects();
                List<String> strings = new ArrayList<>();
                if (selects != null) {
                    for (int i = 0; i < selects.size(); i++) {
                        strings.add(selects.get(i).getName());
                    }

                }
                // A row with no options ignores the click.
                if (strings.size() == 0) {
                    return;
                }
                // More than five options open a scrolling single-choice picker; five or fewer use
                // the short list dialog.
                if (strings.size() > 5) {
                    PickerUtilNew.getSinglePicker(((Activity) mContext), strings, holder.tvVal.getText().toString(), new PickerUtilNew.CallBack() {
                        @Override
                        public void onSuccess(Map map) {
                            String content = (String) map.get("content");
                            Integer index = (Integer) map.get("index");
                            holder.tvVal.setText(content);
                            // The picker's index is looked up in selects, relying on the name list
                            // having the same order, and only the option code is stored in the
                            // bean.
                            itemsBean.setValue(selects.get(index).getCode());
                        }
                    });
                } else {
                    final ShortItemSelectDialog shortItemSelectDialog = new ShortItemSelectDialog(mContext, strings);
                    shortItemSelectDialog.show();
                    shortItemSelectDialog.setOnSelectListener(new ShortItemSelectDialog.OnSelectListener() {
                        @Override
                        public void onSelect(int i) {
                            // The dialog is closed first, then the chosen option's name is shown
                            // and its code stored.
                            shortItemSelectDialog.dismiss();
                            holder.tvVal.setText(selects.get(i).getName());
                            itemsBean.setValue(selects.get(i).getCode());

                        }
                    });
                }
            }
        });
    }


    /**
     * Binds OCR+voice rows and line rows. Both fill the same text field from typing, OCR or voice
     * input.
     */
    private void setTypeOcrVoice(MyViewHolder holder, int position) {
        final CustomerInfoBean.ItemsBean itemsBean = list.get(position);
        holder.tvName.setText(itemsBean.getName());
        holder.tvVal.setHint(itemsBean.getHint());
        holder.tvVal.setText(itemsBean.getValue());
        if (holder.tvVal instanceof FilterEmojiEditTextView) {
            // Leaving the name or certification field triggers checkPriority, which does nothing
            // until both values are present in valueMap.
            holder.tvVal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        if ("name".equalsIgnoreCase(itemsBean.getKey()) || "certificationNum".equalsIgnoreCase(itemsBean.getKey())) {
                            checkPriority();
                        }
                    }
                }
            });
            // A length limit is applied only when the item gives a positive one.
            if (itemsBean.getMaxLength() > 0)
                ((FilterEmojiEditTextView) holder.tvVal).setMaxLength(itemsBean.getMaxLength());
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only changes made while the field has focus are recorded, so text set from
                    // code during a bind, or from an OCR or voice result while unfocused, is not
                    // copied back through the watcher. The tag check means the watcher has been
                    // registered by swapTextWatcher.
                    if (holder.tvVal.hasFocus() && holder.tvVal.getTag() instanceof TextWatcher) {
                        itemsBean.setValue(holder.tvVal.getText().toString());
                        valueMap.put(itemsBean.getKey(),itemsBean.getValue());
                    }
                }
            };
            // Swapping before adding means a recycled field drops the previous row's watcher
            // before this one is attached, so old rows' beans stop receiving this field's text.
            swapTextWatcher(holder.tvVal, textWatcher);
            holder.tvVal.addTextChangedListener(textWatcher);
        }

        // Checked for null because findViewById returns null when the inflated layout lacks the
        // icon.
        if (holder.ivOcr != null) {
            holder.ivOcr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startOcr(holder, itemsBean);
                }
            });
        }
        if (holder.ivVoice != null) {
            holder.ivVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VoiceDialog voiceDialog = new VoiceDialog(mContext);
                    voiceDialog.setOnVoiceListener(new VoiceDialog.OnVoiceListener() {
                        @Override
                        public void onSuccess(String result) {
                            // The result is written to the bean directly, because the watcher
                            // ignores changes made while the field is unfocused.
                            holder.tvVal.setText(result);
                            itemsBean.setValue(result);
                        }
                    });
                    voiceDialog.show();
                }
            });
        }
    }


    /**
     * Same flow as setTypeOcrVoice without the OCR icon; its watcher updates only the bean and
     * never valueMap.
     */
    private void setTypeVoice(MyViewHolder holder, int position) {
        final CustomerInfoBean.ItemsBean itemsBean = list.get(position);
        holder.tvName.setText(itemsBean.getName());
        holder.tvVal.setHint(itemsBean.getHint());
        holder.tvVal.setText(itemsBean.getValue());
        if (holder.tvVal instanceof FilterEmojiEditTextView) {
            if (itemsBean.getMaxLength() > 0)
                ((FilterEmojiEditTextView) holder.tvVal).setMaxLength(itemsBean.getMaxLength());
            // As in the other text rows, losing focus on the name or certification field runs
            // checkPriority.
            holder.tvVal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        if ("name".equalsIgnoreCase(itemsBean.getKey()) || "certificationNum".equalsIgnoreCase(itemsBean.getKey())) {
                            checkPriority();
                        }
                    }
                }
            });
            if (getItemViewType(position) == TYPE_LINE) {
                holder.tvVal.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            holder.tvVal.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            holder.tvVal.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        return false;
                    }
                });
            }
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same focus-and-tag guard as the other watchers, so only typed changes reach
                    // the bean.
                    if (holder.tvVal.hasFocus() && holder.tvVal.getTag() instanceof TextWatcher) {
                        itemsBean.setValue(holder.tvVal.getText().toString());
                    }
                }
            };
            swapTextWatcher(holder.tvVal, textWatcher);
            ((FilterEmojiEditTextView) holder.tvVal).addTextChangedListener(textWatcher);

        }

        if (holder.ivVoice != null) {
            holder.ivVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The recognized text replaces both the field and the bean value in full.
                    VoiceDialog voiceDialog = new VoiceDialog(mContext);
                    voiceDialog.setOnVoiceListener(new VoiceDialog.OnVoiceListener() {
                        @Override
                        public void onSuccess(String result) {
                            holder.tvVal.setText(result);
                            itemsBean.setValue(result);
                        }
                    });
                    voiceDialog.show();
                }
            });
        }
    }

    private void setTypeOcr(MyViewHolder holder, int position) {
        final CustomerInfoBean.ItemsBean itemsBean = list.get(position);
        holder.tvName.setText(itemsBean.getName());
        holder.tvVal.setHint(itemsBean.getHint());
        holder.tvVal.setText(itemsBean.getValue());
        // The extend type is read once at bind time. When it is "idcard_main", the focus-loss
        // check below validates the text as an ID card number.
        String extendType = itemsBean.getExtendType();
        if (EmptyUtils.isNotEmpty(itemsBean.getValue())) {
            holder.tvVal.setText(itemsBean.getValue());
        }
        int maxLength = itemsBean.getMaxLength();
        if (maxLength != 0 && holder.tvVal instanceof FilterEmojiEditTextView) {
            ((FilterEmojiEditTextView) holder.tvVal).setMaxLength(maxLength);
        }
        // An invalid ID number shows a toast and returns before checkPriority, so no check request
        // is sent until the number passes CheckUtil.isIDCardNo.
        holder.tvVal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if ("idcard_main".equals(extendType)) {
                        String content = holder.tvVal.getText().toString();
                        if (!CheckUtil.isIDCardNo(content)) {
                            ToastUtil.show("请输入正确的身份证号");
                            return;
                        }
                    }
                    if ("name".equalsIgnoreCase(itemsBean.getKey()) || "certificationNum".equalsIgnoreCase(itemsBean.getKey())) {
                        checkPriority();
                    }
                }
            }
        });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (holder.tvVal.hasFocus() && holder.tvVal.getTag() instanceof TextWatcher) {
                    itemsBean.setValue(holder.tvVal.getText().toString());
                }
                // Unlike the other watchers, this one copies the bean's current value into
                // valueMap after every change, focused or not. The bean itself is still updated
                // only from focused edits.
                valueMap.put(itemsBean.getKey(), itemsBean.getValue());
            }
        };
        swapTextWatcher(holder.tvVal, textWatcher);
        if (holder.tvVal instanceof FilterEmojiEditTextView) {
            if (itemsBean.getMaxLength() > 0)
                ((FilterEmojiEditTextView) holder.tvVal).setMaxLength(itemsBean.getMaxLength());
            ((FilterEmojiEditTextView) holder.tvVal).addTextChangedListener(textWatcher);
        }
        // iv_ocr is used without a null check, so the customer_ocr layout is expected to contain
        // it.
        holder.ivOcr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startOcr(holder, itemsBean);
            }
        });
    }

    /**
     * The activity runs recognition and calls back with two strings. Line rows display the name
     * but store the result, so their shown and stored values differ; every other row shows and
     * stores the result. The cursor is moved to the end of the new text.
     */
    private void startOcr(final MyViewHolder holder, final CustomerInfoBean.ItemsBean itemsBean) {
        ((AddCustomerActivity) mContext).startOcr(new OcrListener() {
            @Override
            public void onGetCardInfo(String result, String name) {
                if (TEXT_TYPE_LINE.equals(itemsBean.getType())) {
                    holder.tvVal.setText(name);
                    if (holder.tvVal instanceof EditText) {
                        ((EditText) holder.tvVal).setSelection(name.length());
                    }
                    itemsBean.setValue(result);

                } else {
                    holder.tvVal.setText(result);
                    if (holder.tvVal instanceof EditText) {
                        ((EditText) holder.tvVal).setSelection(result.length());
                    }
                    itemsBean.setValue(result);
                }
            }
        });
    }

    /**
     * Binds input and mobile rows, restoring the stored value before the watcher is swapped in.
     */
    private void setTypeInput(MyViewHolder holder, int position) {
        final CustomerInfoBean.ItemsBean itemsBean = list.get(position);
        holder.tvName.setText(itemsBean.getName());
        holder.tvVal.setHint(itemsBean.getHint());
        holder.tvVal.setText(itemsBean.getValue());

        if (itemsBean.getMaxLength() > 0) {
            if (holder.tvVal instanceof FilterEmojiEditTextView) {
                ((FilterEmojiEditTextView) holder.tvVal).setMaxLength(itemsBean.getMaxLength());
            }
        }

        holder.tvVal.setText(itemsBean.getValue());
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (holder.tvVal.hasFocus() && holder.tvVal.getTag() instanceof TextWatcher) {
                    itemsBean.setValue(holder.tvVal.getText().toString());
                    valueMap.put(itemsBean.getKey(), itemsBean.getValue());
                }

            }
        };
        // The watcher and the focus listener are attached only to emoji-filtering fields; a plain
        // TextView layout gets neither.
        swapTextWatcher(holder.tvVal, textWatcher);
        if (holder.tvVal instanceof FilterEmojiEditTextView) {
            holder.tvVal.setFocusable(itemsBean.isEnable());
            ((FilterEmojiEditTextView) holder.tvVal).addTextChangedListener(textWatcher);
            // Leaving the name or certification field triggers checkPriority.
            holder.tvVal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        if ("name".equalsIgnoreCase(itemsBean.getKey()) || "certificationNum".equalsIgnoreCase(itemsBean.getKey())) {
                            checkPriority();
                        }
                    }
                }
            });
        }
    }

    /**
     * Shared by every adapter instance. The core size is the processor count and the maximum is
     * twice that. Because the queue is unbounded, ThreadPoolExecutor queues tasks instead of
     * adding threads past the core size, and idle threads above the core would end after one
     * second.
     */
    private static int NUMBER_OF_CORUS = Runtime.getRuntime().availableProcessors();
    private static long KEEP_ALIVE_TIME = 1;
    private static TimeUnit KEEP_ALIVE__TIME_UNIT = TimeUnit.SECONDS;
    private static BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();//无界队列
    private static ExecutorService executorService=new ThreadPoolExecutor(NUMBER_OF_CORUS,NUMBER_OF_CORUS*2,KEEP_ALIVE_TIME,KEEP_ALIVE__TIME_UNIT, taskQueue);

    /**
     * A recycled field still carries the watcher of the row it showed before; it is removed, and
     * the new one is kept in the tag for the next bind.
     */
    private static void swapTextWatcher(TextView view, TextWatcher textWatcher) {
        if (view.getTag() instanceof TextWatcher) view.removeTextChangedListener((TextWatcher) view.getTag());
        view.setTag(textWatcher);
    }

    /**
     * The header value is a Base64 image. When it is empty, nothing is set and the image view
     * keeps whatever it already shows.
     */
    private void setTypeHeadInfo(final MyViewHolder holder, final int position) {

        String value = list.get(position).getValue();
        if (EmptyUtils.isNotEmpty(value)) {
            // The pooled task only posts back to the UI thread, so the Base64 decoding and the
            // bitmap decoding both run on the main thread.
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            byte[] decode = Base64.decode(value);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                            holder.ivHeader.setImageBitmap(bitmap);
                        }
                    });
                }
            });
        }
        holder.tvModifyHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddCustomerActivity) mContext).modifyHeader(new OnGetImageListener() {
                    @Override
                    public void onGetImage(String localPath, String base64) {
                        byte[] decode = Base64.decode(base64);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                        holder.ivHeader.setImageBitmap(bitmap);
                        list.get(position).setValue(base64);
                    }
                });
            }
        });

    }


    /**
     * Reads the pair only from valueMap, never from the beans, and returns early unless both name
     * and certificationNum are non-empty there. The request carries both values plus a source flag
     * of "1" in relation mode and "0" otherwise.
     */
    private void checkPriority() {
        if (valueMap.isEmpty()) {
            return;
        }
        String name = (String) valueMap.get("name");
        String certificationNum = (String) valueMap.get("certificationNum");
        if (EmptyUtils.isEmpty(name) || EmptyUtils.isEmpty(certificationNum)) {
            return;
        }
        HashMap<String, Object> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("certificationNum", certificationNum);
        stringStringHashMap.put("name", name);
        stringStringHashMap.put("source", isRelation ? "1" : "0");
        ((AddCustomerActivity) mContext).checkProority(stringStringHashMap, new OnCheckProritySuccessListener() {
            @Override
            public void onSuccess(Map map) {
                // An "available" value of Y, compared ignoring case, locks the name and
                // certification rows and, outside relation mode, enables the activity's button.
                // Any other answer only shows the returned message, if there is one.
                if ("Y".equalsIgnoreCase((String) map.get("available"))) {
                    setNameIdCardUnable();
                    if (!isRelation) {
                        ((AddCustomerActivity) mContext).setButtonEnable(true);
                    }
                } else {
                    String message = (String) map.get("message");
                    if (EmptyUtils.isNotEmpty(message)) {
                        ToastUtil.show(message);
                    }
                }
                // This runs whatever the availability result: in relation mode, a non-empty
                // relationInfo map refills the form.
                Map relationInfo = (Map) map.get("relationInfo");
                if (isRelation && EmptyUtils.isNotEmpty(relationInfo)) {
                    reseData(relationInfo);
                }
            }
        });
    }

    /**
     * Defaults to false. It selects the source flag sent by checkPriority and decides whether
     * relationInfo is applied.
     */
    private boolean isRelation;

    public void setIsRelation(boolean relation) {
        isRelation = relation;
    }

    /**
     * Rows keyed exactly (case-sensitive) name, phone, certificationNum or line take the matching
     * returned value and are disabled, but only when that value is non-empty. Area rows are filled
     * and disabled only when all six code and name strings are present, with a new AreaBean built
     * for each level.
     */
    private void reseData(Map map) {
        if (EmptyUtils.isEmpty(map)) {
            return;
        }
        String name = (String) map.get("name");
        String certificationNum = (String) map.get("certificationNum");
        String phone = (String) map.get("phone");
        String province = (String) map.get("province");
        String provinceName = (String) map.get("provinceName");
        String city = (String) map.get("city");
        String cityName = (String) map.get("cityName");
        String area = (String) map.get("area");
        String areaName = (String) map.get("areaName");
        String line = (String) map.get("line");
        for (int i = 0; i < list.size(); i++) {
            CustomerInfoBean.ItemsBean itemsBean = list.get(i);
            if ("name".equals(itemsBean.getKey())) {
                if (EmptyUtils.isNotEmpty(name)) {
                    itemsBean.setValue(name);
                    itemsBean.setEnable(false);
                }

            } else if ("phone".equals(itemsBean.getKey())) {
                if (EmptyUtils.isNotEmpty(phone)) {
                    itemsBean.setValue(phone);
                    itemsBean.setEnable(false);
                }
            } else if ("certificationNum".equals(itemsBean.getKey())) {
                if (EmptyUtils.isNotEmpty(certificationNum)) {
                    itemsBean.setValue(certificationNum);
                    itemsBean.setEnable(false);
                }

            } else if ("line".equals(itemsBean.getKey())) {
                if (EmptyUtils.isNotEmpty(line)) {
                    itemsBean.setValue(line);
                    itemsBean.setEnable(false);
                }
            }
            if (TEXT_TYPE_AREA.equals(itemsBean.getType())) {
                if (EmptyUtils.isNotEmpty(province)
                        && EmptyUtils.isNotEmpty(provinceName)
                        && EmptyUtils.isNotEmpty(city)
                        && EmptyUtils.isNotEmpty(cityName)
                        && EmptyUtils.isNotEmpty(area)
                        && EmptyUtils.isNotEmpty(areaName)) {
                    AreaBean areaBeanP = new AreaBean();
                    areaBeanP.setCode(province);
                    areaBeanP.setName(provinceName);
                    itemsBean.setProvince(areaBeanP);
                    AreaBean areaBeanC = new AreaBean();
                    areaBeanC.setCode(city);
                    areaBeanC.setName(cityName);
                    itemsBean.setCity(areaBeanC);
                    AreaBean areaBeanA = new AreaBean();
                    areaBeanA.setName(areaName);
                    areaBeanA.setCode(area);
                    itemsBean.setCounty(areaBeanA);
                    itemsBean.setEnable(false);
                }
            }

        }
        // A full refresh rebinds every row, so the new values and disabled states are applied
        // through onBindViewHolder.
        notifyDataSetChanged();
    }

    /**
     * Matches keys ignoring case and refreshes only the changed rows, which rebind as locked
     * fields.
     */
    private void setNameIdCardUnable() {
        for (int i = 0; i < list.size(); i++) {
            CustomerInfoBean.ItemsBean itemsBean = list.get(i);
            if ("name".equalsIgnoreCase(itemsBean.getKey())) {
                itemsBean.setEnable(false);
                notifyItemChanged(i);
            } else if ("certificationNum".equalsIgnoreCase(itemsBean.getKey())) {
                itemsBean.setEnable(false);
                notifyItemChanged(i);
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // A null or unknown type falls through to TYPE_INPUT, because each comparison calls equals
        // on the constant, not on the item's type.
        String type = list.get(position).getType();
        if (TEXT_TYPE_HEADER_INFO.equals(type)) {
            return TYPE_HEADER_INFO;       //头像上传
        } else if (TEXT_TYPE_OCR.equals(type)) {
            return TYPE_OCR;                //ocr识别
        } else if (TEXT_TYPE_VOICE.equals(type)) {
            return TYPE_VOICE;              //语音
        } else if (TEXT_TYPE_OCR_VOICE.equals(type)) {
            return TYPE_OCR_VOICE;          //ocr+语音
        } else if (TEXT_TYPE_SELECTOR.equals(type)) {
            return TYPE_SELECTOR;           //选择框
        } else if (TEXT_TYPE_FILE.equals(type)) {
            return TYPE_FILE;
        } else if (TEXT_TYPE_AREA.equals(type)) {
            return TYPE_AREA;
        } else if (TEXT_TYPE_DATE.equals(type)) {
            return TYPE_DATE;
        } else if (TEXT_TYPE_LINE.equals(type)) {
            return TYPE_LINE;
        } else if (TEXT_TYPE_MOBILE.equals(type)) {
            return TYPE_MOBILE;
        }
        return TYPE_INPUT;

    }

    @Override
    public int getItemCount() {
        // With no list yet, the adapter reports zero rows, so no bind runs before setData.
        return list == null ? 0 : list.size();
    }

    /**
     * Only stores the reference and does not notify; the caller must trigger a refresh after
     * replacing the list.
     */
    public void setData(List<CustomerInfoBean.ItemsBean> itemsBeanList) {
        this.list = itemsBeanList;
    }

    /**
     * Every view id is looked up whatever the layout. Ids missing from a given layout come back
     * null, so each setter uses only the fields its layout provides.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvRequire;
        private final ImageView ivHeader;
        private final TextView tvModifyHeader;
        private final TextView tvName;
        private final TextView tvVal;
        private final ImageView ivOcr;
        private final ImageView ivVoice;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvRequire = itemView.findViewById(R.id.tv_require);
            ivHeader = itemView.findViewById(R.id.iv_header);
            tvModifyHeader = itemView.findViewById(R.id.tv_modify_header);
            tvName = itemView.findViewById(R.id.tv_name);
            tvVal = itemView.findViewById(R.id.tv_val);
            ivOcr = itemView.findViewById(R.id.iv_ocr);
            ivVoice = itemView.findViewById(R.id.iv_voice);
        }
    }


    /**
     * Called by the activity after the header image changes; the adapter uses only the Base64
     * argument.
     */
    public interface OnGetImageListener {
        void onGetImage(String localPath, String base64);
    }

    /**
     * Called with the full attachment list for a file row, which replaces the item's files.
     */
    public interface OnGetAttachmentListener {
        void onGetAttachment(List<CustomerInfoBean.ItemsBean.FileBean> files);
    }
    /**
     * Receives the check response map, read for "available", "message" and "relationInfo".
     */
    public interface OnCheckProritySuccessListener {
        void onSuccess(Map map);
    }
    /**
     * Called with the recognized value to store and a name to display, which line rows show
     * instead of the value.
     */
    public interface OcrListener {
        void onGetCardInfo(String result, String name);
    }

}
