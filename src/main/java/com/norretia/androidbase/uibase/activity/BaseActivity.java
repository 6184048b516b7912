package com.norretia.androidbase.uibase.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.common.MyActivityManager;
import com.norretia.androidbase.uibase.dialog.LoadingDialog;
import com.norretia.androidbase.uibase.view.TitleBar;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.androidbase.utils.StatusBarUtil;
import com.norretia.trtc.manager.TencentManager;
import com.norretia.lcsa.lcsap.androidbase.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * Base of the app's screens. A subclass calls setContentView(layout) in onCreate; its layout is put
 * under a TitleBar (unless requestWindowNoTitle(true) came first), whose back button acts as the
 * back key. The screen is registered with MyActivityManager and RxBus while it lives, asks for the
 * common permissions on start (unless needRequestPermission() says no) and offers a loading
 * dialog.
 */
public class BaseActivity extends AppCompatActivity {

    protected String TAG = getClass().getSimpleName();
    protected BaseActivity mContext;
    /** 标题栏对象 */
    protected TitleBar mTitleBarView;
    private boolean mIsNoTitle;
    private LoadingDialog progressDialog;
    private DefaultRationale mRationale;
    private PermissionSetting mSetting;

    /** 是否需要请求权限 */
    protected boolean needRequestPermission() {
        return true;
    }

    /** Whether the content leaves room for the status bar. */
    protected boolean getFitsSystemWindow() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        MyActivityManager.getInstance().addActivity(this);
        setStatusBarMode();
        RxBus.get().register(this);
        mRationale = new DefaultRationale();
        mSetting = new PermissionSetting(this);
        if (needRequestPermission()) {
            getPermissions();
        }
    }

    /**
     * Puts the layout under the title bar (or alone when the title was turned off before this
     * call).
     */
    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleBarView = new TitleBar(this);
        mTitleBarView.setId(R.id.layout_base_title_bar);
        root.addView(mTitleBarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.layout_base_content);
        content.setFitsSystemWindows(getFitsSystemWindow());
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        getLayoutInflater().inflate(layoutResID, content);
        super.setContentView(root);

        mTitleBarView.setVisibility(mIsNoTitle ? View.GONE : View.VISIBLE);
        mTitleBarView.setOnTitleBarListener(new TitleBar.OnTitleBarListener() {
            @Override
            public void onTitleBarClick(View view) {
                if (view == mTitleBarView.getLeftView()) {
                    onTitleBackPressed();
                }
            }

            @Override
            public void onTitleBarMenuClick(int index) {
            }
        });
    }

    /**
     * 不显示标题栏 (call before setContentView)
     */
    protected void requestWindowNoTitle(boolean isNoTitle) {
        mIsNoTitle = isNoTitle;
        if (mTitleBarView != null) {
            mTitleBarView.setVisibility(isNoTitle ? View.GONE : View.VISIBLE);
        }
    }

    public void setTitle(String title) {
        if (mTitleBarView != null) {
            mTitleBarView.setTitle(title);
        }
    }

    @Override
    public void setTitle(int resId) {
        if (mTitleBarView != null) {
            mTitleBarView.setTitle(resId);
        }
    }

    /** 获取标题栏 */
    public TitleBar getTitleBar() {
        return mTitleBarView;
    }

    /** 标题栏返回按钮按下: acts as the back key. */
    protected void onTitleBackPressed() {
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** 显示加载中 */
    public void showProgressDialog() {
        showProgressDialog("正在加载...");
    }

    public void showProgressDialog(String message) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /** 取消显示加载中 */
    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Whether a touch (event) falls outside the EditText v, so that the soft keyboard should be
     * hidden.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int right = left + v.getWidth();
            int bottom = top + v.getHeight();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /** Hides the soft keyboard from the view's window. */
    protected void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Points the video-call manager at this screen (calls and their screens start from it) and
     * starts looking for incoming calls with the user's video token ("TencentToken"). Without a
     * token yet, asks for one: "TencenttokenFail", as the video host's token failure does, which
     * MainActivity answers by fetching a token and polling.
     */
    protected void initTencent() {
        TencentManager.getInstance().init(this);
        String token = InfoUtils.getSPUserInfo(this).getString("TencentToken", "");
        if (!token.isEmpty()) {
            TencentManager.getInstance().setToken(token);
            TencentManager.getInstance().queryCallMe();
        } else {
            RxBus.get().post("TencenttokenFail", "");
        }
    }

    private void setStatusBarMode() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        StatusBarUtil.setLightMode(this);
        window.setStatusBarColor(Color.WHITE);
    }

    private void getPermissions() {
        AndPermission.with((Context) this)
                .permission(
                        "android.permission.READ_PHONE_STATE",
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.CAMERA"
                )
                .rationale(mRationale)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        RxBus.get().post("onGranted", mContext.getClass().getSimpleName());
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (AndPermission.hasAlwaysDeniedPermission((Context) mContext, permissions)) {
                            mSetting.showSetting(permissions);
                        }
                    }
                })
                .start();
    }

    @Override
    protected void onDestroy() {
        closeProgressDialog();
        super.onDestroy();
        MyActivityManager.getInstance().removeActivity(this);
        RxBus.get().unregister(this);
    }
}
