/*
 * Shows the yearly price options of a service plan passed in as the "bean" extra, lets the user
 * pick one, and places an order for it. initView builds a three-column grid with the first option
 * preselected. The click listener keeps currentPosition and each option's selected flag in step,
 * then setData recomputes the setup fee, total, discount and orderAllMoney. The submit button
 * calls checkOrderInfo, whose server status either asks for confirmation, shows a message and
 * closes the page, or goes straight to submitOrderInfo, which opens SubmitOrderActivity with the
 * returned order id. Both permission buttons use getFunctionList, which merges enabled and
 * unavailable functions into one dialog list.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.androidbase.utils.TokenManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.bean.PowerDetailBean;
import com.norretia.lcsa.lcsap.bean.ServicePlanDetailBean;
import com.norretia.lcsa.lcsap.dialog.ServicePlanDetailDialog;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.FormatUtil;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ToastUtil;
import com.norretia.lcsa.lcsap.widget.decoration.GridSpacingItemDecoration;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 服务选择页面
 */
public class OrderServiceActivity extends BaseActivity {

    /**
     * Created only when the plan has at least one price option; onCreate treats a null adapter as
     * "nothing to select" and skips listeners and totals.
     */
    private BaseQuickAdapter<ServicePlanDetailBean.MetProYearListBean, BaseViewHolder> adapter;
    //权限详情接口
    private static final int FUNCTION_WEB_LIST = 54;
    /**
     * Both constants are only compared against the type argument in getFunctionList to pick the PC
     * or app lists; neither value is put into the request.
     */
    private static final int FUNCTION_APP_LIST = 56;
    private ServicePlanDetailBean bean;

    /**
     * These views are looked up only inside the non-empty branch of initView, so they stay null
     * when the plan has no options.
     */
    private LinearLayout ll_price_start;
    private TextView tv_price_start;
    private TextView tv_discount_price;
    private TextView tv_money_all;
    private TextView tv_h5_power;
    private TextView tv_mobile_power;
    private TextView tv_submit_order;

    /**
     * Index into getMetProYearList of the selected option; starts at 0 to match the item initView
     * preselects, and every price calculation and order field reads this index.
     */
    private int currentPosition = 0;

    /**
     * Original price plus any setup fee of the selected option, set by setData and sent as
     * totalAmount; it is null until setData has run.
     */
    private BigDecimal orderAllMoney;//订单总金额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_service);
        setTitle("选择服务");
        bean = (ServicePlanDetailBean) getIntent().getSerializableExtra("bean");
        initView();
        // initListener and setData dereference the adapter and the price views, which exist only
        // when initView found options, so both are skipped otherwise.
        if (adapter != null) {
            initListener();
            setData();
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title_name)).setText(bean.getTypeName());
        ((TextView) findViewById(R.id.tv_body)).setText(bean.getDes());
        // Options, grid and price views are set up only when the list is non-empty.
        if(EmptyUtils.isNotEmpty(bean) && bean.getMetProYearList() != null && bean.getMetProYearList().size() != 0){
            //默认选中第一项
            bean.getMetProYearList().get(0).setSelected(true);
            RecyclerView recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
            //每行显示3个收费项目
            recycler_view.setLayoutManager(new GridLayoutManager(mContext,3));
            //设置item之间的间隔
            int spacingInPixels = DensityUtil.dip2px(15);
            // Three columns, matching the span count of the GridLayoutManager above, with 15dp
            // converted to pixels as the gap.
            recycler_view.addItemDecoration(new GridSpacingItemDecoration(3,spacingInPixels,false));
            adapter = new BaseQuickAdapter<ServicePlanDetailBean.MetProYearListBean,BaseViewHolder>(R.layout.item_service_type,bean.getMetProYearList()) {
                @Override
                protected void convert(BaseViewHolder helper, ServicePlanDetailBean.MetProYearListBean item){
                    // Duration text is the number and its unit joined with no separator.
                    helper.setText(R.id.tv_time,item.getValidityYears() + item.getValidityUnit());
                    // This field shows the final (discounted) price, while tv_discount below shows
                    // the original price struck through.
                    helper.setText(R.id.tv_money_old, FormatUtil.getTwoDecimalPlaces(item.getFinalPrice()));
                    // A discount of exactly 100 hides the badge; any other value shows it.
                    helper.setVisible(R.id.tv_discount_year,item.getDiscount() != 100);
                    String str = String.valueOf(item.getDiscount());
                    // A discount whose text ends in "0" is cut to its first character, so "80"
                    // becomes 限时8折, while "85" stays 限时85折.
                    helper.setText(R.id.tv_discount_year, String.format("限时%s折", !TextUtils.isEmpty(str) && str.endsWith("0") ? str.substring(0, 1) : str));
                    TextView tv_discount = (TextView) helper.getView(R.id.tv_discount);
                    tv_discount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tv_discount.setText(FormatUtil.getTwoDecimalPlaces(item.getPrice()));
                    // The selected flag on the container drives the highlighted look of the chosen
                    // option.
                    helper.getView(R.id.ll_year).setSelected(item.isSelected());
                }
            };
            recycler_view.setAdapter(adapter);

            ll_price_start = (LinearLayout) findViewById(R.id.ll_price_start);
            tv_price_start = (TextView) findViewById(R.id.tv_price_start);
            tv_discount_price = (TextView) findViewById(R.id.tv_discount_price);
            tv_money_all = (TextView) findViewById(R.id.tv_money_all);
            tv_h5_power = (TextView) findViewById(R.id.tv_h5_power);
            tv_mobile_power = (TextView) findViewById(R.id.tv_mobile_power);
            tv_submit_order = (TextView) findViewById(R.id.tv_submit_order);
        }
    }

    private void initListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<ServicePlanDetailBean.MetProYearListBean> data = bean.getMetProYearList();
                if (data != null && data.size() > 0){
                    //如果是已经选中的，不响应点击事件
                    if (data.get(position).isSelected()){
                        return;
                    }
                    currentPosition = position;

                    // Clearing every other flag keeps exactly one option selected, the one at
                    // currentPosition.
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).setSelected(i == position);
                    }
                    // Full refresh because the previously selected item must also be redrawn as
                    // unselected.
                    adapter.notifyDataSetChanged();
                    // Totals are recomputed after currentPosition has been updated, since setData
                    // reads it.
                    setData();
                }
            }
        });

        tv_h5_power.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFunctionList(FUNCTION_WEB_LIST);
            }
        });

        tv_mobile_power.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFunctionList(FUNCTION_APP_LIST);
            }
        });

        tv_submit_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击提交订单按钮，需要先请求校验的接口
                checkOrderInfo();
            }
        });
    }

    /**
     * Fills the price summary from the option at currentPosition. With price 1000, final price 800
     * and setup fee 200, the shown total uses 800+200=1000, orderAllMoney is 1000+200=1200, and
     * the discount line shows 1000-800=200.
     */
    private void setData() {
        DecimalFormat df = new DecimalFormat("#.00");
        //isInitialSetupFee  1:有初装费
        if (bean.getMetProYearList().get(currentPosition).getIsInitialSetupFee() == 1){
            ll_price_start.setVisibility(View.VISIBLE);
            tv_price_start.setText("¥" + FormatUtil.getTwoDecimalPlaces(bean.getMetProYearList().get(currentPosition).getInitialSetupFee()));
            tv_money_all.setText("¥"+ FormatUtil.getTwoDecimalPlaces(bean.getMetProYearList().get(currentPosition).getFinalPrice().add(bean.getMetProYearList().get(currentPosition).getInitialSetupFee())));
            // The order amount uses the original price, not the final price shown in the total
            // above.
            orderAllMoney = bean.getMetProYearList().get(currentPosition).getPrice().add(bean.getMetProYearList().get(currentPosition).getInitialSetupFee());
        }else{
            // This text is later stripped of ¥ and sent as initialSetupFee, so the no-fee case
            // submits "0.00".
            tv_price_start.setText("¥0.00");
            tv_money_all.setText("¥"+FormatUtil.getTwoDecimalPlaces(bean.getMetProYearList().get(currentPosition).getFinalPrice()));
            orderAllMoney = bean.getMetProYearList().get(currentPosition).getPrice();
        }
        tv_discount_price.setText("优惠" + FormatUtil.getTwoDecimalPlaces(bean.getMetProYearList().get(currentPosition).getPrice().subtract(bean.getMetProYearList().get(currentPosition).getFinalPrice())) +"元");
    }

    /**
     * 权限详情接口
     */
    private void getFunctionList(int type){
        HashMap<String,Object> map = new HashMap<>();
        map.put("sessionId", TokenManager.getToken());
        map.put("domainCd",bean.getDomainCd());
        map.put("code",bean.getCode());
        RetrofitManager.getInstance().create(ApiService.class).getServicePlanPowerDetailList(HttpUtils.getRequestBody(map,"getFunctionListP")).enqueue(new CommonCallback<PowerDetailBean>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<PowerDetailBean>>> call, PowerDetailBean list) {
                List<PowerDetailBean.FunctionListPcBean> ableFunctionList;
                List<PowerDetailBean.FunctionListPcBean> allFunctionList;
                String title;
                // Maps the code of each enabled function to its name, used below to find functions
                // that are not enabled.
                Map<String,String> palteMap = new HashMap<>();
                if(type == FUNCTION_WEB_LIST){
                    ableFunctionList = list.getAbleFunctionListPc();
                    allFunctionList = list.getAllFunctionListPc();
                    title = "泰照护网页端";
                }else {
                    ableFunctionList = list.getAbleFunctionListApp();
                    allFunctionList = list.getAllFunctionListApp();
                    title = "泰照护机构版移动端";
                }
                // An empty list replaces null so that unavailable functions can still be appended
                // below.
                if (ableFunctionList == null) {
                    ableFunctionList = new ArrayList<>();
                }
                //先把能请求的权限用map放起来
                if(ableFunctionList != null && ableFunctionList.size()>0){
                    for (int i = 0; i <ableFunctionList.size() ; i++) {
                        // Enabled functions are flagged selected so the dialog can tell them from
                        // the unavailable ones added later.
                        ableFunctionList.get(i).setSelected(true);
                        palteMap.put(ableFunctionList.get(i).getCode(),ableFunctionList.get(i).getName());
                    }
                }
                //因为allFunctionList里面包含所有权限，需要做筛选
                if(allFunctionList != null && allFunctionList.size()>0){
                    for (int i = 0; i <allFunctionList.size() ; i++) {
                        //再从所有权限list里面去判断，筛选出列表里面未开放的权限
                        if(EmptyUtils.isEmpty(palteMap.get(allFunctionList.get(i).getCode()))){
                            allFunctionList.get(i).setSelected(false);
                            ableFunctionList.add(allFunctionList.get(i));
                        }
                    }
                }
                // The dialog receives the merged list; the enabled list object itself has been
                // extended in place.
                ServicePlanDetailDialog dialog = new ServicePlanDetailDialog(OrderServiceActivity.this,title,ableFunctionList);
                dialog.show();
            }

            @Override
            public void onFailure(String response) {
                ToastUtil.show(response);
            }
        });
    }

    /**
     * 提交订单前校验接口
     */
    private void checkOrderInfo() {
        HashMap<String,Object> map = new HashMap<>();
        // Organization code and name come from the stored user info, falling back to empty strings
        // when absent.
        String orgCd = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("orgcd", "");
        String orgName = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("userOrgName", "");
        map.put("orgCd",orgCd);
        map.put("orgName",orgName);
        map.put("productAmount",1);
        map.put("totalAmount",String.valueOf(orderAllMoney));//订单总金额
        map.put("realToalAmount",tv_money_all.getText().toString().replace("¥",""));//实付总金额
        map.put("discount",bean.getMetProYearList().get(currentPosition).getDiscount());
        // The coupon value is the original price minus the final price of the selected option, the
        // same difference setData displays.
        map.put("couponsValue",bean.getMetProYearList().get(currentPosition).getPrice().subtract(bean.getMetProYearList().get(currentPosition).getFinalPrice()));
        map.put("typeCd",bean.getTypeCd());
        map.put("typeName",bean.getTypeName());//服务名
        map.put("validityYears",bean.getMetProYearList().get(currentPosition).getValidityYears());//方案有效时间
        map.put("price",bean.getMetProYearList().get(currentPosition).getPrice());//方案初始金额
        map.put("initialSetupFee",tv_price_start.getText().toString().replace("¥",""));//方案初装费
        map.put("des",bean.getDes());
        map.put("domainCd",bean.getDomainCd());
        map.put("code",bean.getCode());
        RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(map,"checkSaveOrderP")).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map response) {
                // The status is expected as a String; a missing key gives null, which matches
                // neither branch and falls through to submitting.
                String status = (String) response.get("status");
                // Status "0": the chosen plan matches the current one, so the order is placed only
                // after the user confirms.
                if ("0".equals(status)){
                    //您所选方案与当前正在享受的方案一致，购买后服务有效期将自动累加
                    BaseDialog dialog =new BaseDialog(OrderServiceActivity.this,"您所选方案与当前正在享受的方案一致，购买后服务有效期将自动累加","确定","取消");
                    dialog.setListener(new BaseDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(boolean isPositive) {
                            if (isPositive){
                                submitOrderInfo();
                            }
                        }
                    });
                    dialog.show();
                }else if ("1".equals(status)){
                    String message = (String) response.get("message");
                    BaseDialog dialog =new BaseDialog(OrderServiceActivity.this,message,"知道了","");
                    dialog.setLeftVisible(false);
                    dialog.setListener(new BaseDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(boolean isPositive) {
                            if (isPositive){
                                dialog.dismiss();
                                OrderServiceActivity.this.finish();
                            }
                        }
                    });
                    dialog.show();
                }else {
                    //可以进行方案购买
                    submitOrderInfo();
                }

            }

            @Override
            public void onFailure(String response) {
                ToastUtil.show(response);
            }
        });
    }

    /**
     * 提交方案订单
     */
    private void submitOrderInfo() {
        HashMap<String,Object> map = new HashMap<>();
        String orgCd = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("orgcd", "");
        String orgName = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("userOrgName", "");
        map.put("orgCd",orgCd);
        map.put("orgName",orgName);
        map.put("productAmount","1");
        map.put("totalAmount",String.valueOf(orderAllMoney));//订单总金额
        map.put("realToalAmount",tv_money_all.getText().toString().replace("¥",""));//实付总金额
        map.put("discount",bean.getMetProYearList().get(currentPosition).getDiscount());
        map.put("couponsValue",bean.getMetProYearList().get(currentPosition).getPrice().subtract(bean.getMetProYearList().get(currentPosition).getFinalPrice()));
        map.put("typeCd",bean.getTypeCd());
        map.put("typeName",bean.getTypeName());
        map.put("validityYears",bean.getMetProYearList().get(currentPosition).getValidityYears());
        map.put("price",bean.getMetProYearList().get(currentPosition).getPrice());//方案原价
        map.put("initialSetupFee",tv_price_start.getText().toString().replace("¥",""));//方案初装费
        map.put("des",bean.getDes());
        map.put("domainCd",bean.getDomainCd());
        map.put("code",bean.getCode());
        RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(map,"saveOrderP")).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map response) {
                String orderId = (String) response.get("orderId");
                Intent intent = new Intent(OrderServiceActivity.this,SubmitOrderActivity.class);
                intent.putExtra("orderId",orderId);
                startActivity(intent);
                // Finishing here removes the selection page from the back stack, so going back
                // from SubmitOrderActivity skips it.
                OrderServiceActivity.this.finish();
            }

            @Override
            public void onFailure(String response) {
                    ToastUtil.show(response);
            }
        });

    }

}
