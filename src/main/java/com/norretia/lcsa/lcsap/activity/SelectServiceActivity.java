/*
 * Shows one promotion item passed in the intent under "promotionProjectBean": its name, three
 * numbered description lines, the amount to pay and the amount saved. Two buttons request the
 * item's function permissions and show either the web list or the mobile list in
 * ServicePlanDetailDialog. The submit button posts the order, with prices derived from the bean
 * and from the displayed total. On a non-null reply it opens ServiceOrderActivity with the
 * promotion id and the returned order id, then closes. The bean must be in the intent, because
 * initView reads it right away.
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
import com.norretia.lcsa.lcsap.bean.PowerDetailBean;
import com.norretia.lcsa.lcsap.bean.PromotionProjectBean;
import com.norretia.lcsa.lcsap.dialog.ServicePlanDetailDialog;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class SelectServiceActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title_name;
    private TextView tv_body;
    private TextView tv_sum;
    private RelativeLayout rl_bottom;
    private TextView tv_money_all;
    private TextView tv_discount_price;
    private TextView tv_submit_order;
    private TextView tv_h5_power;
    private TextView tv_mobile_power;
    private LinearLayout ll_price_start;
    private PromotionProjectBean promotionProjectBean;
    /**
     * Numbered description text built in initView; it is kept so that submitOrderInfo sends as des
     * the same text the user saw.
     */
    private String body;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_service);
        setTitle("选择服务");
        promotionProjectBean = (PromotionProjectBean) getIntent().getSerializableExtra("promotionProjectBean");
        initView();
        initListener();
    }

    private void initView() {
        tv_title_name = findViewById(R.id.tv_title_name);
        tv_body = findViewById(R.id.tv_body);
        tv_sum = findViewById(R.id.tv_sum);
        rl_bottom = findViewById(R.id.rl_bottom);
        tv_money_all = findViewById(R.id.tv_money_all);
        tv_discount_price = findViewById(R.id.tv_discount_price);
        tv_submit_order = findViewById(R.id.tv_submit_order);
        tv_h5_power = findViewById(R.id.tv_h5_power);
        tv_mobile_power = findViewById(R.id.tv_mobile_power);
        ll_price_start = findViewById(R.id.ll_price_start);
        tv_title_name.setText(promotionProjectBean.getName());
        body = "1、" + promotionProjectBean.getDescription1() + "\n" +
                "2、" + promotionProjectBean.getDescription2() + "\n" +
                "3、" + promotionProjectBean.getDescription3();
        tv_body.setText(body);
        // Discount is the percentage of the price that is paid: a price of 200 with a discount of
        // 80 shows ¥160.00 to pay and 40.00 saved, both rounded to two decimals by this pattern.
        DecimalFormat df = new DecimalFormat("#0.00");
        ll_price_start.setVisibility(View.GONE);
        tv_money_all.setText("¥" + df.format(promotionProjectBean.getPrice() * promotionProjectBean.getDiscount() / 100.0));
        String str = df.format(promotionProjectBean.getPrice() * (100.0 - promotionProjectBean.getDiscount()) / 100.0);
        if (str.indexOf(".") == 0) {
            tv_discount_price.setText("优惠" + "0.00" + "元");
        } else {
            tv_discount_price.setText("优惠" + str + "元");
        }
    }

    private void initListener() {
        tv_h5_power.setOnClickListener(this);
        tv_mobile_power.setOnClickListener(this);
        tv_submit_order.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Button ids map to a permission type, 1 for the web list and 2 for the mobile list; the
        // submit button sends the order.
        if (id == R.id.tv_h5_power) {
            getPowerData(1);
        } else if (id == R.id.tv_mobile_power) {
            getPowerData(2);
        } else if (id == R.id.tv_submit_order) {
            submitOrderInfo();
        }
    }

    /**
     * 获取权限详情
     */
    private void getPowerData(final int type) {
        // Asks for the function list of the bean's function group under the current session token;
        // the response carries separate web and mobile lists.
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionId", TokenManager.getToken());
        params.put("domainCd", "06");
        params.put("code", promotionProjectBean.getFuctionGroupCd());
        String apiKey = "getFunctionListP";
        RetrofitManager.getInstance().create(ApiService.class).
                getServicePlanPowerDetailList(HttpUtils.getRequestBody(params, apiKey))
                .enqueue(new CommonCallback<PowerDetailBean>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<PowerDetailBean>>> call, PowerDetailBean powerDetailBean) {
                        HashMap<String, String> dataMap = new HashMap<>();
                        List<PowerDetailBean.FunctionListPcBean> list ;
                        String name;
                        // Type 1 takes the web list, and any other value takes the mobile list.
                        if (type == 1) {
                            list = powerDetailBean.getAbleFunctionListPc();
                            name = "泰照护网页端";
                        } else {
                            list = powerDetailBean.getAbleFunctionListApp();
                            name = "泰照护机构版移动端";
                        }
                        // Every returned function is flagged selected before the list is handed to
                        // the dialog.
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).setSelected(true);
                            dataMap.put(list.get(i).getCode(), list.get(i).getName());
                        }
                        ServicePlanDetailDialog dialog = new ServicePlanDetailDialog(SelectServiceActivity.this, name, list);
                        dialog.show();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                });

    }

    /**
     * 提交订单
     */
    private void submitOrderInfo() {
        // Order fields mix strings and numbers in one map, and the product amount is fixed at one
        // unit.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("productAmount", "1");
        params.put("totalAmount", String.valueOf(promotionProjectBean.getPrice()));
        // The paid amount is taken from the displayed text with the ¥ sign removed, so it is the
        // two-decimal value the user saw, for example "160.00"; initView must have run first.
        params.put("realToalAmount", tv_money_all.getText().toString().replace("¥", ""));
        params.put("discount", promotionProjectBean.getDiscount());
        // This value, unlike the displayed savings, is not rounded: a price of 199.99 with a
        // discount of 85 sends about 29.9985, while 30.00 is shown.
        params.put("couponsValue", promotionProjectBean.getPrice() * (100.0 - promotionProjectBean.getDiscount()) / 100.0);
        params.put("typeCd", promotionProjectBean.getTypeCd());
        params.put("typeName", promotionProjectBean.getName());
        params.put("validityYears", promotionProjectBean.getValidityMonths());
        params.put("price", promotionProjectBean.getPrice());
        params.put("initialSetupFee", "");
        params.put("des", body);
        params.put("domainCd", "06");
        params.put("code", promotionProjectBean.getFuctionGroupCd());
        params.put("promoteItemId", promotionProjectBean.getId());

        String apiKey = "submitOrderP";
        RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(params, apiKey))
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map body) {
                        // Only a non-null result moves on. orderId is read as a String and is null
                        // if the key is absent; it is passed to the order screen with the
                        // promotion id before this screen closes.
                        if (body != null) {
                            String isSuccess = (String) body.get("isSuccess");
                            String orderId = (String) body.get("orderId");
                            Intent intent = new Intent(SelectServiceActivity.this, ServiceOrderActivity.class);
                            intent.putExtra("id", promotionProjectBean.getId());
                            intent.putExtra("orderId", orderId);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        ToastUtil.show(errorMsg);
                    }
                });
    }

}
