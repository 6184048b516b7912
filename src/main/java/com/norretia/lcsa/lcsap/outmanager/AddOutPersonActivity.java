/*
 * Records an outing for the resident passed in the "item" intent extra. onCreate builds the form,
 * then requests the resident detail ("outUserDetailP"). The reply's outReason entries fill a tag
 * layout, and its fields fill the header. The user picks a return date, exactly one reason, a
 * location and a contact, which can be typed or imported from ImportContactActivity. Confirm runs
 * checkFormat, then posts "submitOutInfoP"; when the reply flags success, three RxBus events go
 * out and the screen closes. Both back paths check isEdit and ask before discarding input.
 */
package com.norretia.lcsa.lcsap.outmanager;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.uibase.view.FilterEmojiEditTextView;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.bean.OutPersonItemBean;
import com.norretia.lcsa.lcsap.bean.ResidentDetailBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ImageUtil;
import com.norretia.lcsa.lcsap.util.PickerUtil;
import com.norretia.lcsa.lcsap.util.TimeUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagView;

import ezy.ui.layout.LoadingLayout;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class AddOutPersonActivity extends BaseActivity {

    /**
     * Request code matched in onActivityResult to accept an imported contact.
     */
    private static final int REQUEST_CONTACT = 10002;

    private ImageView header;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private FilterEmojiEditTextView etContact;
    private FilterEmojiEditTextView etContactTel;
    private FilterEmojiEditTextView etOutLocation;
    private TagFlowLayout flowLayout;
    /**
     * Backing list handed to tagAdapter and refilled in place so the adapter keeps the same
     * reference. getOutReason maps a tag's child index straight to this list, so both must stay in
     * the same order.
     */
    private List<ResidentDetailBean.OutReasonBean> list = new ArrayList<>();
    private List<ResidentDetailBean.RelationsBean> relations;
    private TagAdapter<ResidentDetailBean.OutReasonBean> tagAdapter;
    private LoadingLayout loadingLayout;
    /**
     * Resident detail from the last successful query; null until then, and passed as-is to the
     * contact import screen.
     */
    private ResidentDetailBean data;
    private boolean hasEndTime;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    /**
     * Index of the selected reason tag, or -1 for none; recomputed on every getOutReason call.
     */
    private int selectPosition = -1;

    private TextView tvName;
    private TextView tvGenderAge;
    private TextView tvRoom;
    private OutPersonItemBean outPersonItemBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_out_person2);
        // Later code reads this bean without a null check, so callers must supply the "item"
        // extra.
        outPersonItemBean = (OutPersonItemBean) getIntent().getSerializableExtra("item");
        setTitle("新增外出");
        initView();
        queryUserDetailP(outPersonItemBean.getCustomerCd(), "1");
        // The retry listener reissues the same detail request with the same customer code and
        // outFlag.
        loadingLayout = LoadingLayout.wrap(this);
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryUserDetailP(outPersonItemBean.getCustomerCd(), "1");
            }
        });
    }

    private void initView() {
        header = findViewById(R.id.iv_header);
        tvName = findViewById(R.id.tv_name);
        tvGenderAge = findViewById(R.id.tv_gender_age);
        tvRoom = findViewById(R.id.tv_room);

        RelativeLayout relStartTime = findViewById(R.id.rel_start_time);
        tvStartTime = findViewById(R.id.tv_start_time);
        flowLayout = findViewById(R.id.flowlayout);
        RelativeLayout relEndTime = findViewById(R.id.rel_end_time);
        tvEndTime = findViewById(R.id.tv_end_time);
        EditText etRemark = findViewById(R.id.et_remark);
        etOutLocation = findViewById(R.id.et_out_location);
        etContact = findViewById(R.id.et_out_contact);
        etContactTel = findViewById(R.id.et_out_contact_tel);
        TextView tvImportContact = findViewById(R.id.tv_import_linkman);
        Button btnConfirm = findViewById(R.id.btn_confirm);

        // Start time is fixed to the current time when the screen opens, and its indicator
        // drawable is removed. It is read only by checkFormat.
        tvStartTime.setText(TimeUtil.getDateTimeHHmm2());
        tvStartTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        relEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is seeded with the current end-time text. Its year, month and day
                // pieces are joined, and 年 and 月 become dashes while 日 is dropped, so
                // "Y年"+"M月"+"D日" becomes "Y-M-D". Only the date part is kept.
                PickerUtil.getDateTime(AddOutPersonActivity.this, -1, tvEndTime.getText().toString(), new PickerUtil.CallBack() {
                    @Override
                    public void onSuccess(Map dateTime) {
                        String time = (String) dateTime.get("year") + (String) dateTime.get("month") + (String) dateTime.get("day");
                        time = time.replace("年", "-").replace("月", "-").replace("日", "");
                        Drawable bg_back_time_selected = ContextCompat.getDrawable(AddOutPersonActivity.this, R.drawable.bg_back_time_selected);
                        relEndTime.setBackground(bg_back_time_selected);
                        tvEndTime.setText(time);
                        tvEndTime.setTextColor(Color.parseColor("#454545"));
                        tvEndTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        // Once set, this stays true for the life of the screen; isEdit reads
                        // it.
                        hasEndTime = true;
                    }
                });
            }
        });

        tvImportContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddOutPersonActivity.this, ImportContactActivity.class);
                intent.putExtra("data", data);
                startActivityForResult(intent, REQUEST_CONTACT);
            }
        });
        // Each tag view is freshly inflated and therefore unselected, so its check mark starts
        // invisible. Child 0 is the reason text and child 1 the check image, an order that the
        // click handlers also rely on.
        tagAdapter = new TagAdapter<ResidentDetailBean.OutReasonBean>(list) {
            @Override
            public View getView(FlowLayout parent, int position, ResidentDetailBean.OutReasonBean outReasonBean) {
                RelativeLayout view = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_out_reason, parent, false);
                TextView tvReasonName = (TextView) view.getChildAt(0);
                tvReasonName.setText(outReasonBean.getName());
                ImageView imageView = (ImageView) view.getChildAt(1);
                imageView.setVisibility(view.isSelected() ? View.VISIBLE : View.INVISIBLE);
                return view;
            }
        };

        flowLayout.setAdapter(tagAdapter);

        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Toggling the clicked tag and then clearing the rest makes the choice
                // single-select. Clicking the selected tag again leaves no reason chosen. The
                // check image is then synced to the new state.
                parent.getChildAt(position).setSelected(!parent.getChildAt(position).isSelected());
                resetChildrenState(position);
                TagView tagView = (TagView) parent.getChildAt(position);
                if (tagView.getChildAt(0) instanceof RelativeLayout) {
                    RelativeLayout relativeLayout = (RelativeLayout) tagView.getChildAt(0);
                    if (relativeLayout.getChildAt(1) instanceof ImageView) {
                        ImageView iv_selected = (ImageView) relativeLayout.getChildAt(1);
                        iv_selected.setVisibility(parent.getChildAt(position).isSelected() ? View.VISIBLE : View.INVISIBLE);
                    }
                }
                return true;
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkFormat()) {
                    return;
                }
                // End-time text still containing "选择" is treated as never picked, and an empty
                // returnDate is sent.
                submit(outPersonItemBean.getId(),
                        tvEndTime.getText().toString().contains("选择") ? "" :tvEndTime.getText().toString(),
                        getOutReason(),
                        etOutLocation.getText().toString(),
                        etContact.getText().toString(),
                        etContactTel.getText().toString());
            }
        });
    }

    private void queryUserDetailP(String customerCd, String residentStatus) {
        HashMap<String, String> params = new HashMap<>();
        params.put("customerId", customerCd);
        params.put("outFlag", residentStatus);
        RetrofitManager.getInstance().create(ApiService.class)
                .getResidentDetail(HttpUtils.getRequestBody(params, "outUserDetailP"))
                .enqueue(new CommonCallback<ResidentDetailBean>() {

                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<ResidentDetailBean>>> call, ResidentDetailBean resp) {
                        // The list is cleared on every successful reply before the new reasons are
                        // added, so repeated retries do not duplicate tags.
                        list.clear();
                        if (null != resp) {
                            data = resp;
                            List<ResidentDetailBean.OutReasonBean> outReason = data.getOutReason();
                            if (outReason.size() > 0) {
                                list.addAll(outReason);
                            }
                            // Tags are rebuilt from the refilled list before the header is
                            // populated.
                            tagAdapter.notifyDataChanged();
                            setData(data);
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        ToastUtil.show(errorMessage);
                    }
                });
    }

    /**
     * Fills the header from both the reply and the intent bean. Gender "1" shows 男, and any other
     * value shows 女. For service code "05" the row shows province, city and county, with null
     * parts treated as empty. A 12-character result is cut to its first 10 characters plus "...".
     * Other codes show the room number followed by 室, or just "室" when the room is null, with a
     * room icon.
     */
    private void setData(ResidentDetailBean data) {
        if (data != null) {
            // The header view is tagged with the customer code before ImageUtil loads the photo
            // for that same code.
            header.setTag(outPersonItemBean.getCustomerCd());
            ImageUtil.loadBitmap(AddOutPersonActivity.this, outPersonItemBean.getCustomerCd(), header);
            tvName.setText(data.getName());
            tvGenderAge.setText(MessageFormat.format("{0} {1}岁", "1".equals(data.getGender()) ? "男" : "女", outPersonItemBean.getCustomerAge()));
            tvRoom.setText(MessageFormat.format("{0}室", outPersonItemBean.getRoomNo()));
            if ("05".equals(outPersonItemBean.getServiceCd())) {
                String homeAddress = "";
                String province = outPersonItemBean.getProvinceName() != null ? outPersonItemBean.getProvinceName() : "";
                String city = outPersonItemBean.getCityName() != null ? outPersonItemBean.getCityName() : "";
                String county = outPersonItemBean.getCountyName() != null ? outPersonItemBean.getCountyName() : "";
                homeAddress = String.format("%s%s%s", province, city, county);
                if (homeAddress.length() > 10) {
                    homeAddress = homeAddress.substring(0, 10) + "...";
                }
                tvRoom.setText(homeAddress);
                Drawable nullDrawable = ContextCompat.getDrawable(AddOutPersonActivity.this, R.mipmap.icon_nurse_home);
                tvRoom.setCompoundDrawablesWithIntrinsicBounds(nullDrawable, null, null, null);
            } else {
                tvRoom.setText(MessageFormat.format("{0}室", outPersonItemBean.getRoomNo() != null ? outPersonItemBean.getRoomNo() : ""));
                Drawable nullDrawable = ContextCompat.getDrawable(AddOutPersonActivity.this, R.mipmap.icon_room);
                tvRoom.setCompoundDrawablesWithIntrinsicBounds(nullDrawable, null, null, null);
            }
        }
    }

    private void submit(String id, String returnDateTime, String outReason, String outLocation,
                        String contact, String contactTel) {
        // All six values are sent as strings, and empty strings are allowed for returnDate.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("returnDate", returnDateTime);
        params.put("outReason", outReason);
        params.put("outFor", outLocation);
        params.put("outContact", contact);
        params.put("outContactTel", contactTel);
        RetrofitManager.getInstance().create(ApiService.class)
                .getMap(HttpUtils.getRequestBody(params, "submitOutInfoP"))
                .enqueue(new CommonCallback<Map>() {

                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map resp) {
                        // Success requires an infoFlag value equal to "Y", ignoring case. Any
                        // other reply leaves the screen open with no message.
                        if (null != resp && resp.containsKey("infoFlag")
                                && "Y".equalsIgnoreCase((String) resp.get("infoFlag"))) {
                            // These events close the search and selection screens and refresh the
                            // outing list, then this screen finishes.
                            RxBus.get().post("close_search_activity", "");
                            RxBus.get().post("close_select_outperson_activity", "");
                            RxBus.get().post("refresh_out_fragment", "");
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        ToastUtil.show(errorMessage);
                    }
                });
    }

    /**
     * Scans the tag children and takes the first selected index, which is the only one given
     * single-select. Returns the code of the list entry at that index, or an empty string when
     * nothing is selected.
     */
    private String getOutReason() {
        selectPosition = -1;
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            if (flowLayout.getChildAt(i).isSelected()) {
                selectPosition = i;
                break;
            }
        }
        if (selectPosition != -1)
            return list.get(selectPosition).getCode();
        else
            return "";
    }

    /**
     * Checks run in a fixed order, and only the first failure is shown as a toast. The end time
     * must not be earlier than the start time when both are converted through
     * TimeUtil.getTimestamp2. After that, a reason, a location, a contact name and a contact phone
     * are each required.
     */
    private boolean checkFormat() {
        if (TimeUtil.getTimestamp2(tvEndTime.getText().toString()) < TimeUtil.getTimestamp2(tvStartTime.getText().toString())) {
            ToastUtil.show("结束时间不能早于开始时间");
            return false;
        }
        if (TextUtils.isEmpty(getOutReason())) {
            ToastUtil.show("外出原因不能为空");
            return false;
        }
        if (EmptyUtils.isEmpty(etOutLocation.getText().toString())) {
            ToastUtil.show("请填写外出地点");
            return false;
        }
        if (EmptyUtils.isEmpty(etContact.getText().toString())) {
            ToastUtil.show("请填写外出联系热");
            return false;
        }
        if (EmptyUtils.isEmpty(etContactTel.getText().toString())) {
            ToastUtil.show("请填写外出联系人电话");
            return false;
        }
        return true;
    }

    /**
     * Counts the form as edited if an end date was picked, a reason is selected, or any of the
     * three text fields is non-empty. Start time is left out because it is filled automatically.
     */
    private boolean isEdit() {
        if (hasEndTime) {
            return true;
        }
        if (!TextUtils.isEmpty(getOutReason())) {
            return true;
        }
        if (!EmptyUtils.isEmpty(etOutLocation.getText().toString())) {
            return true;
        }
        if (!EmptyUtils.isEmpty(etContact.getText().toString())) {
            return true;
        }
        if (!EmptyUtils.isEmpty(etContactTel.getText().toString())) {
            return true;
        }
        return false;
    }

    /**
     * Toolbar back closes the screen directly when nothing was entered, or asks first otherwise.
     */
    @Override
    protected void onTitleBackPressed() {
        if (isEdit()) {
            showBackDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (isEdit()) {
            showBackDialog();
        } else {
            // Hardware back falls through to the default behaviour only when nothing was entered.
            super.onBackPressed();
        }
    }

    private void showBackDialog() {
        // The dialog asks whether to keep editing. Confirming keeps the screen open, and only the
        // negative choice finishes it.
        BaseDialog dialog = new BaseDialog(mContext, "信息未保存，是否继续编辑", "是", "否");
        dialog.setListener(new BaseDialog.OnButtonClickListener() {
            @Override
            public void onClick(boolean ok) {
                if (!ok) {
                    finish();
                }
            }
        });
        dialog.show();
    }

    /**
     * Clears selection on every tag except position and hides their check images. The visibility
     * reads the state that was just cleared, so those images always end up invisible.
     */
    private void resetChildrenState(int position) {
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            if (i != position) {
                TagView tagView = (TagView) flowLayout.getChildAt(i);
                tagView.setSelected(false);
                if (tagView.getChildAt(0) instanceof RelativeLayout) {
                    RelativeLayout relativeLayout = (RelativeLayout) tagView.getChildAt(0);
                    if (relativeLayout.getChildAt(1) instanceof ImageView) {
                        ImageView iv_selected = (ImageView) relativeLayout.getChildAt(1);
                        iv_selected.setVisibility(flowLayout.getChildAt(i).isSelected() ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to the contact request is used. Its "name" and "tel" extras
        // overwrite whatever was typed in both contact fields.
        if (requestCode == REQUEST_CONTACT && resultCode == RESULT_OK) {
            String name = data.getStringExtra("name");
            String tel = data.getStringExtra("tel");
            etContact.setText(name);
            etContactTel.setText(tel);
        }
    }
}
