/*
 * Shows the latest out record for a customer encounter and lets staff record the return.
 * newInstance packs the customer detail and list item into the arguments. onCreate reads them and
 * starts queryOutRecord immediately, but the views are bound later, in onViewCreated. The query
 * callback fills the rows through setData from the first record. A chronometer acts as a live
 * clock of the current time. The return button posts handleReturnP for the same encounter id.
 */
package com.norretia.lcsa.lcsap.manager.customerdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.fragment.BaseFragment;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.CustomerDetailBean;
import com.norretia.lcsa.lcsap.bean.ManagerListItemBean;
import com.norretia.lcsa.lcsap.bean.OutRecordBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ModuleManager;
import com.norretia.lcsa.lcsap.util.PhoneUtil;
import com.norretia.lcsa.lcsap.util.TimeUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class BackFragment extends BaseFragment {
    private CustomerDetailBean customerDetail;
    /**
     * Supplies the encounterId for both the out-record query and the return request.
     */
    private ManagerListItemBean item;
    private TextView tvOutRecordDetail;
    private Chronometer tvBackTime;
    private TextView tvOutTime;
    private TextView tvPlanBackTime;
    private RelativeLayout relPlanBackTime;
    private RelativeLayout relOutTime;
    private RelativeLayout relOutReason;
    private TextView tvOutReason;
    private RelativeLayout relOutLocation;
    private TextView outLocation;
    private RelativeLayout relOutContract;
    private TextView tvOutContract;
    private RelativeLayout relOutContractTel;
    private TextView tvOutContractTel;
    private Button btnBack;
    /**
     * The whole list from the query, handed to the record detail screen as JSON. It is null until
     * the query succeeds.
     */
    private List<OutRecordBean> recordList;
    /**
     * The first element of recordList, whose fields are the ones displayed.
     */
    private OutRecordBean newestRecord;
    private LinearLayout llOutRecord;


    /**
     * Both beans go into the arguments bundle as Serializable, so they come back with the fragment
     * when the system recreates it.
     */
    public static BackFragment newInstance(CustomerDetailBean customerDetail, ManagerListItemBean item) {
        BackFragment backFragment = new BackFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("customerDetail", customerDetail);
        bundle.putSerializable("item", item);
        backFragment.setArguments(bundle);
        return backFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Assumes the fragment was created through newInstance, since the arguments are read
        // without a null check.
        customerDetail = (CustomerDetailBean) arguments.getSerializable("customerDetail");
        item = (ManagerListItemBean) arguments.getSerializable("item");
        // The request starts before onCreateView runs. Its success callback relies on initView
        // having bound llOutRecord and the row views by the time a reply arrives.
        queryOutRecord();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_back, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initView(view);
        initListener();
    }

    private void initView(View view) {
        llOutRecord = view.findViewById(R.id.ll_out_record);
        relOutTime = view.findViewById(R.id.rel_out_time);
        relPlanBackTime = view.findViewById(R.id.rel_plan_back_time);
        relOutReason = view.findViewById(R.id.rel_out_reason);
        relOutLocation = view.findViewById(R.id.rel_out_location);
        relOutContract = view.findViewById(R.id.rel_out_contract);
        relOutContractTel = view.findViewById(R.id.rel_out_contract_tel);
        tvOutRecordDetail = view.findViewById(R.id.tv_out_record_detail);
        tvOutTime = view.findViewById(R.id.tv_out_time);
        tvPlanBackTime = view.findViewById(R.id.tv_plan_back_time);
        tvOutReason = view.findViewById(R.id.tv_out_reason);
        outLocation = view.findViewById(R.id.tv_out_location);
        tvOutContract = view.findViewById(R.id.tv_out_contract);
        tvOutContractTel = view.findViewById(R.id.tv_out_contract_tel);
        tvBackTime = view.findViewById(R.id.tv_back_time);
        btnBack = view.findViewById(R.id.btn_back);
        // When the return module is configured as hidden, the button is set to GONE and its click
        // handler cannot be reached.
        boolean hide = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_WORKBENCH_RETURN);
        btnBack.setVisibility(hide ? View.GONE : View.VISIBLE);
        // The base only affects the elapsed-time display, which the tick listener below
        // overwrites.
        tvBackTime.setBase(new Date().getTime());
        tvBackTime.setFormat("yyyy-MM-dd HH:mm");
        tvBackTime.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                String date = TimeUtil.getDateHHmm(new Date().getTime());
                tvBackTime.setText(date);
            }
        });
        tvBackTime.start();
    }

    private void initListener() {
        tvOutRecordDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the full list, not just the newest record, serialized as a JSON string.
                OutRecordActivity.startActivity(getActivity(), JSON.toJSONString(recordList));
            }
        });
        tvOutContractTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the number currently shown in the row. The row is only visible when
                // setData found a non-empty contact phone.
                PhoneUtil.callWithDialog(getActivity(), tvOutContractTel.getText().toString(), null);
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> params = new HashMap<>();
                // The return is keyed by the same encounter id as the out-record query.
                params.put("encounterId", item.getEncounterId());
                RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(params, "handleReturnP"))
                        .enqueue(new CommonCallback<Map>() {
                            @Override
                            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map map) {
                                // On success this closes the hosting activity, if still attached,
                                // and posts a list refresh. On a non-success reply, a server "msg" is shown only
                                // when it is present and non-empty; otherwise nothing is shown.
                                if ("Y".equalsIgnoreCase((String) map.get("isSuccess"))) {
                                    ToastUtil.show("办理返回成功");
                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }
                                    RxBus.get().post("refresh_manager_list", "");
                                } else if (map.containsKey("msg")) {
                                    String msg = (String) map.get("msg");
                                    if (EmptyUtils.isNotEmpty(msg)) {
                                        ToastUtil.show(msg);
                                    }
                                }

                            }

                            @Override
                            public void onFailure(String msg) {
                                // Failure messages from CommonCallback are shown as they are.
                                ToastUtil.show(msg);
                            }
                        });
            }
        });
    }

    private void queryOutRecord() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("encounterId", item.getEncounterId());
        RetrofitManager.getInstance().create(ApiService.class).queryOutRecord(HttpUtils.getRequestBody(params, "getCustomerOutRecordP"))
                .enqueue(new CommonCallback<List<OutRecordBean>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<List<OutRecordBean>>>> call, List<OutRecordBean> list) {
                        // Stored even when empty, so the detail screen receives exactly what the
                        // reply contained.
                        recordList = list;
                        // With no records, the out-record block is never made visible here, so it
                        // keeps the visibility set in the layout.
                        if (EmptyUtils.isNotEmpty(list)) {
                            llOutRecord.setVisibility(View.VISIBLE);
                            // No sorting is done here. Element 0 of the reply is treated as the
                            // newest record.
                            newestRecord = list.get(0);
                            setData(newestRecord);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtil.show(msg);
                    }
                });

    }

    /**
     * Each row is shown only when its value is present and hidden otherwise. Calling this again
     * with another record therefore leaves no rows from the earlier one.
     */
    private void setData(OutRecordBean out) {
        if (EmptyUtils.isNotEmpty(out.getOutTime())) {
            relOutTime.setVisibility(View.VISIBLE);
            tvOutTime.setText(TimeUtil.getDateHHmm(out.getOutTime()));
        } else {
            relOutTime.setVisibility(View.GONE);
        }
        // The planned return time is numeric, and 0 means unset. It is formatted with
        // TimeUtil.getDate, while the out time uses getDateHHmm.
        if (out.getPlanReturnTime() != 0) {
            relPlanBackTime.setVisibility(View.VISIBLE);
            tvPlanBackTime.setText(TimeUtil.getDate(out.getPlanReturnTime()));
        } else {
            relPlanBackTime.setVisibility(View.GONE);
        }
        if (EmptyUtils.isNotEmpty(out.getOutReason())) {
            relOutReason.setVisibility(View.VISIBLE);
            tvOutReason.setText(out.getOutReason());
        } else {
            relOutReason.setVisibility(View.GONE);
        }
        if (EmptyUtils.isNotEmpty(out.getOutAddress())) {
            relOutLocation.setVisibility(View.VISIBLE);
            outLocation.setText(out.getOutAddress());
        } else {
            relOutLocation.setVisibility(View.GONE);
        }
        if (EmptyUtils.isNotEmpty(out.getOutContact())) {
            relOutContract.setVisibility(View.VISIBLE);
            tvOutContract.setText(out.getOutContact());
        } else {
            relOutContract.setVisibility(View.GONE);
        }
        if (EmptyUtils.isNotEmpty(out.getOutContactTel())) {
            relOutContractTel.setVisibility(View.VISIBLE);
            tvOutContractTel.setText(out.getOutContactTel());
        } else {
            relOutContractTel.setVisibility(View.GONE);
        }
    }
}
