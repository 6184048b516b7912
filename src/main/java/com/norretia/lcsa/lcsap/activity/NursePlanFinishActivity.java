/*
 * Shows one finished nursing plan. The header comes from the NursePlanListItemBean passed in the
 * launching Intent. One request then fetches the plan detail, keyed by planStatus "1" and that
 * item's regId. On success, the selected services fill a read-only RecyclerView and their total
 * times are summed into tv_total_time. Two further requests fetch the planner and insured-person
 * signature images, each routed to its ImageView by a "0"/"1" type tag. onCreate must run initView
 * before initData, because the request reads regId and the callbacks write into views that
 * initView looks up.
 */
package com.norretia.lcsa.lcsap.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.tablayout.SlidingTabLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.net.BaseCallback;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.NursePlanDetailBean;
import com.norretia.lcsa.lcsap.bean.NursePlanListItemBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.ImageUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;
import com.norretia.lcsa.lcsap.widget.JudgeNestedScrollView;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import q.rorbin.badgeview.QBadgeView;

import retrofit2.Call;

/**
 * Handles clicks itself through onClick, which initListener registers only on the back button.
 */
public class NursePlanFinishActivity extends BaseActivity implements View.OnClickListener{
    private ImageView iv_header,iv_sign_planer,iv_sign_service;
    private TextView tv_name,tv_sex_age,tv_total_time,tv_relationship;
    private RelativeLayout rl_back;
    private ArrayList<Fragment> fragments;
    private String[] tabTitles = new String[]{"基本生活照料", "常用医疗护理" };
    private LoadingLayout loading;
    private RecyclerView rv_selected;
    private BaseQuickAdapter<NursePlanDetailBean.SelectServiceListBean, BaseViewHolder> adapter;
    private int currentPosition = 0;
    /**
     * Sent as planStatus in the detail request; the search screen uses "1" for plans already made,
     * which is the case that opens this screen.
     */
    private String planStatus = "1";

    private JudgeNestedScrollView nested;

    private SlidingTabLayout tabLayout;
    private ViewPager viewpager;
    private String regId;
    private NursePlanListItemBean nursePlanListItemBean;
    /**
     * Holds the last list from the detail response. The adapter's convert also reads it to find
     * the final row, so it must be the same list handed to setNewData.
     */
    private List<NursePlanDetailBean.SelectServiceListBean> selectServiceList;
    private MFragmentPagerAdapter mFragmentPagerAdapter;

    private List<NursePlanDetailBean.ServiceListBean> selectService1 = new ArrayList<>();
    private List<NursePlanDetailBean.ServiceListBean> selectService2 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true);
        setContentView(R.layout.activity_nurse_plan_finish);
        ImmersionBar.with(this).reset().transparentStatusBar().init();
        // May be null when the extra is absent; initView checks for that, and regId then stays
        // null.
        nursePlanListItemBean =  (NursePlanListItemBean)getIntent().getSerializableExtra("NursePlanListItemBean");
        initView();
        initListener();
        initData();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        view_badge1 = findViewById(R.id.view_badge1);
        view_badge2 = findViewById(R.id.view_badge2);

        iv_header = (ImageView) findViewById(R.id.iv_header);
        iv_sign_planer = (ImageView) findViewById(R.id.iv_sign_planer);
        iv_sign_service = (ImageView) findViewById(R.id.iv_sign_service);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex_age = (TextView) findViewById(R.id.tv_sex_age);
        tv_total_time = (TextView) findViewById(R.id.tv_total_time);
        tv_relationship = (TextView) findViewById(R.id.tv_relationship);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tabLayout);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        loading = findViewById(R.id.loading);
        rv_selected = findViewById(R.id.rv_selected);

        //初始化从列表页面传过来的数据
        if(null != nursePlanListItemBean) {
            // regId keys the detail request in initData. The other fields fill the header straight
            // from the list row, so they show before the network call returns.
            regId = nursePlanListItemBean.getRegId();
            tv_name.setText(nursePlanListItemBean.getCustomerName());
            tv_sex_age.setText(nursePlanListItemBean.getCustomerSexName() + " " + nursePlanListItemBean.getCustomerAge());
            iv_header.setTag(nursePlanListItemBean.getCustomerCd());
            ImageUtil.loadBitmap(NursePlanFinishActivity.this,nursePlanListItemBean.getCustomerCd(),iv_header);
        }
        // The retry button inside the error view reruns initData, which requests the same regId
        // again.
        loading.setRetryButtonId(R.id.btn_reload);
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
        rv_selected.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off so the list does not run its own nested scroll inside the
        // page's scrolling layout.
        rv_selected.setNestedScrollingEnabled(false);
        // Starts with no data; setNewData fills it when the detail arrives. The row layout also
        // serves an editable list, so convert hides every selection icon and disables the month,
        // executor and time fields to make each row read-only.
        adapter = new BaseQuickAdapter<NursePlanDetailBean.SelectServiceListBean, BaseViewHolder>(R.layout.life_care_item_layout, null) {
            @Override
            protected void convert(BaseViewHolder holder, NursePlanDetailBean.SelectServiceListBean item) {
                holder.getView(R.id.iv_select).setVisibility(View.GONE);
                holder.getView(R.id.ll_select).setVisibility(View.VISIBLE);
                holder.getView(R.id.iv_select_executor).setVisibility(View.GONE);
                holder.getView(R.id.iv_select_time).setVisibility(View.GONE);
                holder.getView(R.id.iv_select_month).setVisibility(View.GONE);
                holder.getView(R.id.tv_select_month).setEnabled(false);
                holder.getView(R.id.tv_select_executor).setEnabled(false);
                holder.getView(R.id.tv_select_time).setEnabled(false);

                holder.setText(R.id.tv_title_name, item.getServiceName());
                holder.setText(R.id.tv_total_time, item.getTotalTime());
                // Units are appended here: perTime "30" shows as 30分钟, and frequency name "4"
                // shows as 4次/月.
                holder.setText(R.id.tv_select_time, item.getPerTime()+"分钟");
                holder.setText(R.id.tv_select_month, item.getDraftFrequencyName()+"次/月");
                holder.setText(R.id.tv_select_executor, item.getDraftExecutorName());
                //判断最后一条数据就不绘制虚线
                if(null != selectServiceList && (selectServiceList.size()-1) == holder.getAdapterPosition()) {
                    holder.getView(R.id.view_bottom_line).setVisibility(View.GONE);
                }else {
                    holder.getView(R.id.view_bottom_line).setVisibility(View.VISIBLE);
                }
                // Both branches set visibility, so a recycled row never keeps the suggestion tag
                // of an earlier item.
                if(item.isSuggestService()){
                    holder.getView(R.id.tv_suggest).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.tv_suggest).setVisibility(View.GONE);
                }
            }
        };
        rv_selected.setAdapter(adapter);
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
    }
    private void initData(){
        Map<String,String> params = new HashMap<>();
        params.put("planStatus",planStatus);
        params.put("regId",regId);

        RequestBody requestBody = HttpUtils.getRequestBody(params, "getNursePlanP");
        RetrofitManager.getInstance().create(ApiService.class)
                .queryPlanDetail(requestBody)
                .enqueue(new CommonCallback<NursePlanDetailBean>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<NursePlanDetailBean>>> call, NursePlanDetailBean item) {
                        // Content is shown even when item is null; the list then stays empty and
                        // the totals stay unset.
                        loading.showContent();
                        if(null != item) {
                            selectServiceList = item.getSelectServiceList();
                            //已选择护理级别的列表
                            adapter.setNewData(selectServiceList);
                            // Sums each service's totalTime string as an integer, skipping nulls.
                            // For "30", null and "45", the header shows 75. Every non-null value
                            // must be a decimal integer string for Integer.parseInt.
                            int totalTime = 0;
                            for(int i=0; i<selectServiceList.size(); i++){
                                if(null != selectServiceList.get(i).getTotalTime()) {
                                    totalTime+= Integer.parseInt(selectServiceList.get(i).getTotalTime());
                                }
                            }
                            tv_total_time.setText(totalTime+"");
                            tv_relationship.setText(item.getRelationshipName());

                            // These are two independent requests, so either may finish first. Each
                            // writes only its own ImageView, chosen by the "0"/"1" tag.
                            loadSignature(item.getPlannerSignatureID(),"0");
                            loadSignature(item.getInsuredPersonSignatureID(),"1");
                        }
                    }
                    @Override
                    public void onFailure(String msg) {
                        // On failure the loading layout shows its error view, whose retry button
                        // calls initData again.
                        ToastUtil.show(msg);
                        loading.showError();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * Pager adapter over a caller-supplied fragment list, holding the FragmentManager so it can
     * remove the old pages itself.
     */
    private class MFragmentPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Fragment> fragments;
        private FragmentManager fm;

        public MFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fm = fm;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        @Override
        public int getCount() {
            return fragments.size();
        }
        @Override
        public int getItemPosition(Object object)   {
            // Reporting POSITION_NONE for every page makes notifyDataSetChanged drop and rebuild
            // all pages instead of keeping existing ones; setFragments relies on this.
            return POSITION_NONE;
        }
        public void setFragments(ArrayList<Fragment> fragments) {
            // The old fragments are removed in one transaction, and executePendingTransactions
            // runs it at once. The manager therefore no longer holds them when the pager asks for
            // items from the new list.
            if(this.fragments != null){
                FragmentTransaction ft = fm.beginTransaction();
                for(Fragment f : this.fragments){
                    ft.remove(f);
                }
                ft.commit();
                fm.executePendingTransactions();
            }
            this.fragments = fragments;
            notifyDataSetChanged();
        }
    }

    /**
     * Creates one badge per type on first use and binds it to its placeholder view: "0" uses
     * view_badge1, "1" uses view_badge2, and any other type is ignored. Later calls only update
     * the number on the existing badge.
     */
    private void setbadgeViewNum(int num,String fromType){
        if("0".equals(fromType)) {
            if(null == badgeView1){
                badgeView1 = new QBadgeView(this);
                badgeView1.bindTarget(view_badge1)
                        .setGravityOffset(0,5,true)
                        .setBadgeGravity(Gravity.END | Gravity.TOP);
            }
            badgeView1.setBadgeNumber(num);
        } else if("1".equals(fromType)){
            if(null == badgeView2){
                badgeView2 = new QBadgeView(this);
                badgeView2.bindTarget(view_badge2)
                        .setGravityOffset(0,5,true)
                        .setBadgeGravity(Gravity.END | Gravity.TOP);
            }
            badgeView2.setBadgeNumber(num);
        }
    }

    /**
     * Each stays null until setbadgeViewNum first creates it for its type.
     */
    private QBadgeView badgeView1,badgeView2;
    private View view_badge1,view_badge2;

    @Override
    protected boolean getFitsSystemWindow() {
        // Returns false for BaseActivity's fit-system-window setting; onCreate also makes the
        // status bar transparent.
        return false;
    }

    /**
     * 查询电子签名
     * @param remoteId
     */
    private void loadSignature(String remoteId, String fromType){
        // Sends remoteId as the only parameter under the downLoadFileByArrayP method name.
        // fromType is used only to pick the target view when the reply arrives.
        HashMap<String,String> params = new HashMap<>();
        params.put("remoteId",remoteId);
        RequestBody requestBody = HttpUtils.getRequestBody(params, "downLoadFileByArrayP");
        RetrofitManager.getInstance().create(ApiService.class)
                .post(requestBody)
                .enqueue(new BaseCallback<BaseResponse<Map>>() {
                    @Override
                    public void onSuccess(BaseResponse<Map> item) {
                        Map content = item.getData();
                        // The reply's data map must carry the image as a Base64 string under
                        // "content". Without that key nothing is drawn and the view keeps its
                        // previous image. The decoded bytes go to BitmapFactory, and any fromType
                        // other than "0" lands in the service signature view.
                        if(content.containsKey("content")) {
                            byte[] contentByte = Base64.decode((String) content.get("content"));
                            Bitmap bm = BitmapFactory.decodeByteArray(contentByte, 0, contentByte.length);
                            if("0".equals(fromType)) {
                                iv_sign_planer.setImageBitmap(bm);
                            } else {
                                iv_sign_service.setImageBitmap(bm);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtil.show(msg);
                    }
                });
    }
}
