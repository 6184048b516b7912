/*
 * Lets the user record an outing for the encounter in the passed ManagerListItemBean, and open
 * that encounter's earlier outing records. newInstance stores two beans as fragment arguments, and
 * onCreate reads them back and borrows the host activity's BasicDataManager. onViewCreated then
 * binds the views, wires the listeners and requests the existing records, showing the record row
 * only when some come back. Pickers and the contact import screen fill the form fields. The out
 * button validates the form, sends it as a checkOutP request and, when isSuccess is Y, closes the
 * host screen and posts a list refresh event.
 */
package com.norretia.lcsa.lcsap.manager.customerdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.fragment.BaseFragment;
import com.norretia.androidbase.uibase.view.FilterEmojiEditTextView;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.BasicDataBean;
import com.norretia.lcsa.lcsap.bean.CustomerDetailBean;
import com.norretia.lcsa.lcsap.bean.ManagerListItemBean;
import com.norretia.lcsa.lcsap.bean.OutRecordBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.outmanager.ImportContactActivity;
import com.norretia.lcsa.lcsap.util.BasicDataManager;
import com.norretia.lcsa.lcsap.util.CheckUtil;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ModuleManager;
import com.norretia.lcsa.lcsap.util.PickerUtilNew;
import com.norretia.lcsa.lcsap.util.TimeUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;

/**
 * Must be hosted by CustomerDetailActivity, because onCreate casts the host to read its
 * basicDataManagere. The fields below are view references set in initView, plus form state that
 * the click listeners share.
 */
public class OutFragment extends BaseFragment {

    /**
     * Row that opens OutRecordActivity. queryOutRecord makes it visible only when the server
     * returns a non-empty record list.
     */
    private RelativeLayout relOutRecord;
    private TextView tvOutTime;
    private TextView tvPlanBackTime;
    private TextView tvOutReason;
    /**
     * Read-only view type despite its prefix. Its text is sent as outFor in the checkout request.
     */
    private TextView etOutLocation;
    private TextView tvOutContract;
    /**
     * Limited to 11 characters in initView. The user can type into it, or onActivityResult fills
     * it from the contact import screen.
     */
    private FilterEmojiEditTextView etOutContractTel;
    private ImageView ivSelectContract;
    private Button btnOut;
    /**
     * Last list returned by queryOutRecord. The record row click passes it on as a JSON string.
     */
    private List<OutRecordBean> recordList;

    /**
     * Request code for ImportContactActivity. onActivityResult accepts a result only when it
     * matches this value.
     */
    private int REQUEST_CONTRACT = 1;
    /**
     * Borrowed from the host CustomerDetailActivity rather than created here. The reason picker
     * uses it to load its options.
     */
    private BasicDataManager basicDataManagere;

    /**
     * Display name of the chosen reason, shown in tvOutReason.
     */
    private String outReaon;
    /**
     * Code of the chosen reason, sent as outReason. It stays null until the user picks a reason,
     * so a checkout without a reason sends null.
     */
    private String outReasonCd;
    private CustomerDetailBean customerDetail;
    private ManagerListItemBean item;
    private String statusCd;

    /**
     * Puts both beans into the arguments Bundle as Serializable values so onCreate can read them
     * back, including after the system recreates the fragment.
     */
    public static OutFragment newInstance(CustomerDetailBean customerDetail, ManagerListItemBean item) {

        OutFragment fragment = new OutFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("customerDetail", customerDetail);
        bundle.putSerializable("item", item);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are assumed present, which holds when the fragment was built through
        // newInstance.
        Bundle arguments = getArguments();
        customerDetail = (CustomerDetailBean) arguments.getSerializable("customerDetail");
        item = (ManagerListItemBean) arguments.getSerializable("item");
        // requireNonNull throws if the fragment is not attached. The cast throws if the host is
        // any activity other than CustomerDetailActivity.
        basicDataManagere = ((CustomerDetailActivity) Objects.requireNonNull(getActivity())).basicDataManagere;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_outfragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Views must be bound before listeners are set and before the record query starts, because
        // the query callback touches relOutRecord.
        initView(view);
        initListener();
        queryOutRecord();
    }

    private void queryOutRecord() {
        Map<String, Object> params = new HashMap<>();
        // Only the encounter id is sent. The server picks the records for this encounter under the
        // getCustomerOutRecordP request name.
        params.put("encounterId", item.getEncounterId());
        RetrofitManager.getInstance().create(ApiService.class).queryOutRecord(HttpUtils.getRequestBody(params, "getCustomerOutRecordP")).enqueue(new CommonCallback<List<OutRecordBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<OutRecordBean>>>> call, List<OutRecordBean> data) {
                // Stored even when the list is empty. In that case relOutRecord is left as it is,
                // so the list cannot be opened.
                recordList = data;
                if (EmptyUtils.isNotEmpty(data)) {
                    relOutRecord.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed load only shows a toast, and recordList keeps its previous value.
                ToastUtil.show(msg);
            }
        });
    }

    private void initView(View view) {
        relOutRecord = view.findViewById(R.id.rel_out_record);
        tvOutTime = view.findViewById(R.id.tv_out_time);
        tvPlanBackTime = view.findViewById(R.id.tv_plan_back_time);
        tvOutReason = view.findViewById(R.id.tv_out_reason);
        etOutLocation = view.findViewById(R.id.et_out_location);
        tvOutContract = view.findViewById(R.id.et_out_contract);
        etOutContractTel = view.findViewById(R.id.et_out_contract_tel);
        ivSelectContract = view.findViewById(R.id.iv_select_contract);
        // Caps typed input at 11 characters. Text set in code, as in onActivityResult, may not be
        // limited by this filter.
        etOutContractTel.setMaxLength(11);
        btnOut = view.findViewById(R.id.btn_out);
        // Hides the checkout button entirely when the checkout module is configured as hidden. The
        // rest of the form stays usable.
        boolean b = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_WORKBENCH_CHECKOUT);
        btnOut.setVisibility(b ? View.GONE : View.VISIBLE);
        // Prefills the out time with the current moment, so the empty-time checks below only
        // trigger if this text is later cleared.
        tvOutTime.setText(TimeUtil.getDateHHmm(new Date().getTime()));
    }

    private void initListener() {
        ivSelectContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the customer detail to the contact import screen. The screen's name and
                // tel extras come back through onActivityResult.
                Intent i=new Intent(getActivity(), ImportContactActivity.class);
                i.putExtra("data",customerDetail);
                startActivityForResult(i,REQUEST_CONTRACT);
            }
        });
        tvOutTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The earliest selectable out time is the earlier of the encounter begin time and
                // seven days ago. For example, a begin time two days ago gives a start seven days
                // ago, while a begin time ten days ago is kept as is.
                long beginTime = item.getBeginTime();
                long sevendate = new Date().getTime() - 1000 * 60 * 60 * 24 * 7;//7天前
                if (sevendate < beginTime) {
                    beginTime = sevendate;
                }

                Calendar startCalendar=Calendar.getInstance();
                startCalendar.setTimeInMillis(beginTime);
                Calendar endCalendar=Calendar.getInstance();
                // The end bound is now, so an out time in the future cannot be picked.
                endCalendar.setTime(new Date());

                // The current text is passed so the picker can open on the time already shown.
                PickerUtilNew.getTime2(getActivity(), 3, tvOutTime.getText().toString(), startCalendar, endCalendar, new PickerUtilNew.CallBack() {
                    @Override
                    public void onSuccess(Map map) {
                        String year = (String) map.get("year");
                        String month = (String) map.get("month");
                        String day = (String) map.get("day");
                        String hour = (String) map.get("hour");
                        String minute = (String) map.get("minute");
                        // The picker's string parts are joined as year-month-day hour:minute, the
                        // same layout that tvPlanBackTime's listener parses back with
                        // TimeUtil.getTimesString2long.
                        tvOutTime.setText(MessageFormat.format("{0}-{1}-{2} {3}:{4}", year, month, day, hour, minute));
                    }
                });
            }
        });
        tvPlanBackTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectDate = tvOutTime.getText().toString();
                // A planned return date needs an out time as its lower bound.
                if (EmptyUtils.isEmpty(selectDate)) {
                    ToastUtil.show("请先选择外出时间");
                    return;
                }
                // The selected out time becomes the earliest selectable return day.
                long date = TimeUtil.getTimesString2long(selectDate);
                Calendar startCalendar=Calendar.getInstance();
                startCalendar.setTimeInMillis(date);
                Calendar endCalendar=Calendar.getInstance();
                // The end bound is three calendar months from today, not from the out time.
                // Calendar rolls the month over, so a zero-based month of 10 plus 3 becomes month
                // 1 of the next year.
                int year = endCalendar.get(Calendar.YEAR);
                int month = endCalendar.get(Calendar.MONTH);
                int day = endCalendar.get(Calendar.DATE);
                endCalendar.set(year,month+3,day);
                PickerUtilNew.getTime2(getActivity(), -1, tvPlanBackTime.getText().toString(), startCalendar, endCalendar, new PickerUtilNew.CallBack() {
                    @Override
                    public void onSuccess(Map map) {
                        String year = (String) map.get("year");
                        String month = (String) map.get("month");
                        String day = (String) map.get("day");
                        String hour = (String) map.get("hour");
                        String minute = (String) map.get("minute");
                        // Only year, month and day are kept, so the return value is a date without
                        // a time even though hour and minute are read.
                        tvPlanBackTime.setText(MessageFormat.format("{0}-{1}-{2}", year, month, day));
                    }
                });
            }
        });

        tvOutReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These fixed codes select the reason option list from the basic data service.
                HashMap<String, Object> params = new HashMap<>();
                params.put("objectCd", "LC102");
                params.put("categoryObjectCd", "LC102_00");
                params.put("categoryCd", "1");
                basicDataManagere.getData(params, new BasicDataManager.BasicDataCallBack() {
                    @Override
                    public void onSuccess(final List<BasicDataBean> list) {
                        // Names are added in the same order as list, so a picker index maps
                        // straight back to the matching BasicDataBean.
                        List<String> contentList = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            contentList.add(list.get(i).getName());
                        }

                        PickerUtilNew.getSinglePicker(getActivity(), contentList, tvOutReason.getText().toString(), new PickerUtilNew.CallBack() {
                            @Override
                            public void onSuccess(Map map) {
                                String content = (String) map.get("content");
                                // The index from the picker selects the bean whose code goes into
                                // outReasonCd, while the content string is only displayed.
                                int index = (int) map.get("index");
                                outReaon = content;
                                outReasonCd = list.get(index).getCode();
                                tvOutReason.setText(outReaon);
                            }
                        });
                    }
                });
            }
        });

        relOutRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The records travel as a JSON string extra, which OutRecordActivity parses back
                // into OutRecordBean objects.
                OutRecordActivity.startActivity(getActivity(),JSON.toJSONString(recordList));

            }
        });

        btnOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The out time is the only required field. Reason, destination, contact and return
                // date may be left empty.
                if (EmptyUtils.isEmpty(tvOutTime.getText().toString())) {
                    ToastUtil.show("请选择外出时间");
                    return;
                }

                // The phone number is optional, but when it is given it must pass
                // CheckUtil.isMobile.
                if (EmptyUtils.isNotEmpty(etOutContractTel.getText().toString()) && !CheckUtil.isMobile(etOutContractTel.getText().toString())) {
                    ToastUtil.show("联系电话请输入正确的手机号");
                    return;
                }

                // Fields are sent as displayed text, except the reason, which is sent as its code.
                // The out time keeps its year-month-day hour:minute text.
                Map<String, Object> params = new HashMap<>();
                params.put("encounterId", item.getEncounterId());
                params.put("outContact", tvOutContract.getText().toString());
                params.put("outContactTel", etOutContractTel.getText().toString());
                params.put("outFor", etOutLocation.getText().toString());
                params.put("outReason", outReasonCd);
                params.put("outTime", tvOutTime.getText().toString());
                // This is empty text when no return date was picked.
                params.put("returnDate", tvPlanBackTime.getText().toString());


                RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(params, "checkOutP")).enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map data) {
                        // Success requires an isSuccess value equal to Y, ignoring case. Any other
                        // value, or a missing key, counts as failure.
                        if (data.containsKey("isSuccess")) {
                            String isSuccess = (String) data.get("isSuccess");
                            if ("Y".equalsIgnoreCase(isSuccess)) {
                                ToastUtil.show("办理外出成功");
                                // getActivity returns null if the fragment was detached while the
                                // request ran, so finish is skipped in that case.
                                Activity activity = getActivity();
                                if (activity != null) {
                                    activity.finish();
                                }
                                // Tells subscribers on the refresh_manager_list tag to reload.
                                // This is posted whether or not the activity could be finished.
                                RxBus.get().post("refresh_manager_list", "");
                            } else {
                                if (data.containsKey("msg")) {
                                    String msg = (String) data.get("msg");
                                    if (EmptyUtils.isNotEmpty(msg)) {
                                        ToastUtil.show(msg);
                                    }
                                }
                            }
                        } else {
                            // A response with no isSuccess key is handled like a failure: the
                            // server msg is shown only if it is non-empty.
                            if (data.containsKey("msg")) {
                                String msg = (String) data.get("msg");
                                if (EmptyUtils.isNotEmpty(msg)) {
                                    ToastUtil.show(msg);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtil.show(msg);
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the contact request with non-null data fills the contact name
        // and phone. Other results leave the fields unchanged.
        if(requestCode==REQUEST_CONTRACT){
            if(resultCode== Activity.RESULT_OK){
                if(data!=null){
                    String name = data.getStringExtra("name");
                    String tel = data.getStringExtra("tel");
                    tvOutContract.setText(name);
                    etOutContractTel.setText(tel);
                }
            }
        }

    }
}
