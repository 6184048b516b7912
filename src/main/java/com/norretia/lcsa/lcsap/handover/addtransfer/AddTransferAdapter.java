/*
 * Lets the user build a list of handover entries, one card per HandOverBean in a RecyclerView, and
 * writes every edit straight back into the shared list. Each card shows the bean's care area,
 * client, shift and free-text content. Edits arrive from four sources: typing through a per-holder
 * TextWatcher, voice input through VoiceDialog, care-area choice through switchOrg and shift
 * choice through getShiftData. Row 0 adds a new empty bean and every other row deletes itself,
 * after which the position-keyed hashMap is re-keyed to follow the shifted rows. Client selection
 * goes to the caller through OnItemClickListener, and setHashMap must be called before any delete
 * or care-area change touches the map.
 */
package com.norretia.lcsa.lcsap.handover.addtransfer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.NurseSelectDialogNew;
import com.norretia.lcsa.lcsap.base.OrgAndNurseItemSelectListener;
import com.norretia.lcsa.lcsap.bean.ChangeMechanismBean;
import com.norretia.lcsa.lcsap.bean.ConfigDataBean;
import com.norretia.lcsa.lcsap.bean.HandOverBean;
import com.norretia.lcsa.lcsap.bean.OrganizationDataBean;
import com.norretia.lcsa.lcsap.bean.ShiftConfigBean;
import com.norretia.lcsa.lcsap.dialog.VoiceDialog;
import com.norretia.lcsa.lcsap.handover.handoverlist.HandOverPresenter;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.OrgDataManager;
import com.norretia.lcsa.lcsap.util.PickerUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AddTransferAdapter extends RecyclerView.Adapter<AddTransferAdapter.PopwindowListViewHolder> {
    /**
     * The adapter holds the caller's list reference, not a copy, so every bean edited here is
     * already visible to the caller with no separate save step.
     */
    private List<HandOverBean> list;
    private Context mContext;
    /**
     * Extra strings keyed by row position. A delete shifts later keys down by one and a care-area
     * change drops the row's key, so keys keep matching list indices.
     */
    private HashMap<Integer, String> hashMap;
    private DecimalFormat df;
    /**
     * Receives the row position when the client field is tapped; picking the client is left to the
     * caller.
     */
    private OnItemClickListener listener;


    public AddTransferAdapter(Context mContext, List<HandOverBean> list) {
        this.mContext = mContext;
        this.list = list;

        df = new DecimalFormat("#.00");

    }

    @NonNull
    @Override
    public PopwindowListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_add_transfer, parent, false);
        return new PopwindowListViewHolder(rootView);
    }

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(final PopwindowListViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Titles are 1-based, so row 0 shows 交班信息1.
        holder.tv_title.setText(String.format("交班信息%d", position + 1));

        // Each field is set in both branches so a recycled holder never keeps text left over from
        // the row it showed before.
        if (EmptyUtils.isNotEmpty(list.get(position).getNursAreaName())) {
            holder.tv_add_nurse.setText(list.get(position).getNursAreaName());
        } else {
            holder.tv_add_nurse.setText(null);
        }

        if (EmptyUtils.isNotEmpty(list.get(position).getClientName())) {
            holder.tv_add_transfer.setText(list.get(position).getClientName());
        } else {
            holder.tv_add_transfer.setText(null);
        }

        if (EmptyUtils.isNotEmpty(list.get(position).getShiftContent())) {
            holder.rt_body_detail.setText(list.get(position).getShiftContent());
        } else {
            holder.rt_body_detail.setText(null);
        }

        // The shift label shows only when both the shift code and its display detail are present;
        // a bean with a detail but no code shows blank.
        if (EmptyUtils.isNotEmpty(list.get(position).getShiftTypeCd()) && EmptyUtils.isNotEmpty(list.get(position).getShiftTypeDetail())) {
            holder.tv_add_shift.setText(list.get(position).getShiftTypeDetail());
        } else {
            holder.tv_add_shift.setText(null);
        }

        // Only row 0 carries the add action and every later row a delete action, so this button
        // can never remove the last remaining row.
        if (position == 0) {
            holder.tv_add_delete_custom.setText("新增");
            holder.tv_add_delete_custom.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.icon_add_hand_over), null, null, null);

        } else {
            holder.tv_add_delete_custom.setText("删除");
            holder.tv_add_delete_custom.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.icon_delete_handover), null, null, null);

        }
        holder.tv_add_delete_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured at bind time; notifyDataSetChanged below rebinds every
                // visible row, so the captured positions are renewed after each add or delete.
                if (position == 0) {

                    HandOverBean handOverBean = new HandOverBean();
                    list.add(handOverBean);
                } else {
                    // Example with 4 rows and a delete at position 1: the list drops to size 3,
                    // key 1 is removed, and the loop runs i = 2..3, moving key 2 to 1 and key 3 to
                    // 2. Bounding the loop by the new size reaches the old last index.
                    list.remove(position);
                    hashMap.remove(position);
                    for (int i = position + 1; i <= list.size(); i++) {
                        if (hashMap.containsKey(i)) {
                            hashMap.put(i - 1, hashMap.remove(i));
                        }
                    }

                }
                notifyDataSetChanged();

            }
        });
        holder.tv_add_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });

        holder.img_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The recognized text is written to both the field and the bean. The TextWatcher
                // only saves while the field has focus, so this explicit write is what keeps voice
                // input when the field is unfocused.
                VoiceDialog voiceDialog = new VoiceDialog(mContext);
                voiceDialog.setOnVoiceListener(new VoiceDialog.OnVoiceListener() {
                    @Override
                    public void onSuccess(String text) {
                        holder.rt_body_detail.setText(text);
                        list.get(position).setShiftContent(text);
                    }
                });
                voiceDialog.show();
            }
        });

        // The tag records which row this holder currently shows; the watcher compares its captured
        // position against it.
        holder.rt_body_detail.setTag(position);
        // Detaching the previous watcher before adding a new one keeps a recycled holder from
        // writing into the bean of a row it no longer shows.
        if (holder.textWatcher != null) {
            holder.rt_body_detail.removeTextChangedListener(holder.textWatcher);
        }
        holder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Saves only while the tag still matches this watcher's row and the field has
                // focus, which limits saving to user edits of the shown row. Content is stored
                // trimmed.
                if (position == (int) holder.rt_body_detail.getTag() && holder.rt_body_detail.hasFocus()) {
                    list.get(position).setShiftContent(s.toString().trim());
                }
            }
        };
        holder.rt_body_detail.addTextChangedListener(holder.textWatcher);

        // When the text can scroll, a touch asks the parent list not to intercept, so a drag
        // scrolls the text instead of the list. ACTION_UP releases that request, and returning
        // false leaves normal EditText touch handling (cursor, focus) intact.
        holder.rt_body_detail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if ((view.getId() == R.id.rt_body_detail)) {

                    if (canVerticalScroll(holder.rt_body_detail)) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }

                }
                return false;
            }
        });

        holder.tv_add_nurse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field stays unclickable until the selection dialog is dismissed, so repeated
                // taps while the organization data loads do not open several dialogs.
                holder.tv_add_nurse.setClickable(false);

                switchOrg(holder.tv_add_nurse, list, position);
            }
        });
        holder.tv_add_shift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shift options are fetched per care area, so a care area must be chosen first;
                // otherwise only a toast is shown.
                if (EmptyUtils.isEmpty(holder.tv_add_nurse.getText().toString())) {
                    ToastUtil.show("请选择照护区");

                } else {
                    getShiftData(position, holder.tv_add_shift, list);
                }
            }
        });

    }


    /**
     * 滑动冲突问题
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDiffer = scrollRange - scrollExtent;

        // scrollDiffer is content height minus visible height; zero means the text exactly fits,
        // so there is nothing to scroll.
        if (scrollDiffer == 0) {
            return false;
        }

        // Example: content 300px, visible 200px, scrollDiffer 100. At scrollY 0 the test 0 < 99 is
        // true, and at scrollY 99 the test 99 > 0 is true, so any position with room to move
        // returns true.
        return scrollY > 0 || scrollY < scrollDiffer - 1;
    }


    /**
     * Index of the last chosen care area within the dialog's list. It is shared by all rows and
     * preselected the next time the dialog opens; -1 means none has been chosen yet.
     */
    private int currentNursePosition = -1;

    /**
     * Needs mContext to be an AddHandOverActivity, whose orgDataManager supplies the organization
     * list asynchronously. The dialog then offers the care areas of the user's organization and
     * writes the chosen one into the row at listPosition.
     */
    private void switchOrg(final TextView textView, List<HandOverBean> list, int listPosition) {

        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).showProgressDialog();
        }
        ((AddHandOverActivity) Objects.requireNonNull(mContext)).orgDataManager.getOrgList(new OrgDataManager.OrgDataCallBack() {
            @Override
            public void onSuccess(List<ChangeMechanismBean.OrgnizationsBean> newData) {


                if (mContext instanceof BaseActivity) {
                    ((BaseActivity) mContext).closeProgressDialog();
                }
                // Serializing to JSON and parsing back converts the organization beans into the
                // OrganizationDataBean types the dialog takes, matching fields by name.
                String jsonString = JSON.toJSONString(newData);
                List<OrganizationDataBean.OrgnizationsBean> orgsanizations = JSON.parseArray(jsonString, OrganizationDataBean.OrgnizationsBean.class);
                NurseSelectDialogNew orgnizationSelectDialog = new NurseSelectDialogNew(mContext);
                // Only the care areas of the organization picked by getCurrentOrgPosition are
                // offered.
                List<OrganizationDataBean.OrgnizationsBean.CareAreasBean> beans = orgsanizations.get(getCurrentOrgPosition(orgsanizations)).getCareAreas();
                if (currentNursePosition > -1) {
                    beans.get(currentNursePosition).setSelected(true);
                    orgnizationSelectDialog.setCurrentNursePosition(currentNursePosition);

                }
                orgnizationSelectDialog.setNurseData(beans);
                orgnizationSelectDialog.setCurrentOrgPosition(getCurrentOrgPosition(orgsanizations));
                orgnizationSelectDialog.show();


                orgnizationSelectDialog.setOrgAndNursItemSelectListener(new OrgAndNurseItemSelectListener() {
                    @Override
                    public void onOrgAndNurseItemSelect(int orgPosition, int nursePosition) {
                        Log.i("nursePosition", "nursePosition===" + nursePosition + "====orgPosition===" + orgPosition);
                        Log.i("nursePosition", "list===" + orgsanizations.get(getCurrentOrgPosition(orgsanizations)).getCareAreas());
                        orgnizationSelectDialog.dismiss();
                        // nursePosition indexes the same care-area list the dialog showed; the
                        // organization is taken again from getCurrentOrgPosition, and orgPosition
                        // is only logged.
                        String areaCode = orgsanizations.get(getCurrentOrgPosition(orgsanizations)).getCareAreas().get(nursePosition).getCode();
                        String areaName = orgsanizations.get(getCurrentOrgPosition(orgsanizations)).getCareAreas().get(nursePosition).getName();

                        // Choosing the area already shown returns early, so the row keeps its
                        // client and shift.
                        if (textView.getText().toString().equals(areaName)) {
                            return;
                        }
                        // A different area makes the client and shift chosen under the old one
                        // stale, so those fields and the row's hashMap entry are cleared.
                        // notifyDataSetChanged then redraws the emptied fields.
                        list.get(listPosition).setNursAreaCode(areaCode);
                        list.get(listPosition).setNursAreaName(areaName);
                        list.get(listPosition).setShiftTypeName(null);
                        list.get(listPosition).setClientName(null);
                        list.get(listPosition).setShiftTypeCd(null);
                        list.get(listPosition).setShiftTypeDetail(null);
                        hashMap.remove(listPosition);
                        currentNursePosition = nursePosition;
                        notifyDataSetChanged();

                    }
                });

                // Runs however the dialog closes, including after a selection, so the care-area
                // field is always made clickable again.
                orgnizationSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        textView.setClickable(true);
                    }
                });
            }
        });

    }

    /**
     * Returns the index of the organization whose code equals the stored "orgcd" preference.
     * Example: stored code matches entry 2 → 2. A null list or no match falls back to 0.
     */
    private int getCurrentOrgPosition(List<OrganizationDataBean.OrgnizationsBean> orgsanizations) {
        if (orgsanizations == null) {
            return 0;
        }
        SharedPreferences sharedPreferences = InfoUtils.getSPUserInfo(BaseApplication.getContext());
        String mOrgCode = sharedPreferences.getString("orgcd", "");
        for (int i = 0; i < orgsanizations.size(); i++) {
            if (mOrgCode.equals(orgsanizations.get(i).getOrgCd())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Posts the user's orgCd and the row's care-area code, converts the reply into ShiftConfigBean
     * entries through HandOverPresenter, and opens a single-choice picker of their show names,
     * preselecting the label already shown. A pick writes the matching shift's fields into the
     * row's bean.
     */
    private void getShiftData(final int position, final TextView textView, final List<HandOverBean> list) {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).showProgressDialog();
        }
        Map<String, Object> map = new HashMap<>();
        SharedPreferences sp = InfoUtils.getSPUserInfo(mContext);
        map.put("orgCd", sp.getString("orgcd", ""));
        map.put("nursAreaCode", this.list.get(position).getNursAreaCode());
        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        apiService.getChangeShiftConfig2(HttpUtils.getRequestBody(map, "getChangeShiftConfigP"))
                .enqueue(new CommonCallback<ConfigDataBean>() {
                    @Override
                    public void onSuccess(retrofit2.Call<BaseResponse<InnerResponse<ConfigDataBean>>> call, ConfigDataBean bean) {
                        if (mContext instanceof BaseActivity) {
                            ((BaseActivity) mContext).closeProgressDialog();
                        }

                        HandOverPresenter handOverpPresenter = new HandOverPresenter();
                        List<ShiftConfigBean> shiftList = handOverpPresenter.getSelectShifts2(bean);
                        List<String> showList = new ArrayList<>();
                        for (ShiftConfigBean shiftConfigBean : shiftList) {
                            String content = shiftConfigBean.getShiftShowName();
                            showList.add(content);
                        }
                        // mContext must be an Activity here because the picker is built on one.
                        PickerUtil.getSinglePicker((Activity) mContext, showList, "请选择班次", textView.getText().toString(), new PickerUtil.CallBack() {
                            @Override
                            public void onSuccess(Map resultMap) {
                                String content = (String) resultMap.get("content");
                                textView.setText(content);
                                for (ShiftConfigBean shiftConfigBean : shiftList) {
                                    // A shift matches when its show name equals the picked
                                    // label; the first match in list order wins.
                                    if (!content.equals(shiftConfigBean.getShiftShowName())) {
                                        continue;
                                    }
                                    list.get(position).setShiftTypeCd(shiftConfigBean.getShiftTypeCd());
                                    list.get(position).setShiftTypeName(shiftConfigBean.getShiftTypeName());
                                    list.get(position).setShiftTypeDetail(shiftConfigBean.getShiftShowName());
                                    list.get(position).setShiftStartTime(shiftConfigBean.getShiftStartTime());
                                    list.get(position).setShiftEndTime(shiftConfigBean.getShiftEndTime());
                                    // The shift date stored in the bean is the "date" entry
                                    // computed by HandOverPresenter for the chosen shift.
                                    Map timeMap = handOverpPresenter.getShiftDate(shiftConfigBean);
                                    String startTime = (String) timeMap.get("date");
                                    list.get(position).setShiftDate(startTime);
                                    break;

                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(String msg) {
                        // The progress dialog is closed on failure too, and the row's shift stays
                        // unchanged.
                        if (mContext instanceof BaseActivity) {
                            ((BaseActivity) mContext).closeProgressDialog();
                        }
                        ToastUtil.show(msg);


                    }
                });

    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * Caches the card's views. textWatcher keeps the watcher currently attached so the next bind
     * can detach it.
     */
    class PopwindowListViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_add_delete_custom;
        private TextView tv_add_transfer;
        private EditText rt_body_detail;
        private ImageView img_voice;
        private TextView tv_title;
        private TextView tv_add_nurse;
        private TextView tv_add_shift;
        private TextWatcher textWatcher;

        public PopwindowListViewHolder(View itemView) {
            super(itemView);
            tv_add_delete_custom = itemView.findViewById(R.id.tv_add_delete_custom);
            tv_add_transfer = itemView.findViewById(R.id.tv_add_transfer);
            rt_body_detail = itemView.findViewById(R.id.rt_body_detail);
            img_voice = itemView.findViewById(R.id.img_voice);
            tv_title = itemView.findViewById(R.id.tv_title);

            tv_add_nurse=itemView.findViewById(R.id.tv_add_nurse);
            tv_add_shift=itemView.findViewById(R.id.tv_add_shift);
        }
    }

    /**
     * Only swaps the reference; the caller must notify the adapter to redraw.
     */
    public void setList(List<HandOverBean> list) {
        this.list = list;
    }

    /**
     * Must be set before a delete or care-area change, both of which read and re-key this map.
     */
    public void setHashMap(HashMap<Integer, String> hashMap) {
        this.hashMap = hashMap;
    }

    public interface OnItemClickListener {

        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
