/*
 * Collects a customer's check-in time, care level and bed, then submits a check-in request to the
 * server. onCreate reads the two beans packed by newInstance and borrows the host activity's
 * BasicDataManager. onViewCreated pre-fills the time and installs the click listeners. The bed
 * picker reports back through onActivityResult, which fills the location fields. The submit button
 * checks the three labels, builds one parameter map from those fields and the beans, and on a "Y"
 * reply finishes the host and posts "refresh_manager_list" on RxBus.
 */
package com.norretia.lcsa.lcsap.manager.customerdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.fragment.BaseFragment;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.BasicDataBean;
import com.norretia.lcsa.lcsap.bean.CustomerDetailBean;
import com.norretia.lcsa.lcsap.bean.ManagerListItemBean;
import com.norretia.lcsa.lcsap.manager.bedselect.BedSelectActivity;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.BasicDataManager;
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
 * 入住Fragment
 */
public class CheckInFragment extends BaseFragment {

    /**
     * These three labels also hold the form's state: the submit handler checks their text and
     * sends the time and care-level text to the server.
     */
    private TextView tvCheckInTime;
    private TextView tvNurseGrade;
    private TextView tvSelectBed;
    private Button btnCheckIn;

    /**
     * Both are restored from the arguments in onCreate and read later by the time picker and the
     * submit handler.
     */
    private CustomerDetailBean customerDetail;
    private ManagerListItemBean item;

    private ApiService apiService;
    /**
     * This is not created here; onCreate copies the host activity's instance, so care-level
     * lookups go through the same object the activity holds.
     */
    private BasicDataManager basicDataManagere;


    /**
     * Both beans go in as Serializable under "customerDetail" and "item", the keys onCreate reads
     * back. A fragment built without this factory has no arguments, so getArguments() returns null
     * and onCreate throws.
     */
    public static CheckInFragment newInstance(CustomerDetailBean customerDetail, ManagerListItemBean item) {
        CheckInFragment instance = new CheckInFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("customerDetail", customerDetail);
        bundle.putSerializable("item", item);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        customerDetail = (CustomerDetailBean) bundle.getSerializable("customerDetail");
        item = (ManagerListItemBean) bundle.getSerializable("item");

        //公共数据
        CustomerDetailActivity customerDetailActivity = (CustomerDetailActivity) Objects.requireNonNull(getActivity());
        // This only works inside CustomerDetailActivity: the cast above throws ClassCastException
        // under any other host, and requireNonNull throws if no activity is attached.
        basicDataManagere = customerDetailActivity.basicDataManagere;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_checkin, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        tvCheckInTime = view.findViewById(R.id.tv_checkin_time);
        tvNurseGrade = view.findViewById(R.id.tv_nurse_grade);
        tvSelectBed = view.findViewById(R.id.tv_select_bed);
        btnCheckIn = view.findViewById(R.id.btn_checkin);
        // Pre-filling the current time means the time check in the submit handler passes even if
        // the user never opens the time picker.
        tvCheckInTime.setText(TimeUtil.getDateHHmm(new Date().getTime()));

        // When the module configuration hides the button, the screen can still be filled in but
        // nothing can be submitted.
        boolean isNeedHide = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_WORKBENCH_CHECKIN);
        btnCheckIn.setVisibility(isNeedHide ? View.GONE : View.VISIBLE);
        initListener();
    }


    /**
     * The bed and location fields are set only by onActivityResult, and careLevelCd only by the
     * care-level picker. Each stays null until then and is put into the request unchanged.
     */
    private String careLevelCd;
    private String bedCd;
    private String bedNo;
    private String buildingCd;
    private String buildingNo;
    private String floorCd;
    private String floorNo;
    private String roomCd;
    private String roomNo;
    private boolean chummageFlag; //是否包房

    private void initListener() {
        tvCheckInTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The earliest selectable time is the later of six days ago (518,400,000 ms) and
                // stayBack, and the latest is now. If stayBack is two days ago, the window starts
                // two days ago; if it is ten days ago, the window starts six days ago.
                long stayBack = customerDetail.getStayBack();
                Calendar startDate = Calendar.getInstance();
                long begin = System.currentTimeMillis() - 6 * 24 * 60 * 60 * 1000L;
                Date endDate = new Date();
                startDate.setTimeInMillis(begin > stayBack ? begin : stayBack);
                Calendar endDateCal = Calendar.getInstance();
                endDateCal.setTime(endDate);

                // The current label text is passed as the picker's initial value, so reopening the
                // picker starts from the last choice.
                PickerUtilNew.getTime2(getActivity(), 3, tvCheckInTime.getText().toString(), startDate, endDateCal, new PickerUtilNew.CallBack() {
                    @Override
                    public void onSuccess(Map content) {
                        String year = (String) content.get("year");
                        String month = (String) content.get("month");
                        String day = (String) content.get("day");
                        String hour = (String) content.get("hour");
                        String minute = (String) content.get("minute");
                        // MessageFormat inserts String arguments unchanged, so zero-padding in the
                        // label depends entirely on the strings the picker returns.
                        tvCheckInTime.setText(MessageFormat.format("{0}-{1}-{2} {3}:{4}", year, month, day, hour, minute));
                    }
                });
            }
        });

        tvNurseGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are fixed query keys that select the care-level list from the basic-data
                // service.
                HashMap<String, Object> params = new HashMap<>();
                params.put("objectCd", "LC110");
                params.put("categoryObjectCd", "LC110_00");
                params.put("categoryCd", "1");
                basicDataManagere.getData(params, new BasicDataManager.BasicDataCallBack() {
                    @Override
                    public void onSuccess(final List<BasicDataBean> data) {
                        // Names are added in the same order as data, so the index the picker
                        // reports points straight back at the matching bean for its code.
                        List<String> strings = new ArrayList<>();
                        for (int i = 0; i < data.size(); i++) {
                            strings.add(data.get(i).getName());
                        }
                        PickerUtilNew.getSinglePicker(getActivity(), strings, tvNurseGrade.getText().toString(), new PickerUtilNew.CallBack() {
                            @Override
                            public void onSuccess(Map content) {
                                String text = (String) content.get("content");
                                // The index arrives boxed in the map and is unboxed here. The
                                // label and careLevelCd are updated together, so they stay in
                                // step.
                                int index = (int) content.get("index");
                                tvNurseGrade.setText(text);
                                careLevelCd = data.get(index).getCode();
                            }
                        });
                    }
                });
            }
        });

        tvSelectBed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BedSelectActivity.class);
                // The chosen bed comes back in onActivityResult under REQUEST_SELECTBED.
                startActivityForResult(intent, REQUEST_SELECTBED);
            }
        });

        btnCheckIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first empty label, so the user sees only one
                // toast per tap.
                if (EmptyUtils.isEmpty(tvCheckInTime.getText().toString())) {
                    ToastUtil.show("请选择入住时间");
                    return;
                }
                if (EmptyUtils.isEmpty(tvNurseGrade.getText().toString())) {
                    ToastUtil.show("请选择护理等级");
                    return;
                }
                if (EmptyUtils.isEmpty(tvSelectBed.getText().toString())) {
                    ToastUtil.show("请选择床位");
                    return;
                }

                // Location codes come from the bed picker's result, while the customer's identity
                // comes from both beans passed in at creation.
                final Map<String, Object> params = new HashMap<>();
                params.put("bedCd", bedCd);
                params.put("bedNo", bedNo);
                params.put("beginTime", tvCheckInTime.getText().toString());
                params.put("buildingCd", buildingCd);
                params.put("buildingNo", buildingNo);
                params.put("careLevelCd", careLevelCd);
                params.put("careLevelName", tvNurseGrade.getText().toString());
                // The flag is boxed to Boolean in the map, so it is serialized as a boolean rather
                // than a string.
                params.put("chummageFlag", chummageFlag); //boolean
                params.put("customerBirthday", customerDetail.getBirthdate());
                params.put("customerCd", item.getCustomerCd());
                params.put("customerName", customerDetail.getName());
                params.put("customerSexCd", item.getCustomerSexCd());
                params.put("residentCd", customerDetail.getResidentCd());
                params.put("floorCd", floorCd);
                params.put("floorNo", floorNo);
                params.put("roomCd", roomCd);
                params.put("roomNo", roomNo);

                // A new ApiService is created from RetrofitManager on every tap. HttpUtils wraps
                // the map into a request body under the name "checkInP".
                RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(params, "checkInP")).enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map data) {

                        // Only an "isSuccess" value equal to "Y", ignoring case, counts as
                        // success. Any other value, or a missing key, falls through to showing
                        // "msg" if it is present and non-empty; otherwise the reply is silently
                        // ignored.
                        if (data.containsKey("isSuccess")) {
                            String isSuccess = (String) data.get("isSuccess");
                            if ("Y".equalsIgnoreCase(isSuccess)) {
                                ToastUtil.show("办理入住成功");
                                // The reply can arrive after the fragment has detached, so
                                // finishing the host is skipped when there is no activity.
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                                // The refresh event is posted even when there was no activity to
                                // finish, so subscribers to this tag still reload their list.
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
                            if (data.containsKey("msg")) {
                                String msg = (String) data.get("msg");
                                if (EmptyUtils.isNotEmpty(msg)) {
                                    ToastUtil.show(msg);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String failureInfo) {
                        // The failure text from CommonCallback is shown as is, with no retry.
                        ToastUtil.show(failureInfo);
                    }
                });
            }
        });
    }

    /**
     * This request code lets onActivityResult tell the bed picker's result apart from any other.
     */
    private static final int REQUEST_SELECTBED = 1001;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result or a null intent leaves the previous bed selection and its label
        // unchanged.
        if (requestCode == REQUEST_SELECTBED) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    buildingNo = data.getStringExtra("buildingNo");
                    buildingCd = data.getStringExtra("buildingCd");
                    floorNo = data.getStringExtra("floorNo");
                    floorCd = data.getStringExtra("floorCd");
                    roomNo = data.getStringExtra("roomNo");
                    roomCd = data.getStringExtra("roomCd");
                    bedNo = data.getStringExtra("bedNo");
                    bedCd = data.getStringExtra("bedCd");
                    // If the picker omits the flag, it defaults to false and the plain label is
                    // used.
                    chummageFlag = data.getBooleanExtra("chummageFlag", false);
                    if (chummageFlag) {
                        // For example, buildingNo "3", roomNo "205" and bedNo "1" give "3#205-1".
                        // When chummageFlag is true, the bracketed suffix is appended.
                        tvSelectBed.setText(buildingNo + "#" + roomNo + "-" + bedNo + "（包房）");
                    } else {
                        tvSelectBed.setText(buildingNo + "#" + roomNo + "-" + bedNo);
                    }

                }
            }
        }
    }
}
