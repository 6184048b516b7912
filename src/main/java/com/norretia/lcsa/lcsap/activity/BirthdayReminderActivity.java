/*
 * Shows birthday reminders split into this month and next month: two tabs backed by
 * BirthdayListFragment pages, plus a count for each month fetched from the server at startup. The
 * month icon shows an image for the current calendar month and opens the birthday card screen when
 * tapped. The tab index also selects the month: position 0 or 1 goes to each fragment as the
 * string "0" or "1", the same codes getBirthCount sends as dateNumber. The two count requests run
 * independently, and each updates only its own counter.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.uibase.view.MSlidingTabLayout;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.ToastUtil;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.bean.BirthdayBean;
import com.norretia.lcsa.lcsap.fragment.BirthdayListFragment;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

public class BirthdayReminderActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_current_month;
    private LinearLayout ll_next_month;
    private ImageView iv_month;
    private TextView tv_cur_birthday_num;
    private TextView tv_next_birthday_num;
    private FrameLayout fl_switch_task_type;
    private MSlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout ll_content;
    /**
     * Tab titles; its length sets the page count, so adding a title adds a page.
     */
    private String[] taskStatus = {"本月生日", "下月生日"};
    /**
     * Selected tab index; updated on page changes and, in this class, read only by the initial
     * setCurrentItem.
     */
    private int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday_reminder);
        setTitle("生日提醒");
        initView();
        initListener();
        initData();
    }

    private void initData() {
        // "0" requests the current month's count and "1" next month's; the two callbacks may
        // complete in either order.
        getBirthCount("0");
        getBirthCount("1");
    }

    /**
     * 查询生日数量
     *
     * @param
     */
    private void getBirthCount(final String taskState) {
        // A raw map lets the values mix types: dateNumber and pageNo go in as integers while
        // pageSize is a string.
        Map birSystemParamsBeanJson = new HashMap<>();

        // Integer.parseInt turns "0" into 0 and "1" into 1; a non-numeric code would throw
        // NumberFormatException here.
        birSystemParamsBeanJson.put("dateNumber", Integer.parseInt(taskState));//当前为0,下月为1
        birSystemParamsBeanJson.put("pageNo", 1);
        birSystemParamsBeanJson.put("pageSize", "10");
        RequestBody body = HttpUtils.getRequestBody(birSystemParamsBeanJson, "queryBirthdateListP");

        RetrofitManager.getInstance()
                .create(ApiService.class)
                .getBirthday(body)
                .enqueue(new CommonCallback<BirthdayBean>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<BirthdayBean>>> call, BirthdayBean response) {
                        // A count is shown only when it is non-null and non-empty; otherwise the
                        // counter keeps its previous text. A taskState other than "0" or "1"
                        // updates nothing.
                        if (response != null) {

                            if (response.getCount() != null && EmptyUtils.isNotEmpty(response.getCount())) {
                                if ("0".equals(taskState)) {
                                    tv_cur_birthday_num.setText(response.getCount());
                                } else if ("1".equals(taskState)) {
                                    tv_next_birthday_num.setText(response.getCount());
                                }

                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // A failed count request leaves that counter unchanged and only shows the
                        // message.
                        ToastUtil.show(errorMsg);
                    }
                });
    }

    private void initView() {
        viewPager = findViewById(R.id.viewpager);
        ll_current_month = findViewById(R.id.ll_current_month);
        ll_next_month = findViewById(R.id.ll_next_month);
        iv_month = findViewById(R.id.iv_month);
        tv_cur_birthday_num = findViewById(R.id.tv_cur_birthday_num);
        tv_next_birthday_num = findViewById(R.id.tv_next_birthday_num);
        fl_switch_task_type = findViewById(R.id.fl_switch_task_type);
        iv_month = findViewById(R.id.iv_month);
        tabLayout = findViewById(R.id.tabLayout);
        MFragmentPagerAdapter fragmentPagerAdapter = new MFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(fragmentPagerAdapter);
        // A limit of 2 keeps both tabs' fragments alive, so swiping between them does not recreate
        // either page.
        viewPager.setOffscreenPageLimit(2);
        // Titles are bound in taskStatus order, matching adapter positions 0 and 1.
        tabLayout.setViewPager(viewPager, taskStatus);
        viewPager.setCurrentItem(currentPosition);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                currentPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        //查询当前日期
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so adding 1 maps, for example, March (2) to 3; the switch
        // has a case for each of 1 through 12.
        int mouth = now.get(Calendar.MONTH) + 1;
        switch (mouth) {
            case 1:
                iv_month.setBackgroundResource(R.mipmap.icon_bir_january);
                break;
            case 2:
                iv_month.setBackgroundResource(R.mipmap.icon_bir_february);
                break;
            case 3:
                iv_month.setBackgroundResource(R.mipmap.icon_bir_march);
                break;
            case 4:
                iv_month.setBackgroundResource(R.mipmap.icon_bir_april);
                break;
            case 5:
                iv_month.setBackgroundResource(R.mipmap.icon_bir_may);
                break;
            case 6:
                iv_month.setBackgroundResource(R.mipmap.icon_bir_june);
                break;
            case 7:
                iv_month.setBackgroundResource(R.mipmap.icon_bir_july);
                break;
            case 8:
                iv_month.setBackgroundResource(R.mipmap.icon_bir_august);
                break;
            case 9:
                iv_month.setBackgroundResource(R.mipmap.icon_bir_september);
                break;
            case 10:
                iv_month.setBackgroundResource(R.mipmap.icon_bir_october);
                break;
            case 11:
                iv_month.setBackgroundResource(R.mipmap.icon_bir_november);
                break;
            case 12:
                iv_month.setBackgroundResource(R.mipmap.icon_bir_december);
                break;

        }
    }

    private void initListener() {
        iv_month.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_month:
                // Starts the card screen without putting any extras.
                Intent intent = new Intent(this, BirthdayCardActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * 生日数量事件
     *
     * @rxbus
     */
    @Subscribe(tags = @Tag("BirthdayCount"), thread = EventThread.MAIN_THREAD)
    public void setCount(Bundle bundle) {
        bundle.getString("taskState");
        bundle.getString("count");
    }

    /**
     * Supplies one BirthdayListFragment per tab; FragmentPagerAdapter calls getItem only when that
     * page's fragment is not already in the fragment manager.
     */
    private class MFragmentPagerAdapter extends FragmentPagerAdapter {


        public MFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 becomes "0" and position 1 becomes "1", matching the count codes above.
            return BirthdayListFragment.newInstance(position + "");
        }

        @Override
        public int getCount() {
            return taskStatus.length;
        }
    }
}
