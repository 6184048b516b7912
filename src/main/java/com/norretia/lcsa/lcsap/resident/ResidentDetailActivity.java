/*
 * Shows one patient's profile. onCreate reads the list item, status, org code and nurse-task flag
 * from the intent, binds the header views and the list, then requests the detail record by
 * customer id. When the screen is opened as a nurse task, the avatar and gender styling come from
 * the intent item, and the portrait is fetched and Base64-decoded through an Rx chain. Otherwise
 * both come from the loaded detail record in setData. The successful detail response is kept in
 * the data field, which feeds the list adapter, the header text and getAddress.
 */
package com.norretia.lcsa.lcsap.resident;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.socks.library.KLog;
import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.ResidentDetailAdapter;
import com.norretia.lcsa.lcsap.bean.OutPersonItemBean;
import com.norretia.lcsa.lcsap.bean.ResidentDetailNewBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ImageUtil;
import com.norretia.lcsa.lcsap.util.TimeUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class ResidentDetailActivity extends BaseActivity {

    private RelativeLayout relTop;
    private ImageView ivHeader;
    private TextView tvName;
    private TextView tvSexAge;
    private TextView tvLocation;
    private RecyclerView mRecyclerview;
    /**
     * Patient row passed in under the "item" extra; onCreate reads its customer code and id
     * immediately, so the extra must be present.
     */
    private OutPersonItemBean item;
    private String statusCd;
    private String customerId;
    private String id;
    /**
     * Detail record from the last successful load; it is null until then, and getAddress reads it.
     */
    private ResidentDetailNewBean data;
    private String orgCode;
    private boolean isNurseTask;
    /**
     * Values for the type argument of getAddress: 1 selects province, city and area, and 2 selects
     * the street line.
     */
    private final static int GET_ADDRESS = 1;
    private final static int GET_ADDRESS_DETAIL = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resident_detail);
        setTitle("患者资料");
        item = (OutPersonItemBean) getIntent().getSerializableExtra("item");
        statusCd = getIntent().getStringExtra("statusCd");
        orgCode = getIntent().getStringExtra("orgCode");
        customerId = item.getCustomerCd();
        id = item.getId();
        initView();
        initLoadingLayout();
        // Read after initView so that loadHeader, which writes to the header views, finds them
        // bound.
        isNurseTask = getIntent().getBooleanExtra("isNurseTask", false);
        if (isNurseTask){
            loadHeader();
        }
        // Every load from this screen sends outFlag "0"; the header text is filled only after this
        // request succeeds.
        loadData(customerId, "0");

    }

    private void initView() {
        ivHeader = findViewById(R.id.iv_header);
        tvName = findViewById(R.id.tv_name);
        tvSexAge = findViewById(R.id.tv_genden_age);
        relTop = findViewById(R.id.rel_top);
        mRecyclerview = findViewById(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

    }

    /**
     * 设置头像
     */
    private void loadHeader() {
        // Default avatar, badge icon, background and text colour all depend on whether the item's
        // sex name is exactly "男"; any other value, including null, gets the female variants.
        if (item == null) return;
        ivHeader.setImageResource("男".equals(item.getCustomerSexName()) ?
                R.mipmap.icon_default_male : R.mipmap.icon_default_female);
        tvSexAge.setCompoundDrawablesWithIntrinsicBounds("男".equals(item.getCustomerSexName()) ?
                R.mipmap.icon_man : R.mipmap.icon_woman, 0, 0, 0);
        tvSexAge.setBackgroundResource("男".equals(item.getCustomerSexName()) ?
                R.drawable.shape_male : R.drawable.shape_female);
        tvSexAge.setTextColor(Color.parseColor("男".equals(item.getCustomerSexName()) ?
                "#00C5EF" : "#FC638F"));
        String customerCd = item.getCustomerCd();
        // Without a customer code no portrait request is made, so the defaults set above stay.
        if (TextUtils.isEmpty(customerCd))
            return;
        HashMap<String, Object> map = new HashMap<>();
        map.put("customerId", customerCd);
        // The request runs on the IO scheduler and the flatMap decodes there, so Base64 and bitmap
        // decoding stay off the main thread; only onNext touches the view, after observeOn.
        RetrofitManager.getInstance().create(ApiService.class).postByRx(HttpUtils.getRequestBody(map, "customerHeadPortraitP"))
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<BaseResponse<Map>, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> apply(BaseResponse<Map> mapBaseResponse) throws Exception {
                        KLog.d(Thread.currentThread());
                        Map data = mapBaseResponse.getData();
                        // The portrait sits under the nested "data" key as a map whose "content"
                        // entry holds the Base64 image text.
                        if (data.containsKey("data")) {
                            Map<String, String> contentMap = (Map<String, String>) data.get("data");
                            String content = contentMap.get("content");
                            if (EmptyUtils.isNotEmpty(content)) {
                                byte[] decode = Base64.decode(content);
                                return Observable.just(BitmapFactory.decodeByteArray(decode, 0, decode.length));
                            }
                        }
                        return Observable.just(null);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Bitmap s) {
                        // A null bitmap, or any error reaching onError, leaves the default avatar
                        // set above in place.
                        if (s != null) {
                            ivHeader.setImageBitmap(s);
                        }


                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    private void loadData(String customerId, String outFlag) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("customerId", customerId);
        map.put("outFlag", outFlag);
        map.put("orgCode", orgCode);
        RetrofitManager.getInstance().create(ApiService.class).getResidentDetail2(HttpUtils.getRequestBody(map, "outUserDetailP")).enqueue(new CommonCallback<ResidentDetailNewBean>() {

            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<ResidentDetailNewBean>>> call, ResidentDetailNewBean data) {
                // A null body leaves the screen with its header hidden and no adapter.
                if (data == null) return;
                ResidentDetailActivity.this.data = data;

                // A new adapter is built on each success rather than updating an existing one.
                ResidentDetailAdapter residentDetailAdapter = new ResidentDetailAdapter(mContext);
                residentDetailAdapter.setData(ResidentDetailActivity.this.data);
                mRecyclerview.setAdapter(residentDetailAdapter);

                // setData runs after the data field is assigned, so getAddress sees the same
                // record the header shows.
                setData(ResidentDetailActivity.this.data);

            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show(msg);
                if (msg.contains("网络")) {

                }


            }

        });
    }


    private void setData(ResidentDetailNewBean data) {
        // The header block is made visible only here, once detail data exists.
        relTop.setVisibility(View.VISIBLE);
        ivHeader.setTag(customerId);
        // In nurse-task mode loadHeader already set the avatar and badge style from the intent
        // item, so only the text is written from the detail record.
        if (!isNurseTask){
            ivHeader.setImageResource("男".equals(data.getGenderNm()) ?
                    R.mipmap.icon_default_male : R.mipmap.icon_default_female);
            // Loads the stored image for this customer id; on failure the gender default is set
            // again, the same one shown before the load.
            ImageUtil.loadBitmap(mContext, customerId, null, new ImageUtil.GetBitmapListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    ivHeader.setImageBitmap(bitmap);
                }

                @Override
                public void onFail(String msg) {
                    ivHeader.setImageResource("男".equals(data.getGenderNm()) ?
                            R.mipmap.icon_default_male : R.mipmap.icon_default_female);

                }
            });
        }

        tvName.setText(data.getName());
        // A missing gender becomes an empty string so the formatted text never shows "null".
        String gender = EmptyUtils.isEmpty(data.getGenderNm()) ? "" : data.getGenderNm();
        String genderAge = MessageFormat.format("{0} {1}", gender, getAge(data.getBirthdate()));
        tvSexAge.setText(genderAge);
        tvSexAge.setText(getAge(data.getBirthdate()));
        if (!isNurseTask){
            tvSexAge.setCompoundDrawablesWithIntrinsicBounds("男".equals(data.getGenderNm()) ?
                    R.mipmap.icon_man : R.mipmap.icon_woman, 0, 0, 0);
            tvSexAge.setBackgroundResource("男".equals(data.getGenderNm()) ?
                    R.drawable.shape_male : R.drawable.shape_female);
            tvSexAge.setTextColor(Color.parseColor("男".equals(data.getGenderNm()) ?
                    "#00C5EF" : "#FC638F"));
        }

    }


    /**
     * Computes whole years from a "year-month-day" string using the device calendar. Empty input,
     * or fewer than three dash-separated parts, gives "", and non-numeric parts make parseInt
     * throw. Example: the year difference is 30 and the current month equals birth month 5, but
     * current day 10 is before birth day 20, so one is subtracted and "29" is returned.
     */
    private String getAge(String birthdate) {
        if (EmptyUtils.isEmpty(birthdate)) return "";
        String[] split = birthdate.split("-");
        if (split.length < 3) return "";
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar months start at 0, hence the +1 to compare with the 1-based month in the
        // string.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        Date date = new Date();
        long timestamp = TimeUtil.getTimestamp(birthdate);
        date.setTime(timestamp);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int birthTDy_Year = Integer.parseInt(split[0]);//获取出生年
        int birthTDy_Month = Integer.parseInt(split[1]);//获取出生月
        int birthTDy_Day = Integer.parseInt(split[2]);//出生日

        int age = year - birthTDy_Year;
        // The age drops by one when the birthday has not yet come this year: an earlier month, or
        // the same month with an earlier day.
        if (month <= birthTDy_Month) {       //当前月份小于或等于出生月份

            if (month == birthTDy_Month) {   //当前月份等于出生月份

                if (day < birthTDy_Day) {    //当前日小于出生日    age应该减去1
                    age--;
                }

            } else {                      //当前月份小于出生月份
                age--;
            }
        }
        return String.valueOf(age);

    }

    /**
     * Builds one string from every address whose type code is "02", appending several matching
     * entries back to back. Type 1 joins province, city and area, type 2 appends the street line,
     * and any other type yields an empty builder. Requires data to have been set by a successful
     * load.
     */
    public StringBuilder getAddress(int type) {
        StringBuilder sb = new StringBuilder();
        List<ResidentDetailNewBean.AddressBean> address = data.getAddress();
        for (int i = 0; i < address.size(); i++) {
            if (address.get(i).getAddressType().equals("02")) {
                if (type == 1) {
                    sb.append(address.get(i).getProvince());
                    sb.append(address.get(i).getCity());
                    sb.append(address.get(i).getArea());
                } else if (type == 2) {
                    sb.append(address.get(i).getLine());
                }

            }

        }

        return sb;
    }


    private void initLoadingLayout() {

    }


}
