/*
 * Shows the details of one outing record, fetched from the server by the "id" extra, and lets
 * staff confirm that the resident has returned. onCreate binds the views first, then configures
 * the loading layout and sends the detail request. A successful reply fills the views through
 * setData, which also relies on the "outPersonItem" extra for the service type and address. The
 * confirm button opens a yes/no dialog; a yes sends the return registration for the same id. When
 * that succeeds, it posts RxBus events to close the search screen and refresh the outing list,
 * then finishes.
 */
package com.norretia.lcsa.lcsap.outmanager;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.bean.OutDetailBean;
import com.norretia.lcsa.lcsap.bean.OutPersonItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ImageUtil;
import com.norretia.lcsa.lcsap.util.PhoneUtil;
import com.norretia.lcsa.lcsap.util.TimeUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import ezy.ui.layout.LoadingLayout;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class OutDetailActivity extends BaseActivity {
    private LoadingLayout loadingLayout;
    private ImageView header;
    private TextView tvName;
    private TextView tvGenderAge;
    private TextView tvRoom;
    private TextView tvOutTime;
    private TextView tvBackTime;
    private TextView tvOutReason;
    private TextView tvOutLocation;
    private TextView tvOutLinkman;
    private TextView tvLinkPhone;
    /**
     * Record id from the intent, used both to load the details and to register the return.
     */
    private String id;
    /**
     * Created on the first confirm click and reused on later clicks.
     */
    private BaseDialog baseDialog;
    private Button btnConfirm;
    /**
     * Must be present, since setData reads its service code and address fields unconditionally.
     */
    private OutPersonItemBean outPersonItemBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_detail);
        id = getIntent().getStringExtra("id");
        outPersonItemBean = (OutPersonItemBean) getIntent().getSerializableExtra("outPersonItem");

        setTitle("外出详情");
        // initView has to run first because it assigns loadingLayout; initLoadingLayout skips all
        // setup while that field is null.
        initView();
        initLoadingLayout();
        // The error layout's btn_reload button sends the detail request again.
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryOutDetailData();
            }
        });
        queryOutDetailData();
    }

    private void initLoadingLayout() {
        if (loadingLayout != null) {
            loadingLayout.setError(R.layout.layout_network_error);
            // Ties the retry listener to the btn_reload button inside the error layout set just
            // above.
            loadingLayout.setRetryButtonId(R.id.btn_reload);
            loadingLayout.showContent();
        }
    }

    private void queryOutDetailData() {

        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        // The request body wraps the id under the "outInfoDetailP" key.
        RetrofitManager.getInstance().create(ApiService.class)
                .queryOutDetailsData(HttpUtils.getRequestBody(map, "outInfoDetailP"))
                .enqueue(new CommonCallback<OutDetailBean>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<OutDetailBean>>> call, OutDetailBean bean) {
                        loadingLayout.showContent();
                        if (bean != null) {
                            setData(bean);

                        }


                    }

                    @Override
                    public void onFailure(String msg) {
                        // Every failure shows a toast, but only messages containing "网络" (network)
                        // switch to the retry page; other failures leave the content view in
                        // place.
                        ToastUtil.show(msg);
                        if (msg.contains("网络")) {
                            loadingLayout.showError();
                        }
                    }
                });

    }

    private void setData(OutDetailBean bean) {
        header.setTag(bean.getCustomerCd());
        ImageUtil.loadBitmap(this, bean.getCustomerCd(), header);
        tvName.setText(bean.getCustomerName());
        // Produces "<sex name> <age>岁", for example a sex name followed by a space, the age and
        // the 岁 suffix.
        tvGenderAge.setText(MessageFormat.format("{0} {1}岁", bean.getCustomerSexName(), bean.getCustomerAge()));
        //serviceCd为05时显示地址，否则显示房间号
        if ("05".equals(outPersonItemBean.getServiceCd())) {
            String province = outPersonItemBean.getProvinceName() != null ? outPersonItemBean.getProvinceName() : "";
            String city = outPersonItemBean.getCityName() != null ? outPersonItemBean.getCityName() : "";
            String county = outPersonItemBean.getCountyName() != null ? outPersonItemBean.getCountyName() : "";
            String address = String.format("%s%s%s", province, city, county);
            // Caps the shown address at 10 characters, so a 13-character province, city and county
            // string becomes its first 10 characters plus "...".
            if (address.length() > 10) {
                address = address.substring(0, 10) + "...";
            }
            tvRoom.setText(address);
            Drawable drawableHome = ContextCompat.getDrawable(this, R.mipmap.icon_nurse_home);
            tvRoom.setCompoundDrawablesWithIntrinsicBounds(drawableHome, null, null, null);

        } else {
            // A null room number still leaves the "室" suffix showing on its own.
            tvRoom.setText(MessageFormat.format("{0}室", bean.getRoomNo() != null ? bean.getRoomNo() : ""));
            Drawable drawableHouse = ContextCompat.getDrawable(this, R.mipmap.icon_room);
            tvRoom.setCompoundDrawablesWithIntrinsicBounds(drawableHouse, null, null, null);
        }


        tvOutTime.setText(TimeUtil.getDateTimeHHmm(bean.getOutTime()));
        // When the planned return time is null, the view keeps its layout text.
        if (bean.getPlanReturnTime() != null) {
            String time;
            // Keeps only the part before the first space, so a value of the form "date time" shows
            // just the date.
            if (bean.getPlanReturnTime().contains(" ")) {
                time = bean.getPlanReturnTime().split(" ")[0];
            } else {
                time = bean.getPlanReturnTime();
            }
            tvBackTime.setText(time);
        }

        tvOutReason.setText(bean.getOutReason());
        tvOutLocation.setText(bean.getOutFor());
        tvOutLinkman.setText(bean.getOutContact());

        tvLinkPhone.setText(bean.getOutContactTel());
        // A phone view is clickable only when the bean supplied a non-empty number; otherwise its
        // compound drawables are removed.
        if (EmptyUtils.isNotEmpty(tvLinkPhone.getText().toString())) {
            tvLinkPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dials whatever text the view holds at click time, which is the number set
                    // just above.
                    PhoneUtil.callWithDialog(OutDetailActivity.this, tvLinkPhone.getText().toString(), null);
                }
            });
        } else {
            tvLinkPhone.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }


    }

    private void initView() {
        loadingLayout = findViewById(R.id.loadinglayout);
        header = findViewById(R.id.iv_header);
        tvName = findViewById(R.id.tv_name);
        tvGenderAge = findViewById(R.id.tv_gender_age);
        tvRoom = findViewById(R.id.tv_room);
        tvOutTime = findViewById(R.id.tv_out_time);
        tvBackTime = findViewById(R.id.tv_back_time);
        tvOutReason = findViewById(R.id.tv_out_reason);
        tvOutLocation = findViewById(R.id.tv_out_location);
        tvOutLinkman = findViewById(R.id.tv_out_linkman);
        tvLinkPhone = findViewById(R.id.tv_out_link_phone);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseDialog == null) {
                    baseDialog = new BaseDialog(OutDetailActivity.this, "确定住户已经归来？", "确定", "取消");
                }
                baseDialog.show();
                // The listener is set again on every click and replaces the previous one; the
                // dialog closes whether or not yes was chosen.
                baseDialog.setListener(new BaseDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(boolean isPositive) {
                        if (isPositive) {//结束外出
                            outBackConfrim(id);
                        }
                        baseDialog.dismiss();
                    }
                });

            }
        });
    }

    //结束外出
    private void outBackConfrim(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        // Sends the id under the "outReturnRegistP" key, and the reply is read as a generic map.
        RetrofitManager.getInstance().create(ApiService.class).getMap(HttpUtils.getRequestBody(map, "outReturnRegistP"))
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map map) {
                        if (map.containsKey("encounterId")) {
                            String eid = (String) map.get("encounterId");
                        }
                        // These two tagged RxBus posts let other screens close or reload before
                        // this one finishes.
                        RxBus.get().post("close_search_activity", "close");
                        RxBus.get().post("refresh_out_fragment", "refresh");
                        finish();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // On failure the activity stays open, so the user can confirm again.
                        ToastUtil.show(msg);
                    }
                });


    }
}
