/*
 * Shows an order confirmation built from two parallel requests. The "orderId" extra drives
 * getOrgInfo, which fills the organization, plan, payment and order fields. The "id" extra drives
 * getDetails, which only stores the package details. The two power buttons need those stored
 * details to request the web or mobile function list and show it in a dialog. The order of the two
 * replies is not fixed, and a power click made before getDetails succeeds does nothing. Submitting
 * sends no request: it opens the success page and closes this screen.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.TokenManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.OrderDetailWaitPayAdapter;
import com.norretia.lcsa.lcsap.bean.OrderListDetailBean;
import com.norretia.lcsa.lcsap.bean.PowerDetailBean;
import com.norretia.lcsa.lcsap.bean.ServiceMarketDetailsBean;
import com.norretia.lcsa.lcsap.dialog.ServicePlanDetailDialog;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * 确认订单
 */
public class ServiceOrderActivity extends BaseActivity {

    private LinearLayout ll_title;
    private RelativeLayout rl_money;
    private LinearLayout ll_pay_des;
    private TextView tv_organization_name;
    private TextView tv_organization_address;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_plan_name;
    private TextView tv_time_money;
    private TextView tv_body;
    private TextView tv_order_id;
    private TextView tv_order_time;
    private TextView tv_money_order;
    private TextView tv_company_name;
    private TextView tv_bank_account;
    private TextView tv_open_bank;
    private OrderDetailWaitPayAdapter waitPayAdapter;
    /**
     * Package id from the "id" extra, sent to getPromotionProjectDetailsP.
     */
    private String id;//套餐id
    /**
     * Stays null until getDetails succeeds with a non-null bean; getPowerData checks it.
     */
    private ServiceMarketDetailsBean detailsBean;
    private OrderListDetailBean orderListDetailBean;
    /**
     * Order id from the "orderId" extra, sent with the session token to getOrderDetailsP.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_order);
        setTitle("确认订单");
        id = getIntent().getStringExtra("id");
        orderId = getIntent().getStringExtra("orderId");

        initView();
        initdata();
    }

    private void initView() {
        ll_title = findViewById(R.id.ll_title);
        // The title row, money row and payment description are hidden up front and never shown
        // again here.
        ll_title.setVisibility(View.GONE);
        tv_organization_name = findViewById(R.id.tv_organization_name);
        tv_organization_address = findViewById(R.id.tv_organization_address);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_plan_name = findViewById(R.id.tv_plan_name);
        tv_time_money = findViewById(R.id.tv_time_money);
        tv_body = findViewById(R.id.tv_body);
        tv_order_id = findViewById(R.id.tv_order_id);
        tv_order_time = findViewById(R.id.tv_order_time);
        tv_money_order = findViewById(R.id.tv_money_order);
        rl_money = findViewById(R.id.rl_money);
        ll_pay_des = findViewById(R.id.ll_pay_des);
        ll_pay_des.setVisibility(View.GONE);
        rl_money.setVisibility(View.GONE);
        tv_company_name = findViewById(R.id.tv_company_name);
        tv_bank_account = findViewById(R.id.tv_bank_account);
        tv_open_bank = findViewById(R.id.tv_open_bank);

        TextView tv_h5_power = findViewById(R.id.tv_h5_power);
        tv_h5_power.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPowerData(1);
            }
        });
        TextView tv_mobile_power = findViewById(R.id.tv_mobile_power);
        tv_mobile_power.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPowerData(2);
            }
        });

        TextView tv_submit = findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });

    }

    /**
     * 提交订单申请
     */
    private void submitOrder() {
        // Goes straight to the success page; finish removes this screen so Back does not return to
        // it.
        Intent intent = new Intent(this, ServicePlanSuccessActivity.class);
        startActivity(intent);
        finish();
    }

    private void initdata() {
        getOrgInfo();
        getDetails();
    }

    private void getOrgInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionId", TokenManager.getToken());
        params.put("orderId", orderId);
        RetrofitManager.getInstance().create(ApiService.class)
                .getOrderDetail(HttpUtils.getRequestBody(params, "getOrderDetailsP"))
                .enqueue(new CommonCallback<OrderListDetailBean>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<OrderListDetailBean>>> call, OrderListDetailBean orderListDetailBean) {
                        ServiceOrderActivity.this.orderListDetailBean = orderListDetailBean;
                        //机构信息
                        tv_organization_name.setText(orderListDetailBean.getOrgName());
                        tv_organization_address.setText(orderListDetailBean.getAddress());
                        tv_name.setText(orderListDetailBean.getContactPersonName());
                        tv_phone.setText(orderListDetailBean.getContactPhone());
                        //方案信息
                        tv_plan_name.setText(orderListDetailBean.getTypeName());
                        // With validity 12 and price 1200 the line reads "12月/¥1200.00"; a price
                        // of 0.5 is shown as "0.50".
                        DecimalFormat df = new DecimalFormat("#0.00");
                        tv_time_money.setText(orderListDetailBean.getValidityYears() + "月" + "/¥" + df.format(orderListDetailBean.getPrice()));
                        tv_body.setText(orderListDetailBean.getDes());
                        //付款信息
                        tv_company_name.setText(orderListDetailBean.getAccountName());
                        tv_bank_account.setText(orderListDetailBean.getAccountCode());
                        tv_open_bank.setText(orderListDetailBean.getBankName());

                        tv_order_id.setText(orderListDetailBean.getNo());
                        tv_order_time.setText(orderListDetailBean.getCreatedTime());
                        // The real total is formatted with the same two-decimal pattern, e.g. 99
                        // gives "¥99.00".
                        tv_money_order.setText("¥" + df.format(orderListDetailBean.getRealToalAmount()));

                    }

                    @Override
                    public void onFailure(String s) {
                        ToastUtil.show(s);
                    }
                });

    }


    /**
     * 获取套餐数据
     */
    private void getDetails() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", id);
        RequestBody body = HttpUtils.getRequestBody(paramsMap, "getPromotionProjectDetailsP");
        RetrofitManager.getInstance().create(ApiService.class)
                .getServiceDetails(body)
                .enqueue(new CommonCallback<ServiceMarketDetailsBean>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<ServiceMarketDetailsBean>>> call, ServiceMarketDetailsBean bean) {
                        // A null body leaves detailsBean as it was, so the power buttons keep
                        // doing nothing.
                        if (bean != null) {
                            detailsBean = bean;
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtil.show(msg);
                    }
                });
    }

    /**
     * type 1 网页端  2 移动端
     */
    private void getPowerData(final int type) {
        // Clicks made before the package details arrive, or after that request failed, are dropped
        // silently.
        if (detailsBean == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionId", TokenManager.getToken());
        params.put("domainCd", "06");
        // The function-group code from the package details picks which function list the server
        // returns.
        params.put("code", detailsBean.getFuctionGroupCd());
        RetrofitManager.getInstance().create(ApiService.class)
                .getServicePlanPowerDetailList(HttpUtils.getRequestBody(params, "getFunctionListP"))
                .enqueue(new CommonCallback<PowerDetailBean>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<PowerDetailBean>>> call, PowerDetailBean powerDetailBeans) {
                        HashMap<String, String> map = new HashMap<>();
                        List<PowerDetailBean.FunctionListPcBean> functionListPcBeans;
                        String title;
                        // Type 1 takes the PC function list; any other value takes the app list.
                        if (type == 1) {
                            functionListPcBeans = powerDetailBeans.getAbleFunctionListPc();
                            title = "泰照护网页端";
                        } else {
                            functionListPcBeans = powerDetailBeans.getAbleFunctionListApp();
                            title = "泰照护机构版移动端";
                        }
                        for (int i = 0; i < functionListPcBeans.size(); i++) {
                            // Every function is marked selected before the dialog receives the
                            // list.
                            functionListPcBeans.get(i).setSelected(true);
                            map.put(functionListPcBeans.get(i).getCode(), functionListPcBeans.get(i).getName());
                        }
                        ServicePlanDetailDialog dialog = new ServicePlanDetailDialog(ServiceOrderActivity.this, title, functionListPcBeans);
                        dialog.show();
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtil.show(msg);
                    }
                });
    }
}
