/*
 * Shows one organization's registration details and a horizontal list of its files, all fetched
 * from the server in a single request. onCreate inflates the layout, then initView binds every
 * view, puts the LoadingLayout into its loading state and attaches an empty adapter. loadData then
 * sends the request, and its callback fills the text views and refreshes the file list. It finally
 * switches the LoadingLayout to content, empty or error. The nested item decoration spaces the
 * file list entries.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.adapter.OrgInfoAdapter;
import com.norretia.lcsa.lcsap.bean.MineOrgInfoBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.PhoneUtil;
import com.norretia.lcsa.lcsap.util.TimeUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.HashMap;

import retrofit2.Call;

public class OrgInfoActivity extends BaseActivity {

    private TextView tv_orgcd;
    private TextView tv_org_name;
    private TextView tv_license_to_practise;
    private TextView tv_tv_license_to_business;
    private TextView tv_org_type;
    private TextView tv_form_of_ownership;
    private TextView tv_bed;
    private TextView tv_corporate_name;
    private TextView tv_corporate_card_number;
    private TextView tv_mobile_number;
    private TextView tv_number;
    private TextView tv_address_detail;
    private TextView tv_applicant_name;
    private TextView tv_applicant_card_no;
    private TextView tv_applicant_phone;
    private TextView tv_time_start;
    private TextView tv_time_end;
    private RecyclerView recyclerView;
    private OrgInfoAdapter adapter;
    /**
     * Starts in the loading state from initView, and only the loadData callback moves it to
     * content, empty or error.
     */
    private LoadingLayout loading_layout;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_info);
        setTitle("机构信息");
        // initView must run first: the callback writes to the view fields and the adapter, which
        // would still be null if the request were sent earlier.
        initView();
        loadData();
    }

    private void loadData() {
        // No parameters are put in the map. The map and the name "getOrgInfoP" are handed to
        // HttpUtils.getRequestBody to build the request body.
        HashMap<String, Object> paramMap = new HashMap<>(1);
        RetrofitManager.getInstance()
                .create(ApiService.class)
                .getOrgInfo(HttpUtils.getRequestBody(paramMap,
                        "getOrgInfoP"))
                .enqueue(new CommonCallback<MineOrgInfoBean>() {
                    @Override
                    public void onSuccess( Call<BaseResponse<InnerResponse<MineOrgInfoBean>>> call,
                            MineOrgInfoBean response ) {
                        // With an empty response, only the empty state is shown, and the text
                        // views keep whatever the layout gave them.
                        if(EmptyUtils.isEmpty(response)){
                            loading_layout.showEmpty();
                        }else {
                            // Each string field falls back to "--" when EmptyUtils reports it
                            // empty, so the screen never shows a blank value.
                            tv_orgcd.setText(EmptyUtils.isEmpty(response.getOrgBusinessCode()) ? "--" : response.getOrgBusinessCode());
                            tv_org_name.setText(EmptyUtils.isEmpty(response.getName()) ? "--" : response.getName());
                            tv_license_to_practise.setText(EmptyUtils.isEmpty(response.getLicenseNo()) ? "--" :response.getLicenseNo());
                            tv_tv_license_to_business.setText(EmptyUtils.isEmpty(response.getLicenseRegNo()) ? "--" :response.getLicenseRegNo());
                            tv_org_type.setText(EmptyUtils.isEmpty(response.getCategoryName()) ? "--" :response.getCategoryName());
                            tv_form_of_ownership.setText(EmptyUtils.isEmpty(response.getOwnershipName()) ? "--" :response.getOwnershipName());
                            // The bed count has no "--" fallback and is shown as String.valueOf
                            // returns it, so a zero count displays as "0".
                            tv_bed.setText(String.valueOf(response.getBedCount()));
                            tv_corporate_name.setText(EmptyUtils.isEmpty(response.getLealPersonName()) ? "--" : response.getLealPersonName());
                            tv_corporate_card_number.setText(EmptyUtils.isEmpty(response.getLealPersonIdCardNo()) ? "--" : response.getLealPersonIdCardNo());

                            tv_mobile_number.setText(EmptyUtils.isEmpty(response.getLealPersonPhone()) ? "--" : response.getLealPersonPhone());
                            // Grey for the "--" placeholder, orange when a number is present,
                            // which sets the callable number apart from plain text.
                            tv_mobile_number.setTextColor(EmptyUtils.isEmpty(response.getLealPersonPhone()) ? Color.parseColor("#555555") : Color.parseColor("#FF7833"));
                            // The listener is attached even when the number is empty. The click
                            // re-checks emptiness, so tapping "--" does nothing, while a real
                            // number goes to PhoneUtil.callWithDialog.
                            tv_mobile_number.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick( View v ) {
                                    if(EmptyUtils.isNotEmpty(response.getLealPersonPhone()))
                                        PhoneUtil.callWithDialog(OrgInfoActivity.this,response.getLealPersonPhone(),null);
                                }
                            });

                            tv_number.setText(EmptyUtils.isEmpty(response.getLealPersonTel()) ? "--" : response.getLealPersonTel());
                            tv_address_detail.setText(EmptyUtils.isEmpty(response.getOrgAddress()) ? "--" :response.getOrgAddress());
                            tv_applicant_name.setText(EmptyUtils.isEmpty(response.getApplicantName()) ? "--" :response.getApplicantName());
                            tv_applicant_card_no.setText(EmptyUtils.isEmpty(response.getApplicantIdCardNo()) ? "--" :response.getApplicantIdCardNo());
                            // The same pattern as the legal person's phone, with the condition
                            // written the other way round: a present number is shown, otherwise
                            // "--".
                            tv_applicant_phone.setText(!EmptyUtils.isEmpty(response.getApplicantMobileNo()) ? response.getApplicantMobileNo() :"--");
                            tv_applicant_phone.setTextColor(EmptyUtils.isEmpty(response.getApplicantMobileNo()) ?Color.parseColor("#555555") : Color.parseColor("#FF7833"));
                            tv_applicant_phone.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick( View v ) {
                                    if(EmptyUtils.isNotEmpty(response.getApplicantMobileNo()))
                                        PhoneUtil.callWithDialog(OrgInfoActivity.this,response.getApplicantMobileNo(),null);
                                }
                            });

                            // The dates go straight to TimeUtil.getDate without the emptiness
                            // check used for the text fields.
                            tv_time_start.setText(TimeUtil.getDate(response.getApplicateDate()));
                            tv_time_end.setText(TimeUtil.getDate(response.getEffectiveDeadlineDate()));

                            // Replaces the adapter's list with the organization's files and
                            // redraws the whole list, since the list started as null in initView.
                            adapter.setList(response.getOrgFiles());
                            adapter.notifyDataSetChanged();
                            // Content is revealed only after every view has been filled, so
                            // partially filled fields never flash on screen.
                            loading_layout.showContent();
                        }
                    }
                    @Override
                    public void onFailure( String msg ) {
                        // Only failure messages containing "网络" switch to the error view. Any
                        // other failure leaves the layout in its loading state, and every failure
                        // shows the message as a toast.
                        if(msg.contains("网络")){
                            loading_layout.showError();
                        }
                        ToastUtil.show(msg);
                    }
                });
    }

    private void initView() {
        // The loading state is set before the request starts, so it covers the screen until the
        // callback decides what to show.
        loading_layout = (LoadingLayout)findViewById(R.id.loading_layout);
        loading_layout.showLoading();
        tv_orgcd = (TextView)findViewById(R.id.tv_orgcd);
        tv_org_name = (TextView)findViewById(R.id.tv_org_name);
        tv_license_to_practise = (TextView)findViewById(R.id.tv_license_to_practise);
        tv_tv_license_to_business = (TextView)findViewById(R.id.tv_tv_license_to_business);
        tv_org_type = (TextView)findViewById(R.id.tv_org_type);
        tv_form_of_ownership = (TextView)findViewById(R.id.tv_form_of_ownership);
        tv_bed = (TextView)findViewById(R.id.tv_bed);
        tv_corporate_name = (TextView)findViewById(R.id.tv_corporate_name);
        tv_corporate_card_number = (TextView)findViewById(R.id.tv_corporate_card_number);
        tv_mobile_number = (TextView)findViewById(R.id.tv_mobile_number);
        tv_number = (TextView)findViewById(R.id.tv_number);
        tv_address_detail = (TextView)findViewById(R.id.tv_address_detail);
        tv_applicant_name = (TextView)findViewById(R.id.tv_applicant_name);
        tv_applicant_card_no = (TextView)findViewById(R.id.tv_applicant_card_no);
        tv_applicant_phone = (TextView)findViewById(R.id.tv_applicant_phone);
        tv_time_start = (TextView)findViewById(R.id.tv_time_start);
        tv_time_end = (TextView)findViewById(R.id.tv_time_end);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        // Horizontal, not reversed: file entries run left to right.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Adds 10 dp between neighbouring file entries. The decoration converts this to pixels.
        recyclerView.addItemDecoration(new HorizontalItemDecoration(10, this));

        // Created with a null list. loadData supplies the real list once the response arrives.
        adapter = new OrgInfoAdapter(this,null);
        recyclerView.setAdapter(adapter);
    }

    // Horizontal spacing between list items
    public  class HorizontalItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Already converted to pixels in the constructor, so getItemOffsets only halves it.
         */
        private int space;

        public HorizontalItemDecoration( int space, Context context) {
            this.space = dip2px(space, context);
        }

        @Override
        public void getItemOffsets( Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Each item adds half the space on its inner sides, so two neighbours together leave a
            // full gap and the outer edges get none. For example, 10 dp at density 2 gives space
            // 20: the first item gets right 10, middle items get 10 on each side, giving 20
            // between neighbours, and the last item gets left 10. A single item matches the first
            // branch and gets right 10 only.
            int position = parent.getChildAdapterPosition(view);
            // Relies on the adapter set in initView. Offsets are computed at layout time, after
            // setAdapter has run.
            int count = parent.getAdapter().getItemCount();
            if(position == 0){
                outRect.left = 0;
                outRect.right = space/2;
            }else if(position == count - 1){
                outRect.left = space/2;
                outRect.right = 0;
            }else{
                outRect.left = space/2;
                outRect.right = space/2;
            }
        }

        /**
         * Multiplies by the screen density and adds 0.5 before truncating, which rounds to the
         * nearest pixel. For example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px rather
         * than 4.
         */
        public int dip2px( float dpValue, Context context) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }
    }
}
