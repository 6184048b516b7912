/*
 * Shows one customer's detail screen. It reads the list item and a status code from the launching
 * intent, asks the presenter for the detail, and on success fills the header, a collapsible info
 * list, the beacon binding row and a fragment chosen by status. The status code ("01", "02" or
 * "03") decides which header rows are hidden, which time label is shown, whether the
 * live-evaluation entry appears and which fragment goes into the container. customerDetailBean
 * stays null until the first successful query, and the evaluation, bind and unbind handlers read
 * from it. Binding starts a QR scan whose result comes back through onActivityResult, and
 * unbinding sends the stored beacon number. The detail is queried again on retry, after a photo
 * deletion and when the bus posts the "refresh_manager_detail" tag.
 */
package com.norretia.lcsa.lcsap.manager.customerdetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.socks.library.KLog;
import com.norretia.androidbase.mvp.BaseMvpActivity;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.fragment.BaseFragment;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.BeaConBean;
import com.norretia.lcsa.lcsap.bean.CustomerDetailBean;
import com.norretia.lcsa.lcsap.bean.ManagerListItemBean;
import com.norretia.lcsa.lcsap.manager.liveevaluate.LiveEvaluateScaleListActivity;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.BasicDataManager;
import com.norretia.lcsa.lcsap.util.DiskLruCacheManager;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ImageUtil;
import com.norretia.lcsa.lcsap.util.ModuleManager;
import com.norretia.lcsa.lcsap.util.TimeUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;
import com.norretia.lcsa.lcsap.zxing.activity.CaptureActivity;

import ezy.ui.layout.LoadingLayout;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

public class CustomerDetailActivity extends BaseMvpActivity<CustomerDetailPresenter> implements CustomerDetailContract.ICustomerDetailView {
    /**
     * Comes from the intent extra "statusCd" and drives every layout decision on this screen. The
     * request in queryDetail sends item.getStatusCode() instead, so the two values are read
     * separately.
     */
    private String statusCd;//状态编码 01未入住  02在住 03离住
    /**
     * Attached to this activity in onCreate and detached in onDestroy.
     */
    public BasicDataManager basicDataManagere;
    /**
     * These are final Strings initialised with literals, so they are compile-time constants and
     * can serve as case labels in switchFragment.
     */
    private final String STATE_UNLIVE = "01";
    private final String STATE_LIVE = "02";
    private final String STATE_OUT = "03";

    /**
     * Taken from the "item" extra. It must be present, because the customer code, sex name, room
     * fields and times are all read from it.
     */
    private ManagerListItemBean item;

    private ImageView ivHeader;
    private TextView tvName;
    private TextView tvAge;
    private TextView tvTime;
    private TextView tvRoom;
    private TextView tvOutReason;
    private TextView tvLiveState;
    private RecyclerView mRecyclerview;
    /**
     * True means the info list is clipped to a fixed 172dp height. False lets it wrap its full
     * content.
     */
    private boolean isFold = true;
    private RelativeLayout relContent;
    private LoadingLayout loadingLayout;
    private NestedScrollView nslContent;

    private CustomerDetailAdapter mAdapter;
    private RelativeLayout relLiveEvaluate;//生活能力评估
    private TextView tv_beacon_bind;
    private TextView tv_bind;
    private TextView tv_beacon_num;
    private LinearLayout ll_beacon_bind;

    /**
     * Stays null until the first successful query. queryDetail uses that null to decide whether to
     * show the loading overlay.
     */
    private CustomerDetailBean customerDetailBean;
    /**
     * Request code for the scanner activity, matched again in onActivityResult.
     */
    public static final int QRCODE_SCAN = 294;
    private BeaConBean beaConBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_detail);

        basicDataManagere = new BasicDataManager();
        basicDataManagere.attchView(this);

        item = (ManagerListItemBean) getIntent().getSerializableExtra("item");
        statusCd = getIntent().getStringExtra("statusCd");


        // The right title-bar text opens AddCardInfoActivity with the customer code.
        // queryCustomerDetailSuccess later enables or greys it depending on how many documents
        // exist.
        getTitleBar().setRightTextColor(Color.parseColor("#333333"));
        getTitleBar().setRightText("新增证件");
        getTitleBar().setRightMargine(-5);
        setTitle("个人信息");

        getTitleBar().getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(CustomerDetailActivity.this, AddCardInfoActivity.class);
                intent.putExtra("customerId", item.getCustomerCd());
                startActivity(intent);
            }
        });

        // The order matters. initView must run before initListener and initLoadingLayout because
        // both use the views it finds. queryDetail must come last because it calls loadingLayout.
        initView();
        initListener();
        initLoadingLayout();
        queryDetail();


    }

    private void initLoadingLayout() {
        // Wraps only relContent, so the loading, empty and error states replace the content area
        // while the title bar stays usable.
        loadingLayout = LoadingLayout.wrap(relContent);
        loadingLayout.setEmpty(R.layout.layout_empty);
        loadingLayout.setError(R.layout.layout_network_error);
        // The retry button in the error layout runs the same query again.
        loadingLayout.setRetryButtonId(R.id.btn_reload);
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryDetail();
            }
        });

    }

    /**
     * 查询个人信息
     */
    private void queryDetail() {
        // The loading overlay appears only before the first result. Later refreshes keep the
        // current content on screen while the new request runs.
        if (customerDetailBean == null) {
            loadingLayout.showLoading();
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("customerId", item.getCustomerCd());
        map.put("statusCode", item.getStatusCode());
        mPresenter.queryCustomerDetail(map, "getCustomerDetailP");
    }

    private void initView() {
        relContent = findViewById(R.id.rel_content);
        nslContent = findViewById(R.id.nes_content);

        ivHeader = findViewById(R.id.iv_header);
        tvName = findViewById(R.id.tv_name);
        tvAge = findViewById(R.id.tv_age);
        tvTime = findViewById(R.id.tv_time);
        tvRoom = findViewById(R.id.tv_room);
        tvOutReason = findViewById(R.id.tv_out_reason);
        tvLiveState = findViewById(R.id.tv_live_state);
        relLiveEvaluate = findViewById(R.id.rel_live_evaluate);
        tv_beacon_bind = findViewById(R.id.tv_beacon_bind);
        tv_beacon_num = findViewById(R.id.tv_beacon_num);
        tv_bind = findViewById(R.id.tv_bind);
        ll_beacon_bind = findViewById(R.id.ll_beacon_bind);
        // Even for a customer who has not checked in, the evaluation entry stays hidden when this
        // module is switched off.
        boolean isNeedHideLiveEvaluate = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_LIVE_EVALUATE);

        //01:未入住 且模块未隐藏时显示生活能力评估
        relLiveEvaluate.setVisibility(STATE_UNLIVE.equals(statusCd) && !isNeedHideLiveEvaluate ? View.VISIBLE : View.GONE);
        TextView tvFold = findViewById(R.id.tv_fold);

        mRecyclerview = findViewById(R.id.rcy_basicinfo);
        // Vertical scrolling is turned off here and nested scrolling is disabled below, so the
        // outer NestedScrollView scrolls the whole page as one.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                //列表自身不滚动，由外层滚动容器处理
                return false;
            }
        };
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        mRecyclerview.setNestedScrollingEnabled(false);
        mAdapter = new CustomerDetailAdapter(mContext);
        // The adapter gets the status code so it can lay out rows for that state.
        mAdapter.setStatus(statusCd);

        // Applies the initial folded state before any data arrives: the label reads "查看全部" and the
        // height is 172dp.
        resetRecyclerviewLayout(tvFold);

        tvFold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the state, resizes the list, then rebinds all rows so the newly uncovered
                // ones are drawn.
                isFold = !isFold;
                resetRecyclerviewLayout(tvFold);
                mAdapter.notifyDataSetChanged();
            }
        });


    }


    private void initListener() {
        ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the memory and disk entries keyed by the customer code before loading,
                // so tapping the avatar fetches the photo again instead of reusing the cached
                // copy.
                ImageUtil.clearCacheByKey(item.getCustomerCd());

                DiskLruCacheManager.getInstance(mContext).removeBitmapFromDiskCache(item.getCustomerCd());
                ImageUtil.loadBitmap(mContext, item.getCustomerCd(), "queryHeadPhotoP", new ImageUtil.GetBitmapListener() {
                    @Override
                    public void onSuccess(Bitmap bmp) {
                        ivHeader.setImageBitmap(bmp);

                    }

                    @Override
                    public void onFail(String errorStr) {
                        // If the load fails, the default icon is chosen from the item's sex name,
                        // the same way as in setData.
                        ivHeader.setImageResource("女".equals(item.getSexName()) ? R.mipmap.icon_default_female : R.mipmap.icon_default_male);
                    }
                });

            }
        });

        //生活能力评估
        relLiveEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the birthdate from customerDetailBean, so it depends on a detail query
                // having succeeded.
                LiveEvaluateScaleListActivity.startActivity(mContext, item.getCustomerCd(), item.getCustomerSexCd(), item.getSexName(), item.getName(), customerDetailBean.getBirthdate());
            }
        });
        //绑定信标
        tv_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's label serves as the binding state. "扫码绑定" starts a scan, and any
                // other label unbinds the number stored in customerDetailBean. Both bind and
                // unbind success update this label, and so does queryCustomerDetailSuccess.
                if ("扫码绑定".equals(tv_bind.getText().toString())) {
                    Intent intent2 = new Intent(CustomerDetailActivity.this, CaptureActivity.class);
                    startActivityForResult(intent2, QRCODE_SCAN);

                } else {
                    //解绑 此信标
                    releaseBindBeaconP(customerDetailBean.getBeaconNumber());
                }
            }
        });


    }

    /**
     * 绑定信标
     */

    private void bindBeaconP(String scanResult) {
        // The body carries the ID card number and name from the loaded detail plus the scanned
        // beacon number, and is tagged with "bindBeaconP".
        Map map = new HashMap();
        map.put("idCard", customerDetailBean.getIdCardNum());
        map.put("name", customerDetailBean.getName());
        map.put("beaconNumber", scanResult);
        RequestBody requestBody = HttpUtils.getRequestBody(map, "bindBeaconP");
        RetrofitManager.getInstance().create(ApiService.class).getMap(requestBody).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map result) {
                if (result != null) {
                    // The UI changes only when isSuccess is "Y". Any other value, or a null
                    // result, leaves the row as it was and shows no message.
                    if ("Y".equals((String) result.get("isSuccess"))) {

                        tv_beacon_bind.setVisibility(View.GONE);
                        ll_beacon_bind.setVisibility(View.VISIBLE);
                        tv_beacon_num.setText("已绑定：" + scanResult);
                        tv_bind.setText("解绑");
                        // Keeps the new number on the bean, so a later tap on "解绑" unbinds this
                        // same beacon without another query.
                        customerDetailBean.setBeaconNumber(scanResult);
                        ToastUtil.show("绑定成功");

                    }

                }
            }

            @Override
            public void onFailure(String errorMessage) {
                // Network or server failures only show the message. The binding row is left
                // unchanged.
                ToastUtil.show(errorMessage);
            }

        });


    }

    /**
     * 解绑信标
     */

    private void releaseBindBeaconP(String scanResult) {
        Map map = new HashMap();
        map.put("idCard", customerDetailBean.getIdCardNum());
        map.put("name", customerDetailBean.getName());
        map.put("beaconNumber", scanResult);
        // Same body as the bind request, tagged "releaseBindBeaconP"; the number passed in is the
        // currently bound beacon.
        RequestBody requestBody = HttpUtils.getRequestBody(map, "releaseBindBeaconP");
        RetrofitManager.getInstance().create(ApiService.class).getMap(requestBody).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map result) {
                if (result != null) {
                    if ("Y".equals((String) result.get("isSuccess"))) {
                        tv_beacon_bind.setVisibility(View.VISIBLE);
                        ll_beacon_bind.setVisibility(View.GONE);
                        tv_bind.setText("扫码绑定");

                        // Clears the stored number, so the screen goes back to the unbound state
                        // that a later bind starts from.
                        customerDetailBean.setBeaconNumber("");
                        ToastUtil.show("解绑成功");

                    }

                }
            }

            @Override
            public void onFailure(String errorMessage) {
                ToastUtil.show(errorMessage);
            }

        });


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描二维码/条码回传
        if (requestCode == QRCODE_SCAN && data != null) {
            String qrCodeStr = data.getStringExtra("qr_scan_result");
            // For example, "ABC#12345" splits into ["ABC", "12345"] and binds "12345". Input
            // without "#", or "ABC#" (String.split drops trailing empty parts), gives length 1,
            // and nothing is bound.
            String[] split = qrCodeStr.split("#");
            //信标编号位于“#”之后
            if (split.length > 1 && EmptyUtils.isNotEmpty(split[1])) {
                bindBeaconP(split[1]);
            }

            // Logs the raw scan text whether or not a beacon number was found in it.
            KLog.d(qrCodeStr);
        }
    }


    private void resetRecyclerviewLayout(TextView tvFold) {
        if (isFold) {
            tvFold.setText("查看全部");
            tvFold.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_customerdetail_arrowdown, 0);
        } else {
            tvFold.setText("收起");
            tvFold.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_customerdetail_arrow_up, 0);
        }
        // The folded height is 172dp converted to pixels. The unfolded height is WRAP_CONTENT, and
        // requestLayout applies the new height.
        mRecyclerview.getLayoutParams().height = isFold ? DensityUtil.dip2px(172) : ViewGroup.LayoutParams.WRAP_CONTENT;
        mRecyclerview.requestLayout();
    }


    private void setData(CustomerDetailBean customerDetailBean) {
        if (customerDetailBean == null) {
            return;
        }
        // Shows the default icon by sex first, so the avatar is never blank while the photo loads
        // or if the customer code is empty.
        ivHeader.setImageResource("女".equals(item.getSexName()) ? R.mipmap.icon_default_female : R.mipmap.icon_default_male);
        if (EmptyUtils.isNotEmpty(item.getCustomerCd())) {
            ImageUtil.loadBitmap(mContext, item.getCustomerCd(), "queryHeadPhotoP", new ImageUtil.GetBitmapListener() {
                @Override
                public void onSuccess(Bitmap bmp) {
                    ivHeader.setImageBitmap(bmp);

                }

                @Override
                public void onFail(String errorStr) {
                    ivHeader.setImageResource("女".equals(item.getSexName()) ? R.mipmap.icon_default_female : R.mipmap.icon_default_male);
                }
            });
        }


        //01:未入住 02:已入住 03:历史老人
        if (statusCd.equalsIgnoreCase(STATE_UNLIVE)) {
            // A customer who has not checked in has no time, room, live state or outing reason, so
            // those rows are hidden. For status "02" only the outing reason is hidden.
            tvTime.setVisibility(View.GONE);
            tvLiveState.setVisibility(View.GONE);
            tvRoom.setVisibility(View.GONE);
            tvOutReason.setVisibility(View.GONE);
        }
        if (statusCd.equalsIgnoreCase(STATE_LIVE)) {
            tvOutReason.setVisibility(View.GONE);

        }

        tvName.setText(customerDetailBean.getName());
        // Colour, background and icon of the age badge follow the sex name from the loaded bean,
        // while the avatar fallback uses the item's sex name.
        tvAge.setTextColor(Color.parseColor("女".equals(customerDetailBean.getSexName()) ? "#FC638F" : "#00C5EF"));
        tvAge.setBackgroundResource("女".equals(customerDetailBean.getSexName()) ? R.drawable.shape_female : R.drawable.shape_male);
        tvAge.setCompoundDrawablesWithIntrinsicBounds("女".equalsIgnoreCase(customerDetailBean.getSexName()) ? R.mipmap.icon_woman : R.mipmap.icon_man, 0, 0, 0);
        tvAge.setText(customerDetailBean.getAge());

        // Status "02" shows the check-in time and status "03" the outing time. For "01" no text is
        // set because the row is already hidden.
        if ((STATE_LIVE).equalsIgnoreCase(statusCd)) {
            tvTime.setText(java.text.MessageFormat.format("入住时间：{0}", TimeUtil.getDateHHmm(item.getBeginTime())));
        } else if (STATE_OUT.equalsIgnoreCase(statusCd)) {
            tvTime.setText(java.text.MessageFormat.format("外出时间：{0}", TimeUtil.getDateHHmm(item.getOutTime())));
        }
        // For example, building "3", room "201" and bed "2" give "3#201-2".
        tvRoom.setText(java.text.MessageFormat.format("{0}#{1}-{2}", item.getBuildingNo(), item.getRoomNo(), item.getBedNo()));
        tvLiveState.setText(item.getRoomStyle());
        // This runs after the status checks above, so a non-empty resident status name makes the
        // outing reason visible again even for statuses "01" and "02".
        if (EmptyUtils.isEmpty(item.getResidentStatusName())) {
            tvOutReason.setVisibility(View.GONE);
        } else {
            tvOutReason.setVisibility(View.VISIBLE);
            tvOutReason.setText(item.getResidentStatusName());
        }
    }


    private void switchFragment(CustomerDetailBean customerDetailBean) {
        BaseFragment fragment = null;
        //01:未入住 02:在住 03:离住

        switch (statusCd) {
            case STATE_UNLIVE:
                fragment = CheckInFragment.newInstance(customerDetailBean, item);
                break;
            case STATE_LIVE:
                fragment = OutFragment.newInstance(customerDetailBean, item);
                break;
            case STATE_OUT:
                fragment = BackFragment.newInstance(customerDetailBean, item);
                break;
        }
        if (fragment != null) {
            // replace rather than add, so each refresh swaps the status fragment instead of
            // stacking another copy.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_container, fragment)
                    .commit();
        }

    }

    @Override
    protected CustomerDetailPresenter createPresenter() {
        return new CustomerDetailPresenter();
    }

    /**
     * 获取到个人信息数据
     *
     * @param customerDetailBean 客户数据
     */
    @Override
    public void queryCustomerDetailSuccess(CustomerDetailBean customerDetailBean) {


        // With three or more documents the "新增证件" entry is disabled and greyed. Otherwise it is
        // re-enabled, so a refresh after deleting a document makes it usable again.
        if (EmptyUtils.isNotEmpty(customerDetailBean.getDocumentList()) && customerDetailBean.getDocumentList().size() >= 3) {
            getTitleBar().getRightView().setEnabled(false);
            getTitleBar().setRightTextColor(Color.parseColor("#777777"));
        } else {
            getTitleBar().getRightView().setEnabled(true);
            getTitleBar().setRightTextColor(Color.parseColor("#333333"));
        }

        loadingLayout.showContent();

        // Stored before the adapter, header and fragment are filled and before any click handler
        // can read it. From here on queryDetail no longer shows the loading overlay.
        this.customerDetailBean = customerDetailBean;
        mAdapter.setData(item, customerDetailBean);
        // The adapter is set again on each success so the list rebinds with the new item and bean.
        mRecyclerview.setAdapter(mAdapter);

        setData(customerDetailBean);

        switchFragment(customerDetailBean);

        //是否绑定了信标设备
        if (EmptyUtils.isNotEmpty(customerDetailBean.getBeaconNumber())) {
            ll_beacon_bind.setVisibility(View.VISIBLE);
            tv_beacon_bind.setVisibility(View.GONE);
            tv_beacon_num.setText("已绑定：" + customerDetailBean.getBeaconNumber());
            tv_bind.setText("解绑");
        }

    }

    /**
     * 获取个人信息失败
     *
     * @param errorMessage 失败信息
     */
    @Override
    public void queryCustomerDetailFail(String errorMessage) {
        // Shows the error layout whose retry button runs queryDetail again.
        loadingLayout.showError();
    }

    /**
     * 删除图片成功
     */
    @Override
    public void deletePhotoSuccess() {
        // Reloads the detail so the screen reflects the removed photo.
        queryDetail();
    }

    /**
     * A bus event tagged "refresh_manager_detail" reloads the detail on the main thread, so views
     * can be updated directly.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {
            @Tag("refresh_manager_detail")
    })
    public void refresh(String outTime) {
        queryDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the manager attached in onCreate once the activity is torn down.
        basicDataManagere.detachView();
    }


}
