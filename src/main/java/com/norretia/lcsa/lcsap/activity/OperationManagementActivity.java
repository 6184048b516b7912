/*
 * Hosts four swipeable tabs of videos grouped by status, each an OperationListFragment created
 * with one status code, plus an add button that opens the upload screen. It also drives the
 * VideoUploadManager singleton: uploading starts on every onResume, stops in onDestroy, and the
 * back key asks for confirmation while an upload is in progress. A "videoListChange" event
 * carrying "03" moves to the under-review tab.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.uibase.view.MSlidingTabLayout;
import com.norretia.androidbase.utils.DensityUtil;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.fragment.OperationListFragment;
import com.norretia.lcsa.lcsap.util.VideoUploadManager;

public class OperationManagementActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private MSlidingTabLayout tabLayout;
    private ImageView ivCloseAdd, btnAdd;
    private RelativeLayout relAddTip;
    /**
     * The status codes follow the same order as the titles in status and the positions handled in
     * getItem.
     */
    private final String STATE_PUBLISH="01";
    private final String STATE_OFFLINE="02";
    private final String STATE_CHECK="03";
    private final String STATE_NO_PASS="04";
    /**
     * Tab titles are published, offline, under review and not passed; the array length sets the
     * page count and the offscreen limit.
     */
    private String[] status=new String[]{"已发布","已下线","审核中","不通过"};
    /**
     * Never assigned here, so the pager opens on tab 0.
     */
    private int currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_management);
        setTitle("视频宣传");
        initView();
        initListener();
    }

    private void initView() {
        tabLayout = (MSlidingTabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        ivCloseAdd = (ImageView) findViewById(R.id.iv_close_add);
        relAddTip = (RelativeLayout) findViewById(R.id.rel_add_tip);
        btnAdd = (ImageView) findViewById(R.id.iv_add);

        tabLayout.setSelectTextSize(DensityUtil.dip2px(18));
        // A limit of 4 is at least the 3 neighbouring pages, so all four fragments stay alive once
        // created.
        viewPager.setOffscreenPageLimit(status.length);
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentTab);
        tabLayout.setViewPager(viewPager, status);
    }

    private void initListener() {
        ivCloseAdd.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
    }

    void closeActivity(){
        // The dialog warns that leaving will interrupt the upload. Confirming stops the upload and
        // finishes the activity, and either button dismisses the dialog.
        if(VideoUploadManager.getInstance().isInProcess()){
            BaseDialog dialog = new BaseDialog(mContext,"现在有未上传完毕的视频，退出会导致视频上传中断，确认是否退出？","确定","取消");
            dialog.setListener(new BaseDialog.OnButtonClickListener() {
                @Override
                public void onClick(boolean isOk) {
                    if(isOk){
                        VideoUploadManager.getInstance().stopUpload();
                        finish();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();

        }else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_add:
                // Hides the add tip for this activity instance only.
                relAddTip.setVisibility(View.GONE);
                break;
            case R.id.iv_add:
                Intent intent = new Intent(this, VideoUploadActivity.class);
                startActivity(intent);
                break;
        }
    }

    class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {


            // Position 3 falls through to the "04" default; e.g. position 1 maps to "02".
            String param=STATE_NO_PASS;
            if(position==0){
                param=STATE_PUBLISH;
            } else if (position==1){
                param=STATE_OFFLINE;

            } else if (position==2){
                param=STATE_CHECK;

            }
            return OperationListFragment.newInstance(param);
        }

        @Override
        public int getCount() {
            return status.length;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from VideoUploadActivity.
        VideoUploadManager.getInstance().startUpload();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always goes through closeActivity and is always consumed, so the activity
        // closes only through closeActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops uploading whenever the activity is destroyed, whether or not the user confirmed.
        VideoUploadManager.getInstance().stopUpload();
    }

    @Subscribe(tags = {
            @Tag("videoListChange")
    }, thread = EventThread.MAIN_THREAD)
    public void videoListChange(String status){
        // Only "03" switches to tab 2; empty or other values are ignored.
        if(EmptyUtils.isNotEmpty(status)&&STATE_CHECK.equals(status)){
            tabLayout.setCurrentTab(2);
        }
    }
}
