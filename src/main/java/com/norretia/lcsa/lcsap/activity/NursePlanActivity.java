/*
 * Shows the customer header of one nursing plan item received as a serializable intent extra, and
 * starts or continues plan creation. The begin button forwards the same item to
 * NursePlan1Activity, the phone line dials through a confirmation dialog, and the back area closes
 * the screen. Over RxBus it posts refreshPlan on every resume and on the goBack1 tag. The go tag
 * relabels the begin button.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.NursePlanListItemBean;
import com.norretia.lcsa.lcsap.util.ImageUtil;
import com.norretia.lcsa.lcsap.util.PhoneUtil;

/**
 * 护理计划详情 首页
 **/
public class NursePlanActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private NursePlanListItemBean nursePlanListItemBean;
    private boolean pullFlag;
    private ImageView img_head;
    private TextView tv_plan_name;
    private TextView tv_plan_sex_age;
    private TextView tv_plan_address;
    private TextView tv_plan_phone;
    private TextView tv_plan_begin;
    private LinearLayout ll_sex_age;
    private ImageView iv_gender;
    private TextView tv_age;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true);
        setContentView(R.layout.activity_nurse_plan);
        ImmersionBar.with(this)
                .reset()
                .transparentStatusBar()
                .init();
        // The item is null if the extra is absent, and then initView leaves the header unfilled.
        // pullFlag defaults to false.
        nursePlanListItemBean = (NursePlanListItemBean) getIntent().getSerializableExtra("NursePlanListItemBean");
        pullFlag = getIntent().getBooleanExtra("pullFlag", false);
        initView();
        initListener();
    }

    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        img_head = findViewById(R.id.img_head);
        tv_plan_name = findViewById(R.id.tv_plan_name);
        tv_plan_sex_age = findViewById(R.id.tv_plan_sex_age);
        tv_plan_address = findViewById(R.id.tv_plan_address);
        tv_plan_phone = findViewById(R.id.tv_plan_phone);
        tv_plan_begin = findViewById(R.id.tv_plan_begin);
        ll_sex_age = findViewById(R.id.ll_sex_age);
        iv_gender = findViewById(R.id.iv_gender);
        tv_age = findViewById(R.id.tv_age);

        if (nursePlanListItemBean != null) {
            tv_plan_name.setText(nursePlanListItemBean.getCustomerName());
            tv_age.setText(nursePlanListItemBean.getCustomerAge());
            // Only the exact string 男 selects the male color, icon and background. Any other
            // value, including null, gets the female styling.
            tv_age.setTextColor("男".equals(nursePlanListItemBean.getCustomerSexName()) ?
                    getResources().getColor(R.color.color00c5ef) : getResources().getColor(R.color.color_fc638f));
            iv_gender.setImageResource("男".equals(nursePlanListItemBean.getCustomerSexName()) ?
                    R.mipmap.icon_man : R.mipmap.icon_woman);
            ll_sex_age.setBackgroundResource("男".equals(nursePlanListItemBean.getCustomerSexName()) ?
                    R.drawable.shape_male : R.drawable.shape_female);
            tv_plan_address.setText(nursePlanListItemBean.getCustomerAddress());
            tv_plan_phone.setText(nursePlanListItemBean.getCustomerMoblie());
            // The image view is tagged with the customer code before the bitmap is loaded with
            // that same code.
            img_head.setTag(nursePlanListItemBean.getCustomerCd());
            ImageUtil.loadBitmap(this, nursePlanListItemBean.getCustomerCd(), img_head);
        }

        // When pullFlag is true, the button offers to continue plan creation instead of beginning
        // it.
        if (pullFlag) {
            tv_plan_begin.setText("继续护理计划制定");
        }
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        tv_plan_begin.setOnClickListener(this);
        tv_plan_phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_plan_begin:
                Intent intent = new Intent(this, NursePlan1Activity.class);
                intent.putExtra("NursePlanListItemBean", nursePlanListItemBean);
                startActivity(intent);
                break;
            case R.id.tv_plan_phone:
                // Dials whatever number is currently shown, which is the customer's mobile number
                // from the item.
                PhoneUtil.callWithDialog(this, tv_plan_phone.getText().toString(), null);
                break;
            default:
        }
    }

    @Override
    protected boolean getFitsSystemWindow() {
        // Returns false so the layout is not fitted to system windows, matching the transparent
        // status bar set up in onCreate.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume, including the first, so listeners on refreshPlan reload whenever
        // this screen returns to the front.
        RxBus.get().post("refreshPlan", "");
    }

    @Subscribe(
            tags = {
                    @Tag("goBack1")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void goBack(String msg) {
        // Runs on the main thread when goBack1 is posted. It asks listeners to refresh plans, then
        // closes this screen.
        RxBus.get().post("refreshPlan", "");
        finish();
    }

    @Subscribe(
            tags = {
                    @Tag("go")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void go(String msg) {
        // Sets the same continue label that pullFlag gives, when an event is posted under the go
        // tag.
        tv_plan_begin.setText("继续护理计划制定");
    }
}
