/*
 * Base screen for the app's activities: it wraps each layout under a shared title bar, colours the
 * status bar, asks for runtime permissions and filters rapid clicks. onCreate registers the
 * activity with MyActivityManager, styles the status bar, calls the beforeInit hook, then, if the
 * subclass gives a non-zero layout ID, calls the overridden setContentView and initView.
 * setContentView builds the title bar, registers with RxBus and starts the permission request.
 * onDestroy closes the loading dialog and reverses both registrations. Subclasses change behaviour
 * through the overridable hooks for title, status bar style and filtered clicks.
 */
package com.norretia.lcsa.lcsap.evaluate.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.common.MyActivityManager;
import com.norretia.androidbase.uibase.activity.DefaultRationale;
import com.norretia.androidbase.uibase.activity.PermissionSetting;
import com.norretia.androidbase.uibase.dialog.LoadingDialog;
import com.norretia.androidbase.uibase.view.TitleBar;
import com.norretia.androidbase.utils.StatusBarUtil;
import com.norretia.lcsa.lcsap.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * <p> 基础 Activity </p>
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
	protected String TAG = getClass().getSimpleName();
	/** 标题栏对象 */
	protected TitleBar mTitleBarView;
	/** 是否禁止创建标题 */
	private boolean mIsNoTitle;
	/** 吐司对象 */
	private Toast mToast;

	/**
	 * Permission helpers stay null until setContentView creates them, so they exist only once a
	 * layout has been set.
	 */
	PermissionSetting mSetting;
	DefaultRationale mRationale;
	/**
	 * Set in setContentView, where the permission callbacks read it.
	 */
	protected BaseActivity mContext;

	/**
	 * Cached framework status bar background view, looked up once by initGradientStatusBar.
	 */
	private View statusBarView;

	/**
	 * Created on first showProgressDialog and reused afterwards.
	 */
	LoadingDialog progressDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy.
		MyActivityManager.getInstance().addActivity(this);
		// Runs before any layout is set; the gradient path defers its drawing, while the plain
		// path only sets window flags and colour.
		initSystemBarTint();
		beforeInit();
		// With a layout ID of 0 neither setContentView nor initView runs, so there is no RxBus
		// registration and no permission request either.
		if (getContentViewLayoutID() != 0) {
			setContentView(getContentViewLayoutID());
			initView(savedInstanceState);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar(int layoutResID) {
		// mIsNoTitle is only read here, so requestWindowNoTitle has an effect only if called
		// before setContentView, for example in beforeInit.
		if (mIsNoTitle) {
			super.setContentView(layoutResID);
		} else {
			// 子类没有禁用标题栏的情况下
			// 子布局内容加载到 id 为 layout_base_content 的容器中
			super.setContentView(R.layout.activity_base_layout);
			// The subclass layout is inflated into the base layout's content container, below the
			// title bar.
			getLayoutInflater().inflate(layoutResID, ((ViewGroup) findViewById(R.id.layout_base_content)));

			mTitleBarView = findViewById(R.id.layout_base_title_bar);
			// Always VISIBLE here, because this branch runs only when the title is enabled.
			mTitleBarView.setVisibility(mIsNoTitle ? View.GONE : View.VISIBLE);
			if (!mIsNoTitle) {
				mTitleBarView.setOnTitleBarListener(new TitleBar.OnTitleBarListener() {
					@Override
					public void onTitleBarClick(View view) {
						// Only the left view is handled; other title bar clicks do nothing.
						if (view == mTitleBarView.getLeftView()) {
							onTitleBackPressed();
						}
					}

					@Override
					public void onTitleBarMenuClick(int index) {
					}
				});
			}
		}
	}

	/**
	 * 不显示标题栏
	 */
	protected void requestWindowNoTitle(boolean isNoTitle) {
		mIsNoTitle = isNoTitle;
	}

	/**
	 * 显示或隐藏标题栏
	 */
	protected void showOrHideTitleBar(int visibility) {
		if (mTitleBarView != null) {
			mTitleBarView.setVisibility(visibility);
		}
	}

	/**
	 * 初始化设置标题
	 */
	public void setTitle(String title) {
		// Ignored when the title is disabled or not yet created, so calls made before
		// setContentView are lost.
		if (!mIsNoTitle && mTitleBarView != null) {
			mTitleBarView.setTitle(title);
		}
	}

	/**
	 * 初始化设置标题资源
	 */
	@Override
	public void setTitle(int resId) {
		if (!mIsNoTitle && mTitleBarView != null) {
			mTitleBarView.setTitle(resId);
		}
	}

	/**
	 * 获取标题栏
	 */
	public TitleBar getTitleBar() {
		return mTitleBarView;
	}


	/**
	 * 标题栏返回按钮按下
	 */
	protected void onTitleBackPressed() {
		// A down and up pair for the back key sends the title back button through normal key
		// handling, the same as the hardware back key.
		dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}


	/**
	 * 防止连续点击
	 */
	private long lastClick = 0;

	private boolean isFastClick() {
		long time = System.currentTimeMillis();
		// Only accepted clicks move lastClick; clicks at 1000, 1150 and 1250 ms give accepted,
		// rejected (150 ms gap) and accepted (250 ms gap).
		if (time - lastClick >= 200) {
			lastClick = time;
			return false;
		} else {
			return true;
		}
	}


	/**
	 * 显示加载中
	 */
	protected void showProgressDialog() {
		showProgressDialog("正在加载...");
	}

	/**
	 * 显示加载中
	 */
	protected void showProgressDialog(String message) {
		// Lazily creates one dialog and shows the same instance on later calls.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this);
			progressDialog.show();
		} else {
			progressDialog.show();
		}
	}

	/**
	 * 取消显示加载中
	 */
	protected void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Return 0 to skip setContentView and initView in onCreate.
	 */
	protected abstract int getContentViewLayoutID();

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	protected abstract void initView(Bundle savedInstanceState);


	/**
	 * Hook that runs after status bar setup and before the layout is set, so title settings can be
	 * made here.
	 */
	protected void beforeInit() {

	}


	@Override
	public void onClick(View view) {
		// Subclasses override onWidgetClick instead of onClick, so clicks within 200 ms of the
		// last accepted one are dropped.
		if (isFastClick()) {
			return;
		} else {
			onWidgetClick(view);
		}
	}

	/**
	 * 控件点击监听（已过滤连续点击）
	 */
	protected void onWidgetClick(View view) {
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy, while the activity window still exists.
		closeProgressDialog();
		super.onDestroy();
		MyActivityManager.getInstance().removeActivity(this);
		RxBus.get().unregister(this);
	}

	private void getPermissions() {
		// Requests phone state, storage and camera together; the outcome comes back asynchronously
		// through the two Actions.
		AndPermission.with(this)
				.permission(
						"android.permission.READ_PHONE_STATE",
						"android.permission.READ_EXTERNAL_STORAGE",
						"android.permission.WRITE_EXTERNAL_STORAGE",
						"android.permission.CAMERA"
				)
				.rationale(mRationale)
				// 授权成功回调
				.onGranted(new Action() {
					@Override
					public void onAction(List<String> permissions) {
						// Grant is announced on RxBus under the "onGranted" tag, with this
						// activity's simple class name as payload.
						RxBus.get().post("onGranted", mContext.getClass().getSimpleName());
					}
				})
				// 授权失败回调
				.onDenied(new Action() {
					@Override
					public void onAction(List<String> permissions) {
						// The settings prompt appears only for permissions the user has denied
						// permanently; other denials are ignored.
						if (AndPermission.hasAlwaysDeniedPermission(mContext, permissions)) {
							mSetting.showSetting(permissions);
						}
					}
				})
				.start();
	}

	@Override
	public void setContentView(int layoutResID) {
		// Runs on every call, so each setContentView repeats the bus registration and the
		// permission request.
		initTitleBar(layoutResID);
		RxBus.get().register(this);
		mContext = this;
		mRationale = new DefaultRationale();
		mSetting = new PermissionSetting(this);
		getPermissions();
	}

	/**
	 * 是否需要设置一个渐变的状态栏
	 */
	protected boolean isGradientStatusBar() {
		return false;
	}

	protected void initSystemBarTint() {
		if (isGradientStatusBar()) {
			// Drawing waits until the main queue is idle, when the framework status bar view can
			// be found.
			Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
				@Override
				public boolean queueIdle() {
					initGradientStatusBar();
					getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
						@Override
						public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
							initGradientStatusBar();
						}
					});
					// Returning false removes the idle handler after one run; later redraws come
					// from the layout change listener.
					return false;
				}
			});
		} else {
			//需要与状态栏颜色相匹配的就是用下面这句
			Window window = getWindow();
			// Clearing the translucent flag and adding the system bar backgrounds flag are what
			// let setStatusBarColor take effect.
			if (translucentStatusBar()) {
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				// Content is laid out behind the now transparent status bar.
				window.getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(Color.TRANSPARENT);
			} else {
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(setStatusBarColor());
			}

		}
	}

	/**
	 * 使用透明状态栏 打开则状态栏显示背景色（默认false）
	 */
	protected boolean translucentStatusBar() {
		return false;
	}

	/**
	 * 设置状态栏颜色，否在默认底色
	 */
	protected int setStatusBarColor() {
		// On API 23 and above the bar becomes white with light mode set through StatusBarUtil;
		// below that it uses colorPrimaryDark.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			StatusBarUtil.setLightMode(this);
			return getResources().getColor(R.color.white);
		} else {
			return getResources().getColor(R.color.colorPrimaryDark);
		}
	}


	protected void showToast(String message) {
		// One Toast is reused, so a new message replaces the text shown instead of queuing behind
		// it.
		if (mToast == null) {
			mToast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(message);
		}
		mToast.show();
	}


	/**
	 * 初始化渐变状态栏（状态栏高度） 适合全屏背景图样式
	 */
	private void initGradientStatusBar() {
		if (statusBarView == null) {
			int identifier = getResources().getIdentifier("statusBarBackground", "id", "android");
			statusBarView = getWindow().findViewById(identifier);
		}
		// If the framework has no view with that ID, the bar is left untouched.
		if (statusBarView != null) {
			Bitmap mBackgroundBit = getBitmap();
			statusBarView.setBackground(new BitmapDrawable(mBackgroundBit));
		}

	}

	/**
	 * 生成bitmap
	 */
	public Bitmap getBitmap() {
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// One ARGB bitmap, as wide as the display and as tall as the status bar.
		Bitmap bitmap = Bitmap.createBitmap(width, getStatusBarHeight(this), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		// 渐变色
		for (int i = 1; i <= width; i++) {
			// 渐变率
			float rate = i / (width * 1.0f);
			// 从colorPrimaryDark渐变到colorAccent
			int color = (int) evaluateColor(Math.pow(rate, 2), getResources().getColor(R.color.colorPrimaryDark), getResources().getColor(R.color.colorAccent));
			// The fraction is the square of the column position, so the colour changes slowly at
			// the left and faster at the right; with width 1000, column 500 uses 0.25 and column
			// 1000 reaches colorAccent.
			paint.setColor(color);
			// Each pass fills one 1-pixel-wide column across the full bar height.
			canvas.drawRect(i - 1, 0, i, getStatusBarHeight(this), paint);
		}
		canvas.drawBitmap(bitmap, 0, 0, null);
		return bitmap;
	}

	/**
	 * 获取当前状态栏高度
	 */
	public static int getStatusBarHeight(Context context) {
		Resources resources = context.getResources();
		// Reads the platform's own status bar height dimension, in pixels.
		int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		return context.getResources().getDimensionPixelSize(resourceId);
	}

	/**
	 * 默认颜色计算
	 */
	public Object evaluateColor(double fraction, Object startValue, Object endValue) {
		// Both values must be boxed Integers; callers pass int colours, which are autoboxed.
		int startInt = (Integer) startValue;
		int startA = (startInt >> 24) & 0xff;
		int startR = (startInt >> 16) & 0xff;
		int startG = (startInt >> 8) & 0xff;
		int startB = startInt & 0xff;

		int endInt = (Integer) endValue;
		int endA = (endInt >> 24) & 0xff;
		int endR = (endInt >> 16) & 0xff;
		int endG = (endInt >> 8) & 0xff;
		int endB = endInt & 0xff;

		// Each channel is interpolated separately and truncated; red from 0x00 to 0xFF at fraction
		// 0.25 gives 0 + (int)(63.75) = 63.
		return ((startA + (int) (fraction * (endA - startA))) << 24) |
				((startR + (int) (fraction * (endR - startR))) << 16) |
				((startG + (int) (fraction * (endG - startG))) << 8) |
				((startB + (int) (fraction * (endB - startB))));
	}
}
