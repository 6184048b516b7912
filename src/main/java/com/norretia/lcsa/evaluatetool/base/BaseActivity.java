/*
 * Base activity that wraps each subclass layout in a shared frame with a title bar, tints the
 * status bar, keeps the activity registered with RxBus from onCreate to onDestroy, and maps the
 * back key onto the fragment back stack. Subclasses call requestWindowNoTitle before
 * setContentView, because setContentView reads that flag to decide the title bar's visibility and
 * listener. The title bar's left button dispatches back key events, which normally reach
 * onKeyDown, so it follows the same pop-or-finish rule as the hardware key. The progress dialog is
 * created on first use and closed in onDestroy.
 */
package com.norretia.lcsa.evaluatetool.base;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.hwangjr.rxbus.RxBus;
import com.jaeger.library.StatusBarUtil;
import com.norretia.lcsa.evaluatetool.R;
import com.norretia.lcsa.evaluatetool.widget.TitleBar;

public class BaseActivity extends AppCompatActivity {
    private final String TAG = this.getClass().getSimpleName();
    protected BaseActivity mContext;
    public FragmentManager thisManager;

    private ViewGroup content;
    /**
     * Read by setContentView for visibility and listener; setting it later only changes what
     * setTitle does.
     */
    private boolean mIsNoTitle;
    private ProgressDialog proDialog;
    protected TitleBar mTitleBarView;


    public BaseActivity() {
        this.thisManager = getSupportFragmentManager();
    }

    /**
     * 是否需要请求权限
     *
     * @return
     */
    protected boolean needRequestPermission() {
        return false;
    }

    /**
     * Override to return false to leave the theme's status bar untouched; onCreate checks it
     * before registering with RxBus.
     */
    protected boolean useLightMode() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if (useLightMode()) {
            setStatusBarMode();
        }
        //RxBus注册
        RxBus.get().register(this);
    }
    @Override
    public void setContentView(int layoutResID) {
        // The caller's layout is not set directly: the shared base layout becomes the content view
        // and the caller's layout is inflated into its content container, so subclass views sit
        // below the title bar and findViewById still finds them.
        super.setContentView(R.layout.et_activity_base_layout);
        content = findViewById(R.id.layout_base_content);
        content.setFitsSystemWindows(getFitsSystemWindow());
        getLayoutInflater().inflate(layoutResID, content);

        mTitleBarView = findViewById(R.id.layout_base_title_bar);
        if (mIsNoTitle) {
            mTitleBarView.setVisibility(View.GONE);
        } else {
            mTitleBarView.setVisibility(View.VISIBLE);
        }
        if (!mIsNoTitle) {
            mTitleBarView.setOnTitleBarListener(new TitleBar.OnTitleBarListener() {
                @Override
                public void onTitleBarClick(View v) {
                    // A left-button tap calls onTitleBackPressed; taps on the right view do
                    // nothing here, so a right action needs its own handling in the subclass.
                    if (v == mTitleBarView.getLeftView()) {
                        onTitleBackPressed();
                    } else if (v == mTitleBarView.getRightView()) {
                        //根据需要重写
                    }
                }

                @Override
                public void onTitleBarMenuClick(int id) {
                }
            });
        }
        // The right view is hidden on every call, so a subclass that needs it must make it visible
        // after setContentView returns.
        mTitleBarView.getRightView().setVisibility(View.GONE);
    }

    /**
     * 获取标题View
     *
     * @return
     */
    public View getTitleView() {
        return mTitleBarView;
    }

    /**
     * <p>请求窗口无标题
     * <p>注意：需在setContentView前调用才生效
     */
    protected void requestWindowNoTitle(boolean isNoTitle) {
        mIsNoTitle = isNoTitle;
    }

    /**
     * <p>显示 或 隐藏 titleBar
     *
     * @see View#VISIBLE
     * @see View#INVISIBLE
     * @see View#GONE
     */
    protected void showOrHideTitleBar(int visibility) {
        mTitleBarView.setVisibility(visibility);
    }

    /**
     * <p>titleBar 左边按钮被点击的时候回调
     */
    protected void onTitleBackPressed() {
// 模拟按下返回按钮(这个方法可以触发Activity 的 dispatchKeyEvent 方法)
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The preceding down event has repeat count 0, which is the condition onKeyDown checks
        // before acting; the up event completes the press.
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * 设置标题栏标题
     *
     * @param title
     */
    public void setTitle(String title) {
        if (!mIsNoTitle && mTitleBarView != null) {
            mTitleBarView.setTitle(title);
        }
    }

    /**
     * 设置标题栏标题
     *
     * @param titleId
     */
    @Override
    public void setTitle(int titleId) {
        if (!mIsNoTitle && mTitleBarView != null) {
            mTitleBarView.setTitle(titleId);
        }
    }

    /**
     * 获取标题栏
     *
     * @return
     */
    public TitleBar getTitleBar() {
        return mTitleBarView;
    }

    private void setStatusBarMode() {
        Window window = getWindow();

// 设置状态栏颜色
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Clearing the translucent flag and adding the bar-background flag are both needed for
        // setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getStatusBarColor());
    }

    protected int getStatusBarColor() {
        // Dark status bar icons exist from API 23, so those versions get a white bar, with light
        // mode applied here as a side effect; older versions use colorPrimaryDark. An override
        // that skips super also skips the light-mode call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setLightMode(this);
            return getResources().getColor(R.color.white);
        } else {
            return getResources().getColor(R.color.colorPrimaryDark);
        }
    }

    protected boolean getFitsSystemWindow() {
        return true;
    }

    public void showProgressDialog() {
        if (proDialog == null) {
            proDialog = new ProgressDialog(this);
            proDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        proDialog.show();
    }

    public void closeProgressDialog() {
        if (proDialog != null) {
            proDialog.dismiss();
        }
    }

    /**
     * 处理物理返回键
     *
     * @param keyCode int 物理按键
     * @param event   KeyEvent 物理按键事件
     * @return boolean 是否已处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a press counts, so holding the key pops at most one
        // fragment. With 0 or 1 back stack entries the activity finishes; with 3 entries one pop
        // leaves 2.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (thisManager.getBackStackEntryCount() <= 1) {
                mContext.finish();
            } else {
                thisManager.popBackStackImmediate(); // 关闭Fragment
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog's window from outliving the activity.
        closeProgressDialog();
        super.onDestroy();
        //RxBus解注册
        RxBus.get().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
