/*
 * Shows a patrol questionnaire in a RecyclerView. Row 0 is a header built from a
 * PatrolTaskDetailBean, and each later row p shows question p-1 of the list passed to setData.
 * getItemViewType picks a layout from four inputs: the question's type, the comment of its first
 * extended attribute, its input type and the adapter status. onBindViewHolder then calls one
 * setter per layout. The setters write the user's edits (answers, checked flags and signatures)
 * straight back into the question beans, so getData returns the filled-in answers. Only setTopData
 * calls notifyDataSetChanged, so data, status and showTitle set earlier take effect on that
 * refresh.
 */
package com.norretia.lcsa.lcsap.mvp.patroltaskdetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.socks.library.KLog;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.OutPersonItemBean;
import com.norretia.lcsa.lcsap.bean.PatrolQuestionBean;
import com.norretia.lcsa.lcsap.bean.PatrolTaskDetailBean;
import com.norretia.lcsa.lcsap.resident.ResidentDetail2Activity;
import com.norretia.lcsa.lcsap.util.ImageUtil;
import com.norretia.lcsa.lcsap.util.PhoneUtil;
import com.norretia.lcsa.lcsap.util.PickerUtil;
import com.norretia.lcsa.lcsap.util.PickerUtilNew;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description: 巡检调查问卷适配器
 */
public class PatrolQuestionnaireAdapter extends RecyclerView.Adapter<PatrolQuestionnaireAdapter.MyViewHolder> {
    /**
     * Must be an Activity because it is used to inflate rows, open pickers and start activities.
     * The signature click only works when it is a PatrolTaskDetailActivity.
     */
    private final Activity mContext;
    /**
     * Question p-1 is shown at adapter row p because row 0 is the header. Bindings change these
     * beans in place, and getData hands back this same list.
     */
    private List<PatrolQuestionBean.DataBean.PagesBean.QuestionsBean> list;
    /**
     * Each type string is compared with a question's type in getItemViewType and maps to the
     * view-type int declared right after it. View type 0 is kept for the header row and 10 for
     * hidden questions.
     */
    private final String typeTitle = "hr";
    private final int TYPE_TITLE = 1;
    private final String typeText = "text";
    private final int TYPE_TEXT = 2;
    private final String typeSelector = "";
    private final int TYPE_SELECTOR = 3;
    private final String typeCheckBox = "checkbox";
    private final int TYPE_CHECKBOX = 4;
    private final String typeRadioGroup = "radiogroup";
    private final int TYPE_RADIOGROUP = 5;
    private final String typeTextInput = "";
    private final int TYPE_TEXT_INPUT = 6;
    private final String typeSignature = "multipletext";
    private final int TYPE_SIGNATURE = 7;
    private final String typeSign = "sign";
    private final int TYPE_SIGN = 9;

    /**
     * Status of a finished form; a finished form is shown read-only.
     */
    private final String FINISH_STATUS = "3";
    /**
     * Read by getItemViewType, so a change alters which layouts rows use. Only a full refresh,
     * such as the one setTopData triggers, applies it to rows already shown.
     */
    private String status;
    /**
     * Checkbox questions use this layout instead of TYPE_CHECKBOX when the status is finished, so
     * the checked answers appear as text.
     */
    private final int TYPE_CHECKBOX_RESULT = 8;
    /**
     * Set together with the data. A non-empty value removes the top margin of section titles, and
     * one fixed value makes radio-group labels bold.
     */
    private String questionTitle;
    /**
     * Rows whose first extended attribute has the comment "hidden" get an empty View, and nothing
     * is bound to them.
     */
    private static final int TYPE_HIDDEN = 10;
    private static final int TYPE_TOP_VIEW = 0;

    /**
     * Header data. The header block is filled only after this has been set to a non-null bean.
     */
    private PatrolTaskDetailBean patrolTaskDetailBean;
    /**
     * Controls the visibility of tvTitle in the header row on each bind.
     */
    private boolean showTitle = false;

    public PatrolQuestionnaireAdapter(Activity mContext) {
        this.mContext = mContext;
    }


    /**
     * Inflates one layout per view type. Every layout is wrapped in the same MyViewHolder, whose
     * lookups simply find nothing for ids the layout lacks.
     */
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = null;

        if (viewType == TYPE_TOP_VIEW) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_patrol_task_detail_top, parent, false);
        } else if (viewType == TYPE_TITLE) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_patrol_question_item_title, parent, false);
        } else if (viewType == TYPE_TEXT) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_patrol_question_item_text, parent, false);
        } else if (viewType == TYPE_SELECTOR) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_patrol_question_item_selector, parent, false);
        } else if (viewType == TYPE_TEXT_INPUT) {
            // 文字输入框
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_patrol_question_item_text_input, parent, false);
        } else if (viewType == TYPE_RADIOGROUP) {
            // 单选组转成一排视图
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_patrol_question_item_radiogroup, parent, false);
        } else if (viewType == TYPE_CHECKBOX) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_patrol_question_item_checkbox, parent, false);

        } else if (viewType == TYPE_SIGNATURE) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_patrol_question_item_signature, parent, false);
        } else if (viewType == TYPE_CHECKBOX_RESULT) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_patrol_question_item_checkbox_result, parent, false);
        } else if (viewType == TYPE_SIGN) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_patrol_question_item_sign, parent, false);
        } else if (viewType == TYPE_HIDDEN) {
            // Hidden questions get a bare View with no content, so they take no visible room.
            itemView = new View(mContext);
        }
        return new MyViewHolder(itemView);
    }

    /**
     * Maps a row to a layout. A question's own type decides first, then its first attribute
     * comment, its inputType and the finished status. For example, a "text" question whose
     * inputType is "date" gets TYPE_SELECTOR while the form is open, but TYPE_TEXT once the status
     * equals FINISH_STATUS.
     */
    @Override
    public int getItemViewType(int position) {

        String type = null;
        String comment = null;
        String inputType = null;
        // Row 0 has no question behind it, so the question fields are read only for later rows.
        if (position != 0) {
            // 问题类型
            type = list.get(position - 1).getType();

            // 父布局类型
            List<PatrolQuestionBean.DataBean.PagesBean.QuestionsBean.Attribute> extendedAttributes = list.get(position - 1).getExtendedAttributes();
            // Only the first extended attribute is consulted. Questions with no attributes have a
            // null comment and fall through to the type checks.
            if (extendedAttributes != null && extendedAttributes.size() != 0) {
                comment = extendedAttributes.get(0).getComment();
            }
            inputType = this.list.get(position - 1).getInputType();

        }


        // The hidden check runs before every type check, so a question of any type can be hidden
        // through its comment.
        if (position == 0) {
            return TYPE_TOP_VIEW;
        } else if ("hidden".equals(comment)) {
            return TYPE_HIDDEN;

        } else if (typeTitle.equals(type)) {
            return TYPE_TITLE;

        } else if (typeText.equals(type)) {
            // Order matters: textarea wins even in the finished state, and the finished state
            // (FINISH_STATUS) wins over selector and date input, so a finished form shows plain text instead
            // of pickers.
            if ("textarea".equals(comment)) {// 文字输入框
                return TYPE_TEXT_INPUT;
            } else if (FINISH_STATUS.equals(status)) {
                // 已完成状态下统一按文本来显示。
                return TYPE_TEXT;
            } else if ("selector".equals(comment)) {
                return TYPE_SELECTOR;
            } else if ("date".equals(inputType) || "datetime-local".equals(inputType)) {
                return TYPE_SELECTOR;
            } else {
                return TYPE_TEXT;
            }
        } else if (typeSelector.equals(type)) {
            return TYPE_SELECTOR;

        } else if (typeCheckBox.equals(type)) {
            // A finished checkbox question is shown as the joined text of its checked choices
            // instead of toggles.
            if (FINISH_STATUS.equals(status)) {
                return TYPE_CHECKBOX_RESULT;
            } else {
                return TYPE_CHECKBOX;
            }

        } else if (typeRadioGroup.equals(type)) {
            // A finished radio question is bound by setTypeText, which shows the text of the
            // checked choice.
            if (FINISH_STATUS.equals(status)) {
                // 已完成状态下单选组按文本来显示。
                return TYPE_TEXT;
            } else {
                return TYPE_RADIOGROUP;
            }
        } else if (typeSignature.equals(type)) {
            return TYPE_SIGNATURE;
        } else if (typeSign.equalsIgnoreCase(type)) {
            return TYPE_SIGN;
        }
        return super.getItemViewType(position);
    }

    /**
     * Recomputes the view type for each bind instead of storing it in the holder, so it relies on
     * status and list being the same as when the row was created.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        int itemViewType = getItemViewType(position);
        // The name and required-marker views exist only in some layouts, hence the null checks
        // before setting them.
        if (position != 0 && itemViewType != TYPE_SIGNATURE) {// 多个签名考虑在各自布局里设置标题。
            if (holder.tvName != null) {
                //设置标题
                holder.tvName.setText(list.get(position - 1).getName());
            }

            // The required marker shows only for a required question while the form is not
            // finished.
            if (holder.tvMustFill != null) {
                //设置是否必填
                holder.tvMustFill.setVisibility(list.get(position - 1).isRequired() && !FINISH_STATUS.equals(this.status) ? View.VISIBLE : View.GONE);
            }
        }

        if (itemViewType == TYPE_TOP_VIEW) {
            setTopView(holder, position);

        } else if (itemViewType == TYPE_TITLE) {
            setTitleView(holder, position);
        } else if (itemViewType == TYPE_TEXT) {
            setTypeText(holder, position);
        } else if (itemViewType == TYPE_SELECTOR) {
            setTypeSelector(holder, position);
        } else if (itemViewType == TYPE_TEXT_INPUT) {
            setTypeTextInput(holder, position);
        } else if (itemViewType == TYPE_RADIOGROUP) {
            setTypeChoice(holder, position);
        } else if (itemViewType == TYPE_CHECKBOX) {
            setTypeCheckBox(holder, position);
        } else if (itemViewType == TYPE_SIGNATURE) {
            setTypeSignature(holder, position);
        } else if (itemViewType == TYPE_CHECKBOX_RESULT) {
            setTypeCheckBoxResult(holder, position);
        } else if (itemViewType == TYPE_SIGN) {
            setTypeSign(holder, position);
        }
    }


    /**
     * Sets the section title's top margin. It is 0 for the first question of a finished form or
     * when a questionnaire title is set, and 16dp otherwise. The cast assumes rel_title is the
     * row's root view, whose params come from the RecyclerView.
     */
    private void setTitleView(MyViewHolder holder, int position) {

        if (FINISH_STATUS.equals(status) && position == 1) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemTitle.getLayoutParams();
            layoutParams.topMargin = 0;
            holder.itemTitle.setLayoutParams(layoutParams);
        } else if (EmptyUtils.isNotEmpty(questionTitle)) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemTitle.getLayoutParams();
            layoutParams.topMargin = 0;
            holder.itemTitle.setLayoutParams(layoutParams);
        } else {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemTitle.getLayoutParams();
            layoutParams.topMargin = DensityUtil.dip2px(BaseApplication.getContext(), 16);
            holder.itemTitle.setLayoutParams(layoutParams);
        }
    }


    /**
     * 已完成状态下，多选题显示为答案文本
     *
     * @param holder
     * @param position
     */
    private void setTypeCheckBoxResult(MyViewHolder holder, int position) {
        //问题
        holder.tvName.setText(MessageFormat.format("{0}:", this.list.get(position - 1).getName()));
        //问题答案，多选的话加/分割
        List<PatrolQuestionBean.ChoiceBean> choices = list.get(position - 1).getChoices();
        // Joins the text of each checked choice. A "/" follows every checked choice except the
        // last one in the list. For example, with choices A, B and C where B and C are checked,
        // this gives "B/C".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < choices.size(); i++) {
            if (choices.get(i).isIsDefaultCheck()) {
                sb.append(choices.get(i).getText());
                if (i != choices.size() - 1) {
                    sb.append("/");
                }
            }
        }
        // When no choice is checked, the built text is empty and a fixed fallback text is shown
        // instead.
        holder.tvAnswer.setText(sb.toString().equals("") ? "无" : sb);

    }

    /**
     * Binds a question as label plus plain answer text. This covers open text questions and
     * finished text or radio questions.
     */
    private void setTypeText(MyViewHolder holder, int position) {

        // Two fixed question names get a bold, darker label, and all other names get the grey
        // color.
        if ("培训方式".equals(this.list.get(position - 1).getName()) || "培训效果".equals(this.list.get(position - 1).getName())) {
            holder.tvName.setTypeface(Typeface.DEFAULT_BOLD);
            holder.tvName.setTextColor(Color.parseColor("#454545"));
        } else {
            holder.tvName.setTextColor(Color.parseColor("#777777"));
        }

        // 已完成状态下 需要显示答案文本
        if (typeRadioGroup.equals(this.list.get(position - 1).getType())) {
            // 单选：显示选中项的文本
            List<PatrolQuestionBean.ChoiceBean> choices = this.list.get(position - 1).getChoices();
            // For a radio question, the answer is the text of the first checked choice. When no
            // choice is checked, the answer is cleared so a recycled row does not keep the old
            // text.
            int checkedIndex = getCheckedIndex(choices);
            if (checkedIndex != -1) {
                holder.tvAnswer.setText(choices.get(checkedIndex).getText());
            } else {
                holder.tvAnswer.setText("");
            }
        } else {
            //文本，日期时间，答案存在answer里
            holder.tvAnswer.setText(this.list.get(position - 1).getAnswer() != null ? (String) this.list.get(position - 1).getAnswer() : "");
        }

    }

    /**
     * Shows a stored signature image when the question has one, or the prompt text otherwise, and
     * wires the row to open signature capture.
     */
    private void setTypeSign(final MyViewHolder holder, final int position) {
        List<String> imgSrc = this.list.get(position - 1).getImgSrc();
        if (imgSrc != null && imgSrc.size() > 0) {

            String path = imgSrc.get(0);
            // An empty first entry or the value "1" counts as no image, so the prompt stays
            // visible.
            if (EmptyUtils.isNotEmpty(path) && !path.equalsIgnoreCase("1")) {
                // Strips a data-URL prefix. For example, "data:image/png;base64,XXXX" becomes
                // "XXXX" before decoding. A value without the marker is decoded whole.
                if (path.contains("base64,")) {
                    String[] split = path.split("base64,");
                    if (split.length > 1) {
                        path = split[1];
                    }
                }
                byte[] decode = Base64.decode(path);
                holder.tvSign.setVisibility(View.GONE);
                holder.ivSign.setVisibility(View.VISIBLE);
                // BitmapFactory returns null for bytes it cannot decode, and setting a null bitmap
                // leaves the image view empty.
                Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                holder.ivSign.setImageBitmap(bitmap);
            } else {
                holder.tvSign.setVisibility(View.VISIBLE);
                holder.ivSign.setVisibility(View.GONE);
            }

        } else {
            holder.tvSign.setVisibility(View.VISIBLE);
            holder.ivSign.setVisibility(View.GONE);
        }

        // The click passes this holder and position to the hosting activity, which is expected to
        // capture the signature and update the row. Hosts of any other Activity type ignore the
        // click.
        holder.relSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatrolQuestionnaireAdapter.this.mContext instanceof PatrolTaskDetailActivity) {
                    ((PatrolTaskDetailActivity) PatrolQuestionnaireAdapter.this.mContext).startSignature(holder, position);
                }
            }
        });
        // A finished form disables the click, blanks the prompt and hides the arrow, so the stored
        // image is view-only.
        if (FINISH_STATUS.equalsIgnoreCase(this.status)) {
            holder.relSign.setEnabled(false);
            holder.tvSign.setText("");
            holder.ivMore.setVisibility(View.GONE);
        }
    }

    //设置签字
    private void setTypeSignature(final MyViewHolder holder, final int position) {

        // Builds one labelled EditText per item of a "multipletext" question, inside the
        // container, and rebuilds them on every bind.
        List<PatrolQuestionBean.DataBean.PagesBean.QuestionsBean.ItemBean> items = this.list.get(position - 1).getItems();
        String questionId = list.get(position - 1).getQuestionId();
        // The container is tagged with this question's id. Watchers write only while the tag still
        // matches, so a container rebound to another question does not receive edits meant for the
        // old one.
        holder.llContainer.setTag(questionId);
        holder.llContainer.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_sinnature, null);
            TextView tvSignature = (TextView) view.findViewById(R.id.tv_signature);
            final EditText etSignature = (EditText) view.findViewById(R.id.et_signature);

            final int finalI = i;

            tvSignature.setText(items.get(i).getTitle());

            // The stored signature is filled in before the watcher is attached, so prefilling does
            // not write the value back into the item.
            if (items.get(finalI).getSignature() != null && !"".equals(items.get(finalI).getSignature())) {
                etSignature.setText(items.get(finalI).getSignature());
            }
            // When finished, each field becomes non-focusable with no hint, so the stored
            // signatures are read-only.
            if (FINISH_STATUS.equals(this.status)) {
                etSignature.setFocusable(false);
                etSignature.setHint("");
            }

            // 修改数据
            etSignature.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // This compares against the id of the question at this row's position in the
                    // current list, and only then saves the text into the item.
                    Object tag = holder.llContainer.getTag();
                    if (tag.equals(list.get(position - 1).getQuestionId())) {
                        items.get(finalI).setSignature(etSignature.getText().toString());
                    }
                }
            });


            // 添加视图
            holder.llContainer.addView(view);
        }


    }


    /**
     * Rebuilds one toggle per choice on every bind. Each toggle's selected state mirrors the
     * choice's isIsDefaultCheck, and a click writes the new state back.
     */
    private void setTypeCheckBox(MyViewHolder holder, final int position) {

        holder.tvName.setText(this.list.get(position - 1).getName());
        DensityUtil.dip2px(mContext, 15);
        DensityUtil.dip2px(mContext, 47f);
        DensityUtil.dip2px2(mContext, 0.5f);
        DensityUtil.dip2px(mContext, 8);

        // The click handlers capture these choice beans directly, so a toggle updates the same
        // objects that getData returns.
        final List<PatrolQuestionBean.ChoiceBean> choices = this.list.get(position - 1).getChoices();

        //每次绑定都重新创建新视图，防复用
        holder.llContainer.removeAllViews();
        for (int i = 0; i < choices.size(); i++) {

            View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_patrol_item_checkbox, null, false);
            TextView tvContent = (TextView) inflate.findViewById(R.id.tv_content);

            tvContent.setText(choices.get(i).getText());
            tvContent.setSelected(choices.get(i).isIsDefaultCheck());
            holder.llContainer.addView(inflate);
            final int finalI = i;
            tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the view first and then copies its new state into the bean, so view
                    // and model stay equal after each click.
                    tvContent.setSelected(!tvContent.isSelected());
                    choices.get(finalI).setIsDefaultCheck(tvContent.isSelected());
                }
            });
        }
    }

    /**
     * Fills the header row with the customer's name, duration, sex styling, age and address. It
     * also attaches avatar loading, a call action and a link to resident details.
     */
    private void setTopView(MyViewHolder holder, int position) {
        holder.tvTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);

        // With no header bean, the header block is not touched and keeps its layout default.
        if (patrolTaskDetailBean != null) {
            holder.relTop.setVisibility(View.VISIBLE);
            // 姓名
            holder.customerName.setText(patrolTaskDetailBean.getCustomerName());
            holder.tvSuggestTime.setText(patrolTaskDetailBean.getDuration());
            // 性别
            if ("女".equals(patrolTaskDetailBean.getSexName())) {
                holder.sexAndAge.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_woman, 0, 0, 0);
                holder.sexAndAge.setBackgroundResource(R.drawable.shape_female);
                holder.ivHeader.setImageResource(R.mipmap.icon_default_female);
                holder.sexAndAge.setTextColor(Color.parseColor("#FC638F"));
            } else {
                holder.sexAndAge.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_man, 0, 0, 0);
                holder.sexAndAge.setBackgroundResource(R.drawable.shape_male);
                holder.ivHeader.setImageResource(R.mipmap.icon_default_male);
                holder.sexAndAge.setTextColor(Color.parseColor("#00C5EF"));
            }
            // 年龄
            holder.sexAndAge.setText(patrolTaskDetailBean.getAge() + "");
            // 地址
            if (patrolTaskDetailBean.getServiceCd().equalsIgnoreCase("05")) {
                //当前选择服务类型为社区：省 市 区 街道
                PatrolTaskDetailBean.AddressBean address = patrolTaskDetailBean.getAddress();
                // Community service shows the region parts run together. Null parts become empty
                // strings, so a missing county or street just drops out instead of printing
                // "null".
                String province = address.getProviceName() != null ? address.getProviceName() : "";
                String city = address.getCityName() != null ? address.getCityName() : "";
                String county = address.getCountName() != null ? address.getCountName() : "";
                String street = address.getStreetName() != null ? address.getStreetName() : "";
                String add = province + city + county + street;
                holder.tvAddress.setText(add);
            } else {
                // Other service codes show building, room and bed numbers in one formatted line,
                // with missing parts left blank.
                holder.tvAddress.setText(MessageFormat.format("{0}楼 | {1}室 | {2}床",
                        patrolTaskDetailBean.getBuildingNo() != null ? patrolTaskDetailBean.getBuildingNo() : "",
                        patrolTaskDetailBean.getRoomNo() != null ? patrolTaskDetailBean.getRoomNo() : "",
                        patrolTaskDetailBean.getBedNo() != null ? patrolTaskDetailBean.getBedNo() : ""));
            }

            // 头像
            ImageUtil.loadBitmap(mContext, patrolTaskDetailBean.getCustomerCd(), null, new ImageUtil.GetBitmapListener() {
                // The avatar loads asynchronously from the customer code and replaces the default
                // image on success. On failure the default avatar stays.
                @Override
                public void onSuccess(Bitmap bitmap) {
                    holder.ivHeader.setImageBitmap(bitmap);
                }

                @Override
                public void onFail(String error) {

                }
            });

            // Dials the header bean's mobile number through a confirming dialog. The bean is read
            // at click time, so a later setTopData is reflected.
            holder.ivCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneUtil.callWithDialog(mContext, PatrolQuestionnaireAdapter.this.patrolTaskDetailBean.getMobile(), null);
                }
            });
            holder.tvDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens resident details with a bean copied from the header's ids and location
                    // fields, passed under the "item" extra.
                    Intent intent = new Intent(mContext, ResidentDetail2Activity.class);
                    OutPersonItemBean personItemBean = new OutPersonItemBean();
                    personItemBean.setCustomerCd(PatrolQuestionnaireAdapter.this.patrolTaskDetailBean.getCustomerCd());
                    personItemBean.setId(PatrolQuestionnaireAdapter.this.patrolTaskDetailBean.getEncounterId());
                    personItemBean.setBuildingNo(PatrolQuestionnaireAdapter.this.patrolTaskDetailBean.getBuildingNo());
                    personItemBean.setRoomNo(PatrolQuestionnaireAdapter.this.patrolTaskDetailBean.getRoomNo());
                    personItemBean.setBedNo(PatrolQuestionnaireAdapter.this.patrolTaskDetailBean.getBedNo());
                    personItemBean.setServiceCd(PatrolQuestionnaireAdapter.this.patrolTaskDetailBean.getServiceCd());
                    intent.putExtra("item", personItemBean);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Binds a single-choice question as a flow of tags. Selection lives in the choices'
     * isIsDefaultCheck flags, and each click rewrites all of them so at most one stays true.
     */
    private void setTypeChoice(final MyViewHolder holder, final int position) {

        // One fixed questionnaire title makes the label bold and dark, and any other title leaves
        // it grey.
        if ("照护员技能培训".equals(this.questionTitle)) {
            holder.tvName.setTypeface(Typeface.DEFAULT_BOLD);
            holder.tvName.setTextColor(Color.parseColor("#454545"));
        } else {
            holder.tvName.setTextColor(Color.parseColor("#777777"));
        }

        final List<PatrolQuestionBean.ChoiceBean> chioces = this.list.get(position - 1).getChoices();
        // Builds each tag view from the row's choices. The selected state is read from the model,
        // so a rebind restores the saved choice.
        final TagAdapter adapter = new TagAdapter<PatrolQuestionBean.ChoiceBean>(chioces) {

            @Override
            public View getView(FlowLayout parent, int position1, PatrolQuestionBean.ChoiceBean choiceBean) {
                RelativeLayout inflate = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.flowlayout_tag_item, parent, false);

                TextView tvTagItem = (TextView) inflate.getChildAt(0);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvTagItem.getLayoutParams();

                // Tags with more than three characters wrap their text, and shorter ones get a
                // fixed 61dp width. For example, a two-character choice is 61dp wide.
                if (choiceBean.getText().length() > 3) {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    layoutParams.width = DensityUtil.dip2px(mContext, 61);
                }
                tvTagItem.setLayoutParams(layoutParams);

                boolean defaultCheck = PatrolQuestionnaireAdapter.this.list.get(position - 1).getChoices().get(position1).isIsDefaultCheck();
                inflate.setSelected(defaultCheck);
                tvTagItem.setText(choiceBean.getText());
                return inflate;
            }
        };
        holder.flowLayout.setAdapter(adapter);
        // The flow layout is limited to one selection to match the single-answer model.
        holder.flowLayout.setMaxSelectCount(1);

        // Each tag view gets its own click handler, which keeps the view states and the model
        // flags in step.
        for (int i = 0; i < holder.flowLayout.getChildCount(); i++) {
            final View view = holder.flowLayout.getChildAt(i);
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 说明：仅针对单选，如果要改成多选，则此处理方案需要改。
                    resetChildrenState(holder.flowLayout, finalI);
                    // Every choice is cleared in the model before the clicked one is set. For
                    // example, with B saved, a click on A leaves only A true.
                    for (int i = 0; i < PatrolQuestionnaireAdapter.this.list.get(position - 1).getChoices().size(); i++) {
                        PatrolQuestionnaireAdapter.this.list.get(position - 1).getChoices().get(i).setIsDefaultCheck(false);
                    }
                    // Selection may sit on the tag or on its inner view, so both are checked.
                    // Clicking the selected tag again deselects it and leaves every choice false.
                    if (view.isSelected() || ((TagView) view).getChildAt(0).isSelected()) {
                        view.setSelected(false);
                        if (view instanceof ViewGroup) {
                            for (int i = 0; i < ((TagView) view).getChildCount(); i++) {
                                ((TagView) view).getChildAt(i).setSelected(false);
                            }
                        }
                    } else {
                        view.setSelected(true);
                    }
                    PatrolQuestionnaireAdapter.this.list.get(position - 1).getChoices().get(finalI).setIsDefaultCheck(view.isSelected());
                }
            });
        }
    }

    /**
     * Shows the saved answer or a grey placeholder, and opens a picker on click. Blood-pressure
     * questions get a dual picker, pulse, temperature and respiration get a single-value list, and
     * all others get a date or date-time picker.
     */
    private void setTypeSelector(final MyViewHolder holder, final int position) {
        // mContext is declared as an Activity, so this is true whenever it is non-null.
        if (mContext instanceof Activity) {

            final Activity finalActivity = mContext;

            if (this.list.get(position - 1).getAnswer() != null && EmptyUtils.isNotEmpty(this.list.get(position - 1).getAnswer())) {
                holder.tvAnswer.setText((String) this.list.get(position - 1).getAnswer());
                holder.tvAnswer.setTextColor(Color.parseColor("#454545"));
            } else {
                holder.tvAnswer.setText("请选择");
                holder.tvAnswer.setTextColor(Color.parseColor("#AAAAAA"));
            }

            final String title = this.list.get(position - 1).getName();
            final String inputType = this.list.get(position - 1).getInputType();
            holder.tvAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker is chosen by keywords in the question name, checked in this
                    // order. A name that matches none of them gets the date picker.
                    if (title.contains("血压")) {
                        selectBloodPressure(position, finalActivity, holder);

                    } else if (title.contains("脉搏") || title.contains("体温") || title.contains("呼吸")) {

                        singleSelector(position, finalActivity, holder);

                    } else {
                        // 文本，日期时间需要自己选择：日期 或 日期时间（3）
                        int type = -1;
                        // Picker type 3 picks date and time. -1 is used for date only, also when
                        // the question has no inputType.
                        if ("datetime-local".equals(inputType)) {
                            type = 3;
                        }
                        String checkedText = holder.tvAnswer.getText().toString();
                        // The placeholder is turned into an empty string so the picker does not
                        // get it as a preselected value.
                        checkedText = checkedText.contains("请选择") ? "" : checkedText;
                        final int finalType = type;
                        PickerUtilNew.getTime2(finalActivity, type, checkedText, null, null, new PickerUtilNew.CallBack() {
                            @Override
                            public void onSuccess(Map map) {
                                holder.tvAnswer.setTextColor(Color.parseColor("#454545"));
                                String year = (String) map.get("year");
                                String month = (String) map.get("month");
                                String date = (String) map.get("day");
                                // The date-time picker's result is stored as "year-month-day
                                // hour:minute", and the date-only result as "year-month-day". The
                                // same text is shown and saved as the answer.
                                if (finalType == 3) {
                                    String hour = (String) map.get("hour");
                                    String minute = (String) map.get("minute");
                                    String time = year + "-" + month + "-" + date + " " + hour + ":" + minute;
                                    holder.tvAnswer.setText(time);
                                    PatrolQuestionnaireAdapter.this.list.get(position - 1).setAnswer(time);
                                } else {
                                    String time = year + "-" + month + "-" + date;
                                    holder.tvAnswer.setText(time);
                                    PatrolQuestionnaireAdapter.this.list.get(position - 1).setAnswer(time);

                                }
                            }
                        });
                    }


                }
            });
        }
    }

    /**
     * 单选选择器
     * 体温（带小数点的）、脉搏、呼吸
     *
     * @param position
     * @param activity
     * @param holder
     */
    private void singleSelector(final int position, final Activity activity, final MyViewHolder holder) {

        // Reads the picker range from the first extended attribute's extValue. Its fields are
        // name, start, end, step and default value, separated by commas. With no attributes,
        // nothing opens.
        List<PatrolQuestionBean.DataBean.PagesBean.QuestionsBean.Attribute> extendedAttributes = this.list.get(position - 1).getExtendedAttributes();
        if (extendedAttributes != null && extendedAttributes.size() != 0) {
            // 名字,左起点,右起点,步长,选中的值
            String extValue = extendedAttributes.get(0).getExtValue();
            String[] split = {};
            String name = null;
            String value = null;
            List<String> pickerData = new ArrayList<>();
            // The temperature keyword picks a float range with one decimal. Pulse or respiration
            // picks an integer range. With fewer than five fields, the method returns without
            // opening a picker.
            if (extValue.contains("体温")) {
                split = extValue.split(",");
                if (split.length < 5) {
                    return;
                }
                name = split[0];

                // Range fields are parsed without checks, so non-numeric text throws
                // NumberFormatException from the click handler.
                float startInt = Float.parseFloat(split[1]);
                float endInt = Float.parseFloat(split[2]);
                float step = Float.parseFloat(split[(3)]);

                value = split[4];
                // The answer already shown replaces the configured default as the preselected
                // value, unless the comparison finds the placeholder.
                if (holder.tvAnswer.getText() != null && !holder.tvAnswer.getText().equals("请选择")) {
                    value = holder.tvAnswer.getText().toString();
                }

                pickerData.clear();
                // Logs how long building the value list takes, since a small float step yields
                // many entries.
                long time = System.currentTimeMillis();

                KLog.d("pickerTime", time);


                // Each value is formatted to one decimal. For example, start 36, end 37 and step
                // 0.5 give "36.0", "36.5" and "37.0".
                for (float i = startInt; i <= endInt; i = i + step) {
                    pickerData.add(String.format("%.1f", i));
                }
                KLog.d("pickerTime", System.currentTimeMillis() - time);


            } else if (extValue.contains("脉搏") || extValue.contains("呼吸")) {
                split = extValue.split(",");
                if (split.length < 5) {
                    return;
                }
                name = split[0];
                int startInt1 = Integer.parseInt(split[(1)]);
                int endInt1 = Integer.parseInt(split[2]);
                int step1 = Integer.parseInt(split[(3)]);
                value = split[4];
                if (holder.tvAnswer.getText() != null && !holder.tvAnswer.getText().equals("请选择")) {
                    value = holder.tvAnswer.getText().toString();
                }
                pickerData.clear();
                // For example, the fields "name,60,120,10,80" give the seven entries "60" to "120"
                // in steps of 10, with "80" preselected.
                for (int i = startInt1; i <= endInt1; i = i + step1) {
                    pickerData.add(String.valueOf(i));
                }
            }

            // The picked entry is shown in dark text and stored as the question's answer.
            PickerUtil.getSinglePicker(activity, pickerData, name, String.valueOf(value), new PickerUtil.CallBack() {
                @Override
                public void onSuccess(Map map) {
                    String content = (String) map.get("content");
                    holder.tvAnswer.setText(content);
                    holder.tvAnswer.setTextColor(Color.parseColor("#454545"));
                    PatrolQuestionnaireAdapter.this.list.get(position - 1).setAnswer(content);
                }
            });
        }
    }


    /**
     * 血压
     *
     * @param position
     * @param activity
     * @param holder
     */
    private void selectBloodPressure(final int position, final Activity activity, final MyViewHolder holder) {

        // Needs at least ten comma-separated fields in the first attribute's extValue. Fields 0 to
        // 4 describe the lowPressure list and fields 5 to 9 the highPressure list, each as name,
        // start, end, step and default. Shorter values open nothing.
        List<PatrolQuestionBean.DataBean.PagesBean.QuestionsBean.Attribute> extendedAttributes = this.list.get(position - 1).getExtendedAttributes();
        if (extendedAttributes != null && extendedAttributes.size() != 0) {
            String extValue = extendedAttributes.get(0).getExtValue();
            String[] split = extValue.split(",");
            if (split.length < 10) {
                return;
            }

            List<String> highPressure = new ArrayList<>();
            List<String> lowPressure = new ArrayList<>();

            String name1 = split[5];
            int startInt1 = Integer.parseInt(split[(6)]);
            int endInt1 = Integer.parseInt(split[(7)]);
            int step1 = Integer.parseInt(split[(8)]);
            String value1 = split[9];

            // For example, start 90, end 180 and step 10 give ten entries, from "90" to "180".
            for (int i = startInt1; i <= endInt1; i = i + step1) {
                highPressure.add(String.valueOf(i));
            }

            String name = split[0];
            int startInt = Integer.parseInt(split[(1)]);
            int endInt = Integer.parseInt(split[2]);
            int step = Integer.parseInt(split[(3)]);
            String value = split[(4)];

            for (int i = startInt; i <= endInt; i = i + step) {
                lowPressure.add(String.valueOf(i));
            }

            // An answer already containing "/" is split to supply both preselected values in place
            // of the configured defaults.
            if (holder.tvAnswer.getText().toString().contains("/")) {
                String[] split1 = holder.tvAnswer.getText().toString().split("/");
                value = split1[0];
                value1 = split1[1];
            }
            PickerUtil.getBloodPresure(activity, highPressure, value1, lowPressure, value, new PickerUtil.CallBack() {
                @Override
                public void onSuccess(Map map) {
                    String hPressure = (String) map.get("highPressure");
                    String lPressure = (String) map.get("lowPressure");
                    holder.tvAnswer.setText(MessageFormat.format("{0}/{1}", hPressure, lPressure));
                    holder.tvAnswer.setTextColor(Color.parseColor("#454545"));
                    // The answer is stored and shown as "high/low", which is the same format the
                    // split above reads back.
                    PatrolQuestionnaireAdapter.this.list.get(position - 1).setAnswer(MessageFormat.format("{0}/{1}", hPressure, lPressure));
                }
            });
        }
    }


    /**
     * 文字输入框
     *
     * @param holder
     * @param position
     */
    private void setTypeTextInput(MyViewHolder holder, int position) {
        // A finished form drops the hint here and becomes non-focusable below, so the text is
        // read-only.
        if (FINISH_STATUS.equals(this.status)) {
            holder.etInput.setHint("");
        }
        // The tag marks which question this input currently shows. A watcher writes an answer only
        // when the tag equals its own question id, since watchers from earlier binds stay attached
        // to a recycled EditText. It is set before the text, so filling in this question's answer
        // is not written into the question shown before.
        holder.etInput.setTag(this.list.get(position - 1).getQuestionId());
        if (this.list.get(position - 1).getAnswer() != null) {
            holder.etInput.setText((String) this.list.get(position - 1).getAnswer());
        } else {
            holder.etInput.setText("");
        }

        if (FINISH_STATUS.equals(this.status)) {
            holder.etInput.setFocusable(false);
        }
        //修改答案
        holder.etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Watchers from earlier binds can outlive a shrunken list. This bound keeps
                // position-1 a valid index before the tag comparison.
                if (position < PatrolQuestionnaireAdapter.this.list.size() + 1) {
                    Object tag = holder.etInput.getTag();
                    if (tag.equals(list.get(position - 1).getQuestionId())) {
                        PatrolQuestionnaireAdapter.this.list.get(position - 1).setAnswer(holder.etInput.getText().toString());
                    }
                }
            }
        });
    }

    /**
     * One header row plus one row per question. With a null or empty list, only the header row
     * exists.
     */
    @Override
    public int getItemCount() {

        if (list != null && list.size() > 0) {
            return list.size() + 1;
        }
        return 1;
    }

    /**
     * Stores the list and title without notifying. The caller must refresh afterwards, for example
     * through setTopData.
     */
    public void setData(List<PatrolQuestionBean.DataBean.PagesBean.QuestionsBean> list, String questionTitle) {
        this.list = list;
        this.questionTitle = questionTitle;
    }

    /**
     * Returns the same list the rows edit, so it carries every answer entered so far.
     */
    public List<PatrolQuestionBean.DataBean.PagesBean.QuestionsBean> getData() {
        return list;
    }


    /**
     * Returns the index of the first checked choice, or -1 when none is checked or the list is
     * empty.
     */
    private int getCheckedIndex(List<PatrolQuestionBean.ChoiceBean> chioces) {
        for (int i = 0; i < chioces.size(); i++) {
            if (chioces.get(i).isIsDefaultCheck()) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Clears the selection on every tag and its inner views except the one at finalI, whose state
     * the click handler toggles itself.
     */
    private void resetChildrenState(FlowLayout flowLayout, int finalI) {
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            if (i == finalI) {
                continue;
            }
            TagView tagView = (TagView) flowLayout.getChildAt(i);
            for (int j = 0; j < tagView.getChildCount(); j++) {
                tagView.getChildAt(j).setSelected(false);
            }
            tagView.setSelected(false);
        }
    }


    /**
     * One holder type serves every layout. Each id lookup returns null when the inflated layout
     * lacks that view, so binders use only the views their layout provides.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvName;
        private final TextView tvAnswer;
        private final TextView etInput;
        private final TagFlowLayout flowLayout;
        private final LinearLayout llContainer;
        private final TextView tvTitle;
        private final RelativeLayout itemTitle;
        private final RelativeLayout relTop;
        private final TextView customerName;
        private final TextView sexAndAge;
        private final TextView tvDetails;
        private final TextView tvAddress;
        private final TextView tvSuggestTime;
        private final ImageView ivCall;
        private final ImageView ivHeader;
        public final RelativeLayout relSign;
        public final ImageView ivSign;
        public final TextView tvSign;
        private final ImageView ivMore;
        private final TextView tvMustFill;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvAnswer = (TextView) itemView.findViewById(R.id.tv_answer);
            etInput = (TextView) itemView.findViewById(R.id.et_input);
            flowLayout = (TagFlowLayout) itemView.findViewById(R.id.flowlayout);
            llContainer = (LinearLayout) itemView.findViewById(R.id.ll_container);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            itemTitle = (RelativeLayout) itemView.findViewById(R.id.rel_title);
            relTop = (RelativeLayout) itemView.findViewById(R.id.rel_top);
            customerName = (TextView) itemView.findViewById(R.id.tv_customer_name);
            sexAndAge = (TextView) itemView.findViewById(R.id.tv_sex_age);
            tvDetails = (TextView) itemView.findViewById(R.id.bt_details);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            tvSuggestTime = (TextView) itemView.findViewById(R.id.tv_suggest_time);
            ivCall = (ImageView) itemView.findViewById(R.id.iv_call);
            ivHeader = (ImageView) itemView.findViewById(R.id.iv_header);
            relSign = (RelativeLayout) itemView.findViewById(R.id.rel_sign);
            ivSign = (ImageView) itemView.findViewById(R.id.iv_sign);
            tvSign = (TextView) itemView.findViewById(R.id.tv_sign);
            ivMore = (ImageView) itemView.findViewById(R.id.iv_more);
            tvMustFill = (TextView) itemView.findViewById(R.id.tv_mustfill);
        }
    }

    /**
     * Storing the header bean and refreshing also rebinds every question row. This applies any
     * data, status or showTitle set before the call.
     */
    public void setTopData(PatrolTaskDetailBean patrolTaskDetailBean) {
        this.patrolTaskDetailBean = patrolTaskDetailBean;
        notifyDataSetChanged();
    }


    /**
     * Takes effect on the header's next bind. There is no notify here.
     */
    public void showTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    /**
     * Changes which layouts rows use and whether inputs are editable, but only on rows bound after
     * a refresh.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
