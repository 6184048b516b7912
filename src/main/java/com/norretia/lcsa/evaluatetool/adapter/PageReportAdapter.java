/*
 * Turns a page of QuestionBean entries into RecyclerView rows for a questionnaire report, plus one
 * row of page buttons while the report is still being filled in. getItemViewType picks a row kind
 * from each question's visibility, type, first extended attribute, inputType and the isFinish
 * flag, and onCreateViewHolder inflates a layout for that kind. onBindViewHolder sets the required
 * marker and the tip icon, then passes the row to one setter per kind. Nested adapters fill the
 * choice, item and image rows, while the text and date rows write edits straight back into the
 * beans of the shared list. The buttons row reports previous or next/save through
 * OnItemClickListener.
 */
package com.norretia.lcsa.evaluatetool.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.norretia.lcsa.evaluatetool.R;
import com.norretia.lcsa.evaluatetool.bean.ChoiceBean;
import com.norretia.lcsa.evaluatetool.bean.ExtendedAttributeBean;
import com.norretia.lcsa.evaluatetool.bean.ImageBean;
import com.norretia.lcsa.evaluatetool.bean.PageBean;
import com.norretia.lcsa.evaluatetool.bean.QuestionBean;
import com.norretia.lcsa.evaluatetool.bean.TriggerBean;
import com.norretia.lcsa.evaluatetool.evaluatetool.PageReportActivity;
import com.norretia.lcsa.evaluatetool.util.ConfigUtil;
import com.norretia.lcsa.evaluatetool.util.DensityUtil;
import com.norretia.lcsa.evaluatetool.util.DialogUtil;
import com.norretia.lcsa.evaluatetool.util.EmptyUtils;
import com.norretia.lcsa.evaluatetool.util.GsonUtil;
import com.norretia.lcsa.evaluatetool.util.ImageUtil;
import com.norretia.lcsa.evaluatetool.util.PickerUtil;
import com.norretia.lcsa.evaluatetool.util.ToastUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PageReportAdapter extends RecyclerView.Adapter<PageReportAdapter.MyViewHolder> {
    /**
     * Values of QuestionBean.getType() matched in getItemViewType, except the "date" string, which
     * is matched against getInputType() instead.
     */
    private final String TEXT_TYPE_RADIO_GROUP = "radiogroup";//单选框
    private final String TEXT_TYPE_TEXT = "text";//类似用户输入信息展示
    private final String TEXT_TYPE_CHECK_BOX = "checkbox";//多选框
    private final String TEXT_TYPE_MULTIPLETEXT = "multipletext";//评估项
    private static final String TEXT_TYPE_COMMENT = "comment";//多行文本输入
    private final String TEXT_TYPE_RESULT = "aresult";//评估结果
    private final String TEXT_TYPE_DATE = "date";//日期
    private final String TEXT_TYPE_HR = "hr";//分区类似于分割线
    private final String TEXT_TYPE_SIGN = "sign";//签字

    /**
     * View type codes returned by getItemViewType and turned into layouts in onCreateViewHolder.
     */
    private final int TYPE_RADIO_GROUP = 1;//单选框
    private final int TYPE_TEXT = 2;//类似用户输入信息展示
    private final int TYPE_CHECK_BOX = 3;//多选框
    private final int TYPE_MULTIPLETEXT = 4;//评估项
    private static final int TYPE_CHECK_BOX_FINISH = 6;//已完成状态的多选框

    private static final int TYPE_TEXT_FINISH = 8;//已完成状态的文本
    private static final int TYPE_TEXT_AREA = 9;//多行文本类型
    private static final int TYPE_DATE = 10;//日期类型
    private static final int TYPE_IMAGE_UPLOAD = 11; //图片上传

    private final int TYPE_RESULT = 5;//评估结果
    private final int TYPE_HR = 6;//分隔线
    private final int TYPE_SIGN = 13;//签字
    private final int TYPE_BOTTOM = 99;//底部按钮

    /**
     * Results of getTipState: HIDE hides the tip icon, MESSAGE opens a text dialog, and each other
     * state opens the full-screen dialog.
     */
    private final String TIP_STATE_HIDE = "1";//不显示提示按钮
    private final String TIP_STATE_MESSAGE = "2";//显示提示按钮并点击后弹出文本
    private final String TIP_STATE_IMAGE = "3";//显示提示按钮并点击后弹出图片
    private final String TIP_STATE_MESSAGE_IMAGE = "4";//显示提示按钮并点击后弹出文本和图片

    /**
     * Invisible questions get this type and are shown as an empty View with nothing bound.
     */
    private static final int TYPE_HIDE = 100;//隐藏的组件
    private final Context mContext;
    /**
     * Held by reference: the text watcher and the date picker write values into these same beans,
     * so the caller sees the edits.
     */
    private List<QuestionBean> list;//题目数据
    private List<TriggerBean> triggers;//触发器逻辑
    private PageBean pages;//页面数据
    /**
     * 1-based page number, compared with pageCount to choose the bottom button labels.
     */
    private int currentPage = 1;//当前页码
    private int pageCount;//页码总数
    private OnItemClickListener listener;
    /**
     * When true the report is read-only: there is no bottom row, text and comment questions become
     * plain finished text, and the flag is passed on to the nested adapters.
     */
    private boolean isFinish;
    /**
     * Label for the last-page button; an empty value falls back to the default label.
     */
    private String saveText;
    /**
     * Replaces the default "*" required marker when not empty.
     */
    private String requireText;

    public PageReportAdapter(Context context, boolean isFinish) {
        mContext = context;
        this.isFinish = isFinish;
    }


    @NonNull
    @Override
    public PageReportAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays 0 for TYPE_HIDE and for any unmapped type; only TYPE_HIDE avoids inflating with
        // it.
        int layout = 0;
        if (viewType == TYPE_TEXT) {
            layout = R.layout.et_evaluate_tool_type_text;
        } else if (viewType == TYPE_TEXT_FINISH) {
            layout = R.layout.et_evaluate_tool_type_text_finish;
        } else if (viewType == TYPE_TEXT_AREA) {
            layout = R.layout.et_evaluate_tool_type_text_area;
        } else if (viewType == TYPE_RADIO_GROUP || viewType == TYPE_CHECK_BOX || viewType == TYPE_MULTIPLETEXT) {
            layout = R.layout.et_evaluate_tool_type_list;
        } else if (viewType == TYPE_BOTTOM) {
            layout = R.layout.et_evaluate_too_bottom;
        } else if (viewType == TYPE_CHECK_BOX_FINISH) {
            layout = R.layout.et_evaluate_tool_type_hr;
        } else if (viewType == TYPE_RESULT) {
            layout = R.layout.et_evaluate_tool_type_result;
        } else if (viewType == TYPE_DATE) {
            layout = R.layout.et_evaluate_tool_type_selector;
        } else if (viewType == TYPE_HR) {
            layout = R.layout.et_evaluate_tool_type_hr;
        } else if (viewType == TYPE_IMAGE_UPLOAD) {
            layout = R.layout.et_evaluate_tool_type_list;
        } else if (viewType == TYPE_SIGN) {
            layout = R.layout.et_evaluate_tool_type_sign;
        }

        View view;
        // A hidden question still needs a holder, so it gets a bare View in which every
        // findViewById lookup returns null.
        if (viewType == TYPE_HIDE) {
            view = new View(parent.getContext());
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        }
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PageReportAdapter.MyViewHolder holder, int position) {
        final int type = getItemViewType(position);
        // The bottom row has no question behind it, and the size check keeps list.get in range.
        if (type != TYPE_BOTTOM && position < list.size()) {
            //问题标题（name）、是否必填（isRequired）、提示信息(promptMessage)、提示文本(promptMessageSrc)
            final QuestionBean questionsBean = list.get(position);

            // Holder fields are null when the inflated layout lacks that view, so each shared
            // decoration is guarded.
            if (holder.tvMustFill != null && questionsBean != null) {
                holder.tvMustFill.setText(EmptyUtils.isNotEmpty(requireText) ? requireText : "*");
                holder.tvMustFill.setVisibility(questionsBean.isRequired() ? View.VISIBLE : View.GONE);
            }
            if (holder.ivTip != null && questionsBean != null) {
                // The state is computed once per bind and captured by the click listener.
                final String tipState = getTipState(questionsBean);
                holder.ivTip.setVisibility(TIP_STATE_HIDE.equals(tipState) ? View.GONE : View.VISIBLE);
                holder.ivTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TIP_STATE_MESSAGE.equals(tipState)) {
                            DialogUtil.showTipCommonDialog(mContext, questionsBean.getPromptMessage());
                        } else {
                            // The full-screen dialog is handed the result of a JSON round trip of
                            // the question rather than questionsBean itself.
                            QuestionBean data = GsonUtil.jsonToObject(GsonUtil.objectToJson(questionsBean, QuestionBean.class), QuestionBean.class);
                            DialogUtil.showTipFullScreenDialog(mContext, data);
                        }
                    }
                });
            }
        }

        // TYPE_HIDE has no branch here, so its empty view stays unbound.
        if (TYPE_TEXT == type || TYPE_TEXT_AREA == type) {
            setTypeText(holder, position);
        } else if (TYPE_CHECK_BOX == type) {
            setTypeCheckBox(holder, position);
        } else if (TYPE_RADIO_GROUP == type) {
            setTypeRadioGroup(holder, position);
        } else if (TYPE_MULTIPLETEXT == type) {
            setTypeMultpleText(holder, position);
        } else if (TYPE_BOTTOM == type) {
            setTypeBottom(holder, position);
        } else if (TYPE_TEXT_FINISH == type) {
            // Finished text and comment rows only display the stored value; no watcher is
            // attached.
            holder.tvTitle.setText(list.get(position).getName());
            holder.tvText.setText(list.get(position).getValue());
        } else if (TYPE_RESULT == type) {
            setTypeResult(holder, position);
        } else if (TYPE_DATE == type) {
            setTypeDate(holder, position);
        } else if (TYPE_HR == type) {
            setTypeHr(holder, position);
        } else if (TYPE_IMAGE_UPLOAD == type) {
            setTypeImageUpload(holder, position);
        } else if (TYPE_SIGN == type) {
            setTypeSign(holder, position);
        }
    }

    /**
     * Displays a stored signature read-only: the row is reset on every bind and the image is
     * loaded only when a URL is present.
     */
    private void setTypeSign(@NonNull final MyViewHolder holder, int position) {
        QuestionBean questionBean = list.get(position);
        final String signUrl = questionBean.getValue();
        //改变组件
        holder.tvSign.setVisibility(View.GONE);
        holder.tvTitle.setText(list.get(position).getName());
        // The signature area is disabled, so this row offers no way to sign.
        holder.relSign.setEnabled(false);
        // Clearing the old bitmap first keeps a recycled holder from showing another row's
        // signature while the new one loads.
        holder.ivSign.setImageDrawable(null);
        holder.background.setVisibility(View.GONE);
        // The URL is kept as a tag so the asynchronous callback can tell whether the holder still
        // belongs to the same question.
        holder.ivSign.setTag(signUrl);
        //签名图片不为空时加载并展示
        if(EmptyUtils.isNotEmpty(signUrl)){
            // The cast requires mContext to be an Activity.
            ImageUtil.loadBitmap((Activity) mContext, signUrl, new ImageUtil.GetBitmapListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    // The holder was rebound to another question before the load finished, so this
                    // bitmap is dropped.
                    if (!signUrl.equals(holder.ivSign.getTag())) {
                        return;
                    }
                    holder.ivSign.setImageBitmap(bitmap);
                    holder.tvSign.setVisibility(View.GONE);
                    holder.background.setVisibility(View.VISIBLE);
                    holder.relSign.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }

                @Override
                public void onFail(String msg) {
                    // A failed load only shows a toast; the row stays blank with its background
                    // hidden.
                    ToastUtil.show(msg);
                }
            });
        }
    }


    /**
     * Shows the question's images in a three-column grid through ImageUploadAdapter, with at most
     * 9 entries.
     */
    private void setTypeImageUpload(@NonNull MyViewHolder holder, int position) {
        final QuestionBean questionBean = list.get(position);

        if (holder.tvTitle != null) {
            holder.tvTitle.setText(questionBean.getName());
        }

        List<ImageBean> imageList = questionBean.getFiles();
        // An empty or missing file list is replaced by a single entry of type "add" and stored
        // back on the bean, so the nested adapter and the bean work on the same list.
        if (EmptyUtils.isEmpty(imageList)) {
            imageList = new ArrayList<>();
            ImageBean addBean = new ImageBean();
            addBean.setType("add");
            imageList.add(addBean);
            questionBean.setFiles(imageList);
        }

        ImageUploadAdapter adapter = new ImageUploadAdapter(mContext, isFinish, false);
        adapter.setData(questionBean.getFiles());
        adapter.setMaxLength(9);

        // The cast requires the nested RecyclerView to sit inside a RelativeLayout in the list
        // layout; the left margin is set in pixels from 6dp.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.mRecyclerview.getLayoutParams();
        lp.leftMargin = DensityUtil.dip2px(6.0F);
        holder.mRecyclerview.requestLayout();

        holder.mRecyclerview.setLayoutManager(new GridLayoutManager(mContext, 3));
        holder.mRecyclerview.setAdapter(adapter);
    }

    private void setTypeHr(@NonNull MyViewHolder holder, int position) {
        // The divider image follows the theme: blue artwork for the blue theme, orange otherwise.
        holder.tvTitle.setText(list.get(position).getName());
        holder.ivHrBg.setImageResource(ConfigUtil.isBlueTheme() ? R.mipmap.et_img_type_hr_blue : R.mipmap.et_img_type_hr_orange);
    }


    /**
     * Opens a date picker from the tapped field and writes the picked date to both the field and
     * the question.
     */
    private void setTypeDate(@NonNull final MyViewHolder holder, int position) {
        final QuestionBean questionsBean = list.get(position);
        holder.tvTitle.setText(questionsBean.getName());
        holder.tvVal.setText(questionsBean.getValue());
        holder.tvVal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts from the date shown in the field; the fixed string is passed
                // as the second bound.
                PickerUtil.getTime((Activity) mContext, holder.tvVal.getText().toString(), "2050-12-31", new PickerUtil.CallBack() {
                    @Override
                    public void onSuccess(Map map) {
                        // The picked parts are joined with dashes in year, month, day order, using
                        // whatever values the map holds.
                        String date = String.format("%s-%s-%s", map.get("year"), map.get("month"), map.get("day"));
                        holder.tvVal.setText(date);
                        questionsBean.setValue(date);
                    }
                });
            }
        });

    }

    /**
     * Shows the score and result read from the hosting PageReportActivity; with any other context
     * only the title is set.
     */
    private void setTypeResult(@NonNull MyViewHolder holder, int position) {
        holder.tvTitle.setText(list.get(position).getName());

        if (mContext instanceof PageReportActivity) {
            String result = ((PageReportActivity) mContext).getResult();
            String score = ((PageReportActivity) mContext).getScore();

            holder.tvScore.setTextColor(ConfigUtil.isBlueTheme() ? Color.parseColor("#4299FF") : Color.parseColor("#FF7833"));
            holder.tvResult.setTextColor(ConfigUtil.isBlueTheme() ? Color.parseColor("#4299FF") : Color.parseColor("#FF7833"));

            // An empty score shows a placeholder text; otherwise the unit is appended, so a score
            // of "85" shows "85分".
            if (EmptyUtils.isEmpty(score)) {
                holder.tvScore.setText("暂无结论");
            } else {
                holder.tvScore.setText(MessageFormat.format("{0}分", score));
            }

            holder.tvResult.setText(result);
        }
    }

    /**
     * Styles and labels the previous and save/next buttons for the current page and forwards taps
     * to the listener.
     */
    private void setTypeBottom(@NonNull MyViewHolder holder, int position) {
        if (ConfigUtil.isBlueTheme()) {
            holder.btnSave.setBackgroundResource(R.drawable.et_shape_btn_enable_blue);
            holder.btnPre.setBackgroundResource(R.drawable.et_shape_btn_pre_blue);
            holder.btnPre.setTextColor(Color.parseColor("#3587FF"));
        } else {
            holder.btnPre.setTextColor(Color.parseColor("#FE8D40"));
            holder.btnPre.setBackgroundResource(R.drawable.et_shape_btn_pre_orange);
            holder.btnSave.setBackgroundResource(R.drawable.et_btn_enable_orange);
        }

        // There is no previous page on page 1, so the button is hidden there.
        holder.btnPre.setVisibility(currentPage == 1 ? View.GONE : View.VISIBLE);

        // Only the last page saves. For example, currentPage 2 of pageCount 5 shows "下一页(2/5)",
        // and currentPage 5 of 5 shows saveText or "保存".
        if (currentPage == pageCount) {
            if (EmptyUtils.isNotEmpty(saveText)) {
                holder.btnSave.setText(saveText);
            } else {
                holder.btnSave.setText("保存");
            }
        } else {
            holder.btnSave.setText(MessageFormat.format("下一页({0}/{1})", currentPage, pageCount));
        }

        // Taps do nothing while no listener is set; true means previous and false means save or
        // next.
        holder.btnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(true);
                }
            }
        });

        holder.btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(false);
                }
            }
        });
    }

    /**
     * Lists the evaluation items vertically through MultipleTextAdapter.
     */
    private void setTypeMultpleText(@NonNull MyViewHolder holder, int position) {
        QuestionBean questionsBean = list.get(position);

        if (holder.tvTitle != null) {
            holder.tvTitle.setText(questionsBean.getName());
        }

        List<QuestionBean.ItemBean> items = questionsBean.getItems();

        MultipleTextAdapter adapter = new MultipleTextAdapter(mContext, isFinish, false);
        // The nested adapter receives a list rebuilt from the items' JSON, not the items list held
        // by the question.
        adapter.setData(GsonUtil.jsonToList(GsonUtil.objectToJson(items, new TypeToken<List<QuestionBean.ItemBean>>() {
        }.getType()), QuestionBean.ItemBean.class));
        holder.mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        holder.mRecyclerview.setAdapter(adapter);
    }

    /**
     * Lists single-choice options through RadioAdapter, which also receives the question bean and
     * its row position.
     */
    private void setTypeRadioGroup(@NonNull MyViewHolder holder, int position) {
        QuestionBean questionsBean = list.get(position);

        if (holder.tvTitle != null) {
            holder.tvTitle.setText(questionsBean.getName());
        }


        List<ChoiceBean> choices = questionsBean.getChoices();

        holder.mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        RadioAdapter adapter = new RadioAdapter(mContext, questionsBean, isFinish, false, position);
        List<ExtendedAttributeBean> extendedAttributes = questionsBean.getExtendedAttributes();
        boolean tipMustDo = false;
        // Only the first extended attribute is checked; a key of "mustDo" turns on the adapter's
        // tipMustDo flag.
        if (extendedAttributes != null && extendedAttributes.size() != 0) {
            ExtendedAttributeBean extendedAttributeBean = extendedAttributes.get(0);
            if (extendedAttributeBean != null && "mustDo".equals(extendedAttributeBean.getKey())) {
                tipMustDo = true;
            }
        }

        adapter.setTipMustDo(tipMustDo);
        // As with the other nested lists, the choices are passed as a list rebuilt from their
        // JSON.
        adapter.setData(GsonUtil.jsonToList(GsonUtil.objectToJson(choices, new TypeToken<List<ChoiceBean>>() {
        }.getType()), ChoiceBean.class));

        holder.mRecyclerview.setAdapter(adapter);
    }

    /**
     * Same as the radio setup but with CheckBoxAdapter, and skipped when the layout has no nested
     * RecyclerView.
     */
    private void setTypeCheckBox(@NonNull MyViewHolder holder, final int position) {
        final QuestionBean questionsBean = list.get(position);

        if (holder.tvTitle != null) {
            holder.tvTitle.setText(questionsBean.getName());
        }

        if (holder.mRecyclerview != null) {
            List<ExtendedAttributeBean> extendedAttributes = questionsBean.getExtendedAttributes();
            boolean tipMustDo = false;
            if (extendedAttributes != null && extendedAttributes.size() != 0) {
                ExtendedAttributeBean extendedAttributeBean = extendedAttributes.get(0);
                if (extendedAttributeBean != null && "mustDo".equals(extendedAttributeBean.getKey())) {
                    tipMustDo = true;
                }
            }

            CheckBoxAdapter adapter = new CheckBoxAdapter(mContext, questionsBean, isFinish, false, position);
            adapter.setTipMustDo(tipMustDo);
            adapter.setData(GsonUtil.jsonToList(GsonUtil.objectToJson(questionsBean.getChoices(), new TypeToken<List<ChoiceBean>>() {
            }.getType()), ChoiceBean.class));
            holder.mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            holder.mRecyclerview.setAdapter(adapter);

        }
    }

    /**
     * Shows the question's value in the input field and keeps one watcher per EditText that copies
     * typed text back into the question.
     */
    private void setTypeText(@NonNull final MyViewHolder holder, final int position) {
        final QuestionBean questionsBean = list.get(position);
        holder.tvTitle.setText(questionsBean.getName());
        // This setText runs before the new watcher is added, so it does not write anything back to
        // the bean.
        holder.etInput.setText(questionsBean.getValue());
        // The field is disabled on every bind, whatever the isFinish flag says.
        holder.etInput.setEnabled(false);
        // The tag holds the current position, which the watchers compare against. The previous
        // watcher is kept under a separate key and removed here.
        holder.etInput.setTag(position);

        // Without this removal, every rebind of a recycled holder would stack one more watcher on
        // the same EditText.
        if (holder.etInput.getTag(R.id.et_input) instanceof TextWatcher) {
            holder.etInput.removeTextChangedListener((TextWatcher) holder.etInput.getTag(R.id.et_input));
        }

        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher checks the tag still holds its own position. A watcher from a previous row then
                // never writes into this row's question, and writes happen only while the field
                // has focus, so programmatic setText is ignored.
                if ((int) holder.etInput.getTag() == position) {
                    if (holder.etInput.hasFocus()) {
                        list.get(position).setValue(holder.etInput.getText().toString());
                    }
                }
            }
        };
        holder.etInput.addTextChangedListener(watcher);
        // Stored under a resource-id key so the next bind can find and remove it, leaving the
        // plain tag free for the position.
        holder.etInput.setTag(R.id.et_input, watcher);
    }

    /**
     * Example: a visible "text" question whose first extended attribute has the key "upLoadImg"
     * becomes TYPE_IMAGE_UPLOAD, and a plain "text" question ends in the last else branch.
     */
    @Override
    public int getItemViewType(int position) {
        // The slot after the last question exists only while not finished (see getItemCount) and
        // holds the page buttons. No question sits behind it, so this comes before list.get.
        if (position == getItemCount() - 1 && !isFinish) {
            return TYPE_BOTTOM;
        }
        QuestionBean questionBean = list.get(position);
        // Visibility is checked before any type rule, so a hidden question is never inflated,
        // whatever its type.
        boolean visible = questionBean.getVisible();
        if (!visible) {
            return TYPE_HIDE;
        }

        // The upload check runs only for "text" questions; any other type skips it and falls
        // through to the type matching below.
        String type = questionBean.getType();
        if (TEXT_TYPE_TEXT.equals(type)) {
            List<ExtendedAttributeBean> extendedAttributes = questionBean.getExtendedAttributes();
            if (EmptyUtils.isNotEmpty(extendedAttributes)) {
                ExtendedAttributeBean bean = extendedAttributes.get(0);
                if (bean != null && "upLoadImg".equals(bean.getKey())) {
                    //图片上传
                    return TYPE_IMAGE_UPLOAD;
                }
            }
        }

        String inputType = questionBean.getInputType();

        if (TEXT_TYPE_RADIO_GROUP.equals(type)) {//单选框
            return TYPE_RADIO_GROUP;
        } else if (TEXT_TYPE_CHECK_BOX.equals(type)) {//多选框
            return TYPE_CHECK_BOX;
        } else if (TEXT_TYPE_MULTIPLETEXT.equals(type)) {//评估项
            return TYPE_MULTIPLETEXT;
        } else if (TEXT_TYPE_COMMENT.equals(type)) {//多行文本输入
            // Finished comment questions share the read-only text layout, while radio, checkbox,
            // multipletext, hr, result and sign keep their own types in both modes.
            if (isFinish) {
                return TYPE_TEXT_FINISH;
            }
            return TYPE_TEXT_AREA;
        } else if (TEXT_TYPE_HR.equals(type)) {//分隔线
            return TYPE_HR;
        } else if (TEXT_TYPE_RESULT.equals(type)) {//评估结果
            return TYPE_RESULT;
        } else if (TEXT_TYPE_SIGN.equals(type)) {//签字
            return TYPE_SIGN;
        } else {
            // Every unmatched type, "text" included, becomes finished text when isFinish is set, a
            // date picker when inputType is "date", and an editable text row otherwise.
            if (isFinish) {
                return TYPE_TEXT_FINISH;
            } else if (TEXT_TYPE_DATE.equals(inputType)) {
                return TYPE_DATE;
            }
            return TYPE_TEXT;
        }
    }

    @Override
    public int getItemCount() {
        // While not finished, one extra slot is added for the bottom buttons. A null list gives 0
        // items.
        return list != null ? isFinish ? list.size() : list.size() + 1 : 0;
    }


    /**
     * Only stores the reference; neither this nor the other setters notify the RecyclerView, so
     * callers must refresh it themselves.
     */
    public void setData(List<QuestionBean> list) {
        this.list = list;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setTriggers(List<TriggerBean> triggers) {
        this.triggers = triggers;
    }

    /**
     * Changes the item count and the view types, so the list needs a full refresh afterwards.
     */
    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public void setRequireText(String requireText) {
        this.requireText = requireText;
    }

    /**
     * Example: a non-empty promptMessage with sources ["1", ""] gives TIP_STATE_MESSAGE, and an
     * empty message with sources ["x"] gives TIP_STATE_IMAGE.
     */
    private String getTipState(QuestionBean questionBean) {
        boolean tipState1 = false;//弹窗显示文本
        boolean tipState2 = false;//弹窗显示图片
        if (EmptyUtils.isNotEmpty(questionBean.getPromptMessage())) {
            tipState1 = true;
        }

        if (EmptyUtils.isNotEmpty(questionBean.getPromptMessageSrc())) {
            for (int i = 0; i < questionBean.getPromptMessageSrc().size(); i++) {
                String src = questionBean.getPromptMessageSrc().get(i);
                // Empty entries and entries equal to "1" do not count as images; the first other
                // entry is enough.
                if (EmptyUtils.isNotEmpty(src) && !"1".equals(src)) {
                    tipState2 = true;
                    break;
                }
            }
        }

        if (tipState1 && !tipState2) {
            return TIP_STATE_MESSAGE;
        }

        if (!tipState1 && tipState2) {
            return TIP_STATE_IMAGE;
        }

        if (tipState1 && tipState2) {
            return TIP_STATE_MESSAGE_IMAGE;
        }

        return TIP_STATE_HIDE;
    }

    public void setSaveText(String saveText) {
        this.saveText = saveText;
    }

    /**
     * Looks up every known id in whichever layout was inflated; views missing from that layout
     * stay null, so each setter touches only the fields its layout provides.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        private final TextView tvText;//普通的文本展示
        private final TextView tvMustFill;//是否必填
        private final ImageView ivTip;//提示样式
        private final RecyclerView mRecyclerview;
        private EditText etInput;
        private final TextView tvScore;
        private final TextView tvResult;
        private final TextView tvVal;
        private final Button btnSave;
        private final Button btnPre;

        private final ImageView ivHrBg;
        private final RelativeLayout relSign;
        private final ImageView ivSign;
        private final TextView tvSign;
        private final View background;

        /**
         * 控件的初始化
         *
         * @param itemView 条目视图
         */
        public MyViewHolder(View itemView) {
            // For TYPE_HIDE rows the item view is a bare View, so every lookup below returns null.
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            mRecyclerview = itemView.findViewById(R.id.recyclerview);
            etInput = itemView.findViewById(R.id.et_input);
            btnSave = itemView.findViewById(R.id.btn_save);
            tvText = itemView.findViewById(R.id.tv_text);
            tvMustFill = itemView.findViewById(R.id.tv_mustfill);
            ivTip = itemView.findViewById(R.id.iv_tip);
            tvScore = itemView.findViewById(R.id.tv_score);
            tvResult = itemView.findViewById(R.id.tv_result);
            tvVal = itemView.findViewById(R.id.tv_val);
            ivHrBg = itemView.findViewById(R.id.iv_bg);
            btnPre = itemView.findViewById(R.id.btn_pre);
            relSign = itemView.findViewById(R.id.rel_sign);
            ivSign = itemView.findViewById(R.id.iv_sign);
            tvSign = itemView.findViewById(R.id.tv_sign);
            background = itemView.findViewById(R.id.background);
        }
    }

    public void setPage(PageBean page) {
        pages = page;
    }

    public void setOnClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the bottom-row taps: true for the previous button, false for the save or next
     * button.
     */
    public interface OnItemClickListener {
        void onClick(boolean isPre);
    }
}
