/*
 * Runs the app's main screen: a bottom bar of seven tabs, each backed by one fragment, where
 * ModuleManager's module rules set which tabs are visible, and switching a tab hides the shown
 * fragment and then adds or shows the chosen one. onCreate first removes fragments the system
 * restored, then builds the tabs and starts several requests: user info for the onboarding guide,
 * the renewal reminder, unread messages, the area name and the VersionUtil check. The callbacks of
 * those requests update this activity's views. The authority presenter's callbacks re-apply tab
 * visibility and, once an organization refresh is flagged, re-run the guide check. RxBus-tagged
 * methods react to network, maintenance, token, Tencent-token and timed task-alert events. The APK
 * install flow runs through onApkFinish, the unknown-sources settings screen and the result
 * callbacks, which share the apkPath field.
 */
package com.norretia.lcsa.lcsap.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.GuidePage;
import com.gyf.barlibrary.ImmersionBar;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.socks.library.KLog;
import com.norretia.androidbase.bean.UserInfo;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.common.Const;
import com.norretia.androidbase.common.MyActivityManager;
import com.norretia.androidbase.common.SoftKeyBoardListener;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.receiver.ConnectionChangeReceiver;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.uibase.fragment.BaseFragment;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.androidbase.utils.LogUtil;
import com.norretia.androidbase.utils.TokenManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.authority.AuthorityContract;
import com.norretia.lcsa.lcsap.authority.AuthorityPresenter;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.bean.AlertBean;
import com.norretia.lcsa.lcsap.bean.AuthorityControlBean;
import com.norretia.lcsa.lcsap.bean.ChangeMechanismBean;
import com.norretia.lcsa.lcsap.bean.EffectiveDeadlineBean;
import com.norretia.lcsa.lcsap.bean.MessageCountBean;
import com.norretia.lcsa.lcsap.bean.OrgConfig;
import com.norretia.lcsa.lcsap.bean.OrganizationDataBean;
import com.norretia.lcsa.lcsap.bean.TaskItemBean;
import com.norretia.lcsa.lcsap.dialog.MyDialog;
import com.norretia.lcsa.lcsap.effectivedeadline.EffectiveDeadlineContract;
import com.norretia.lcsa.lcsap.effectivedeadline.EffectiveDeadlinePresenter;
import com.norretia.lcsa.lcsap.fragment.BrandingFragment;
import com.norretia.lcsa.lcsap.fragment.DiscoverFragment;
import com.norretia.lcsa.lcsap.fragment.MineFragmentServicePlan;
import com.norretia.lcsa.lcsap.fragment.ServicePlanFragment;
import com.norretia.lcsa.lcsap.fragment.TaskNewFragment;
import com.norretia.lcsa.lcsap.fragment.WorkbenchFragment;
import com.norretia.lcsa.lcsap.listener.onApkFinishListener;
import com.norretia.lcsa.lcsap.manager.customermanager.ManagerFragment;
import com.norretia.lcsa.lcsap.mvp.userinfo.UserInfoPresenter;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.nurse.NurseActivity;
import com.norretia.lcsa.lcsap.nurse.monitor.TaskSuperviseManager;
import com.norretia.lcsa.lcsap.util.AlertUtils;
import com.norretia.lcsa.lcsap.util.ConfigDataManager;
import com.norretia.lcsa.lcsap.util.ExampleUtil;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.LocationManager;
import com.norretia.lcsa.lcsap.util.LurCacheManager;
import com.norretia.lcsa.lcsap.util.ModuleManager;
import com.norretia.lcsa.lcsap.util.NurseConfigManager;
import com.norretia.lcsa.lcsap.util.OrgDataManager;
import com.norretia.lcsa.lcsap.util.SupplementDataManager;
import com.norretia.lcsa.lcsap.util.TimeUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;
import com.norretia.lcsa.lcsap.util.UpdateApkManager;
import com.norretia.lcsa.lcsap.util.VersionUtil;
import com.norretia.lcsa.lcsap.util.VoicePlayUtil;
import com.norretia.trtc.manager.TencentManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * Acts as the view for the authority and effective-deadline presenters, the soft-keyboard listener
 * and the APK download listener, so each of their results arrives as a callback on this activity.
 */
public class MainActivity extends BaseActivity implements onApkFinishListener,
        SoftKeyBoardListener.OnSoftKeyBoardChangeListener,
        AuthorityContract.IAuthorityView,
        EffectiveDeadlineContract.IEffectiveDeadlineView{
    private static final String TAG = "MainActivity";
    /**
     * Attached in onCreate before initView and detached in onDestroy; the retry text set up in
     * initListener calls its queryAuthority.
     */
    public AuthorityPresenter authorityPresenter;
    public SharedPreferences spUserInfo;
    /**
     * 用户信息查询
     */
    private UserInfoPresenter userInfoPresenter;
    /**
     * Fragment集合
     */
    private Fragment[] fragments;
    /**
     * 各tab对应的Fragment
     */
    private BaseFragment taskFragment;
    /**
     * The tab fragments are single instances placed at indexes 0 to 6 of the fragments array built
     * in initView; only onNewIntent replaces one of them (the task fragment).
     */
    private ManagerFragment residentFragment;
    private WorkbenchFragment workbenchFragment;
    private BaseFragment discoverFragment;
    private MineFragmentServicePlan mineFragment;
    /**
     * Fragment管理器
     */
    private FragmentManager mManager;
    /**
     * Fragment事物
     */
    private FragmentTransaction mTransaction;
    /**
     * 当前被选中的Fragment
     */
    private BaseFragment currentFragment;
    /**
     * 当前被选中的Fragment对应的Tag
     */
    private String currentFragmentTag;
    /**
     * 底部导航布局
     */
    private RelativeLayout rlBottom;
    /**
     * 标志是否从消息进行的页面跳转
     */
    private boolean primaryScreen;
    /**
     * Indicator lines in the same order as mTabs, so initViewLine can show the line for a tab
     * index directly.
     */
    private List<View> viewList;
    public String taskId;
    private RelativeLayout rlDrawerLayoutRight;
    /**
     * onKeyDown uses the drawer only when this is non-null, and then closes an open right drawer
     * before running the exit logic.
     */
    private DrawerLayout drawerLayout;
    /**
     * Retry banner for a failed authority query; tvRefreshAuthority hides it and queries again.
     */
    private RelativeLayout relAuthorityTip;
    private TextView tvRefreshAuthority;
    /**
     * 服务包
     */
    private ServicePlanFragment servicePlanFragment;

    /**
     * 品牌
     */
    private BrandingFragment brandingFragment;


    private int lastUnreadMsgCount;
    //是否有未读消息
    private View iv_unread_message;

    /**
     * tab集合
     */
    private Object[] mTabs;
    /**
     * 当前被选中的Tab对应的position
     */
    private int index;
    /**
     * 上次被选中的Tab对应的position
     */
    private int currentTabIndex;
    /**
     * 语音播报
     */
    private VoicePlayUtil voicePlayUtil;

    /**
     * 初始化标识
     */
    private boolean isYuanCoreStarted;
    /**
     * 腾讯sdk初始化标识，防止重复初始化
     */
    private boolean isTencentStarted;

    public static final String KEY_TITLE = "title";
    /**
     * Intent extra keys that MessageReceiver reads from MESSAGE_RECEIVED_ACTION broadcasts; they
     * also serve as labels in the text it builds.
     */
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    /**
     * Holds the userRenewalReminder JSON map that limits the renewal dialog to once a day for each
     * user and organization pair.
     */
    private SharedPreferences spUseAPpDate;

    /**
     * Attached in onCreate, used by getOwnAreaNm to fetch the organization list, and detached in
     * onDestroy.
     */
    public OrgDataManager orgDataManager;

    /**
     * The same action string registers MessageReceiver with LocalBroadcastManager and is checked
     * again inside onReceive.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    private MessageReceiver mMessageReceiver;
    /**
     * Created and registered in onCreate; onDestroy unregisters it only when it is non-null.
     */
    private ConnectionChangeReceiver connectionChangeReceiver;

    /**
     * Attached in onCreate; a successful query reaches onEffectiveDeadlineSuccess.
     */
    private EffectiveDeadlinePresenter effectiveDeadlinePresenter;
    /**
     * Reminder text built by showTimeDialog and spoken by voicePlay. It lives in a field because
     * speech may start later, from onRequestPermissionsResult.
     */
    private String content;
    /**
     * Downloaded package kept by onApkFinish so that installing can resume after the settings
     * screen or the permission dialog returns.
     */
    private File apkPath;
    /**
     * Request code matched in onRequestPermissionsResult for the install-permission path.
     */
    private static final int INSTALL_PACKAGES = 10001;
    private static final int REQUEST_FLOAT_WINDOW = 10002;//悬浮框
    /**
     * Request code for the RECORD_AUDIO request in showTimeDialog; its result starts voicePlay.
     */
    private static final int REQUEST_RECORD_AUDIO_CODE = 0x2022;

    private final int SDK_PERMISSION_REQUEST = 127;

    @Override
    protected boolean needRequestPermission() {
        return false;
    }

    @Override
    protected boolean getFitsSystemWindow() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The immersion bar is set up once here; initImmersionBar later resets and re-inits it for
        // each tab.
        ImmersionBar.with(this).init();
        Intent intent = getIntent();
        requestWindowNoTitle(true);
        setContentView(R.layout.lcsap_activity_main);
        AlertUtils.getInstance().checkAlertTime();
        authorityPresenter = new AuthorityPresenter();
        authorityPresenter.attachView(this);

        orgDataManager = new OrgDataManager();
        orgDataManager.attchView(this);


        spUseAPpDate = InfoUtils.getSPUseAppDate(BaseApplication.getContext());
        spUserInfo = InfoUtils.getSPUserInfo(this);
        // Registers this activity for keyboard show and hide callbacks, which toggle the bottom
        // bar.
        SoftKeyBoardListener.setListener(this, this);
        // Read before initView, which uses it to force the task tab and passes it to
        // TaskNewFragment.newInstance.
        primaryScreen = intent.getBooleanExtra("primaryScreen", false);
        // Needed by the restore block below and by the tag lookup in onQueryAuthoritySuccess.
        mManager = getSupportFragmentManager();

        if (savedInstanceState != null) {  /*state不为空的时候，则代表app被系统回收了，Fragment会出现重影，所以如果该activity被系统回收，则会由于多次添加Fragment而引起崩溃*/
            KLog.d("fragmentstate", "remove");
            // The tags looked up here are the same tags that initView and changeToIndex add each
            // tab under, so every restored copy can be found and removed before initView adds
            // fresh instances.
            mTransaction = mManager.beginTransaction();
            Fragment fragment0 = mManager.findFragmentByTag("task_execute_fragment");
            if (null != fragment0) {
                if (fragment0.isAdded()) {
                    mTransaction.remove(fragment0);
                }
            }
            Fragment fragment1 = mManager.findFragmentByTag("managerfragment");
            if (null != fragment1) {
                if (fragment1.isAdded()) {
                    mTransaction.remove(fragment1);
                }
            }
            Fragment fragment2 = mManager.findFragmentByTag("workbenchfragment");
            if (null != fragment2) {
                if (fragment2.isAdded()) {
                    mTransaction.remove(fragment2);
                }
            }

            Fragment fragment3 = mManager.findFragmentByTag("discoverfragment");
            if (null != fragment3) {
                if (fragment3.isAdded()) {
                    mTransaction.remove(fragment3);
                }
            }

            Fragment fragment5 = mManager.findFragmentByTag("service_plan_fragment");
            if (null != fragment5) {
                if (fragment5.isAdded()) {
                    mTransaction.remove(fragment5);
                }
            }

            Fragment fragment4 = mManager.findFragmentByTag("thirdfragment");
            if (null != fragment4) {
                if (fragment4.isAdded()) {
                    mTransaction.remove(fragment4);
                }
            }

            Fragment fragment6 = mManager.findFragmentByTag("branding_fragment");
            if (null != fragment6) {
                if (fragment6.isAdded()) {
                    mTransaction.remove(fragment6);
                }
            }

            KLog.d("fragmentstate", "remove");
            mTransaction.commitAllowingStateLoss();
            mTransaction.addToBackStack(null);
        }
        // initView must run before initListener, because the listener is attached to
        // tvRefreshAuthority, which initView looks up.
        initView();
        initListener();

        userInfoPresenter = new UserInfoPresenter(this);
        // Only admins get the guide check; passing false means the guide appears without switching
        // tabs first. A null user or a non-admin user does nothing.
        userInfoPresenter.queryUserInfo(new UserInfoPresenter.UserInfoCallBack() {
            @Override
            public void onSuccess(UserInfo userInfo) {

                if (userInfo == null) {
                    return;
                }
                if (userInfo.isAdmin()) {
                    handlerGuide(false);

                }
            }

            @Override
            public void onFail(String msg) {

            }
        });
        //注册消息推送
        registerMessageReceiver();

        connectionChangeReceiver = new ConnectionChangeReceiver();
        connectionChangeReceiver.registerReceiver(this);

        //检测版本更新
        VersionUtil.checkOrgVersion(this, false);

        //是否续保提醒
        effectiveDeadlinePresenter = new EffectiveDeadlinePresenter();
        effectiveDeadlinePresenter.attachView(this);
        // The null argument goes straight to the presenter; a successful reply is handled by
        // onEffectiveDeadlineSuccess.
        effectiveDeadlinePresenter.queryEffectiveDeadline(null);
        // onResume runs this again, so the unread dot refreshes each time the screen comes back.
        queryMessageCount();
        // Fetches the area name and code only when they are not cached yet.
        getOwnAreaNm();


        showOrgNotice();


    }


    private void initView() {

        rlBottom = findViewById(R.id.ll_bottom_bar);
        relAuthorityTip = findViewById(R.id.rel_authority_tip);
        // Const.querAuthorityFail is a global flag that onQueryAuthorityFail sets and a successful
        // query clears, so a failure carries over to a recreated activity as the visible retry
        // banner.
        boolean isClickAuthorityError = Const.querAuthorityFail;
        relAuthorityTip.setVisibility(isClickAuthorityError ? View.VISIBLE : View.GONE);
        tvRefreshAuthority = findViewById(R.id.tv_refresh);
        // 标识未读消息
        iv_unread_message = findViewById(R.id.iv_unread_message);
        //Tabs
        mTabs = new Object[7];
        // Tab order fixes the index used everywhere: 0 task, 1 resident, 2 work, 3 discover, 4
        // produce, 5 branding, 6 mine. viewList and the fragments array use the same order.
        mTabs[0] = findViewById(R.id.ll_task);
        mTabs[1] = findViewById(R.id.ll_resident);

        mTabs[2] = findViewById(R.id.ll_work);
        mTabs[3] = findViewById(R.id.ll_discover);
        mTabs[4] = findViewById(R.id.ll_produce);
        mTabs[5] = findViewById(R.id.ll_branding);
        mTabs[6] = findViewById(R.id.ll_mine);

        //lines
        viewList = new ArrayList<View>();

        View view1 = findViewById(R.id.view_task);
        View view2 = findViewById(R.id.view_resident);
        View view3 = findViewById(R.id.view_work);
        View view4 = findViewById(R.id.view_discover);
        View view5 = findViewById(R.id.view_produce);
        View view6 = findViewById(R.id.view_branding);
        View view7 = findViewById(R.id.view_mine);
        viewList.add(view1);
        viewList.add(view2);

        viewList.add(view3);
        viewList.add(view4);
        viewList.add(view5);
        viewList.add(view6);
        viewList.add(view7);

        // tab隐藏控制
        isTabNeedHide();

        // 设置初始index
        initFirstIndex();

        //由于使用的通知栏通知，所以点击通知就会直接跳转任务列表，没有进入任务详情，所以这里判断是否为通知栏跳转，并设置默认tab
        if (primaryScreen) {
            // A launch from a notification overrides the choice made by initFirstIndex and selects
            // the task tab.
            index = 0;
            currentTabIndex = 0;
            ((RelativeLayout) mTabs[0]).setSelected(true);
        }

        // The status bar style and indicator line must follow the final index, so both run after
        // the notification override.
        initImmersionBar(index);
        initViewLine(index);

        // All seven fragments are created here, but only the starting one is added below;
        // changeToIndex adds each of the others the first time its tab is selected.
        taskFragment = TaskNewFragment.newInstance(primaryScreen);
        residentFragment = new ManagerFragment();
        workbenchFragment = new WorkbenchFragment();
        discoverFragment = new DiscoverFragment();
        mineFragment = new MineFragmentServicePlan();
        servicePlanFragment = new ServicePlanFragment();
        brandingFragment = new BrandingFragment();

        // initFirstIndex and the notification path yield only 0, 2, 3, 4 or 6, so these branches
        // cover every start. Index 6 falls through to mineFragment under the tag thirdfragment,
        // the same tag changeToIndex uses for tab 6.
        currentFragment = currentTabIndex == 0 ? taskFragment :
                currentTabIndex == 2 ? workbenchFragment :
                        currentTabIndex == 4 ? servicePlanFragment :
                                currentTabIndex == 3 ? discoverFragment :
                                        mineFragment;
        currentFragmentTag = currentTabIndex == 0 ? "task_execute_fragment" :
                currentTabIndex == 2 ? "workbenchfragment" :
                        currentTabIndex == 4 ? "service_plan_fragment" :
                                currentTabIndex == 3 ? "discoverfragment" :
                                        "thirdfragment";
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                currentFragment, currentFragmentTag).show(currentFragment).commit();

        // The array order must match the tab indexes, because changeToIndex indexes it with both
        // currentTabIndex and index.
        fragments = new Fragment[]{
                taskFragment,
                residentFragment,
                workbenchFragment,
                discoverFragment,
                servicePlanFragment,
                brandingFragment,
                mineFragment,
        };
        //去除取消键返回
        mTitleBarView.setLeftVisible(View.GONE);
    }

    /**
     * Picks the first visible tab in the order 0, 2, 4, 3 and falls back to 6 without checking
     * whether tab 6 is visible. isTabNeedHide must run first, since it sets the visibilities read
     * here. For example, with tabs 0 and 2 hidden and tab 4 visible, index and currentTabIndex
     * both become 4.
     */
    private void initFirstIndex() {
        // 看看那个tab显示，默认选中哪个tab
        if (((RelativeLayout) mTabs[0]).getVisibility() == View.VISIBLE) {
            index = 0;
            currentTabIndex = 0;
            ((RelativeLayout) mTabs[0]).setSelected(true);
        } else if (((RelativeLayout) mTabs[2]).getVisibility() == View.VISIBLE) {
            index = 2;
            currentTabIndex = 2;
            ((RelativeLayout) mTabs[2]).setSelected(true);
        } else if (((RelativeLayout) mTabs[4]).getVisibility() == View.VISIBLE) {
            index = 4;
            currentTabIndex = 4;
            ((RelativeLayout) mTabs[4]).setSelected(true);
        } else if (((RelativeLayout) mTabs[3]).getVisibility() == View.VISIBLE) {
            index = 3;
            currentTabIndex = 3;
            ((RelativeLayout) mTabs[3]).setSelected(true);
        } else {
            index = 6;
            currentTabIndex = 6;
            ((RelativeLayout) mTabs[6]).setSelected(true);
        }
    }

    /**
     * Chooses which guide to offer. The workbench guide applies when both the home module and the
     * workbench-brand module are visible; otherwise the brand guide applies when the brand module
     * is visible; if neither holds, nothing happens. changeOrg is passed through so orgHandle
     * knows whether to switch tabs first.
     */
    private void handlerGuide(boolean changeOrg) {
        boolean isHome = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_HOME);
        boolean isBrand = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_BRAND);
        boolean isWorkBrand = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_WORKBENCH_BRAND);
        if (!isHome && !isWorkBrand) {
            //展示工作台
            orgHandle(true, changeOrg);
        } else if (!isBrand) {
            //展示品牌
            orgHandle(false, changeOrg);
        }
    }

    /**
     * Skips the request when no organization code is stored. Otherwise it fetches this
     * organization's config list and shows the guide only if the list has an entry with type code
     * "43" and value "1". The loop breaks at the first such entry, so the guide opens once.
     */
    private void orgHandle(boolean isWork, boolean changeOrg) {
        String orgCode = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("orgcd", "");
        if (TextUtils.isEmpty(orgCode)) {
            return;
        }
        Map<String, String> queryGuideMap = new HashMap<>(1);
        queryGuideMap.put("orgCode", orgCode);
        RetrofitManager.getInstance()
                .create(ApiService.class)
                .queryOrgConfig(HttpUtils.getRequestBody(queryGuideMap, "queryMultiOrgConfigP"))
                .enqueue(new CommonCallback<ArrayList<OrgConfig>>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<ArrayList<OrgConfig>>>> call, ArrayList<OrgConfig> data) {
                        if (data != null && data.size() > 0) {

                            if (data != null && data.size() > 0) {
                                for (OrgConfig config : data) {
                                    if (TextUtils.equals(config.getConfigTypeCd(), "43")) {
                                        if (TextUtils.equals(config.getConfigValue(), "1")) {
                                            //弹窗
                                            if (changeOrg) {
                                                // Only after an organization change does it jump to
                                                // the tab the guide refers to: 2 for workbench, 5
                                                // for branding.
                                                if (isWork) {
                                                    index = 2;
                                                    changeToIndex(index);
                                                } else {
                                                    index = 5;
                                                    changeToIndex(index);
                                                }
                                            }
                                            showGuide(isWork);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // A failed request shows its message as a toast, and no guide appears.
                        ToastUtil.show(errorMsg);
                    }
                });
    }
    /** 
    * @Description: 根据组织判断是否需要显示提示信息
    */ 
    void showOrgNotice(){
        // Reads the stored organization name; for one fixed name it shows an information dialog
        // with only the confirm button. Any other name, or an empty one, shows nothing.
        String orgName = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("userOrgName", "");
        if("义乌家庭照护员库".equals(orgName)){
            BaseDialog baseDialogNotLogin = new BaseDialog(this, "温馨提示", "应医保要求，义乌近亲属护理自3月27日起无需打卡，如有疑问请咨询医保经办（联系电话：85020060），谢谢！", "我知道了", "");
            baseDialogNotLogin.setLeftVisible(false);
            baseDialogNotLogin.show();
        }
    }

    /**
     * Builds a one-page NewbieGuide overlay from view_relative_guide. alwaysShow(true) lets it
     * appear every time it is requested, and setEverywhereCancelable(false) leaves the know button
     * as the way to dismiss it.
     */
    private void showGuide(boolean isWork) {
        LogUtil.d("showGuide", "showGuide");

        GuidePage guidePage = GuidePage.newInstance()
                .setLayoutRes(R.layout.view_relative_guide, R.id.btn_know, R.id.tv_no_tip)
                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, final Controller controller) {
                        // The workbench guide swaps in a different bottom image; the brand guide
                        // keeps the layout's default.
                        if (isWork) {
                            ((ImageView) view.findViewById(R.id.iv_bottom))
                                    .setImageResource(R.mipmap.icon_guide_work_pro_bottom);
                        }
                        final TextView tv_no_tip = view.findViewById(R.id.tv_no_tip);
                        // Removes the overlay and, if the no-tip toggle is selected, calls
                        // updateOrgConfigP.
                        view.findViewById(R.id.btn_know).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                controller.remove();
                                if (tv_no_tip.isSelected()) {
                                    updateOrgConfigP();
                                }

                            }
                        });
                        view.findViewById(R.id.tv_no_tip).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Flips the toggle. The new drawable shows the checked icon when
                                // the toggle was unselected. Bounds are set because
                                // setCompoundDrawables draws nothing without them. The selected
                                // flag is what the know button reads.
                                boolean selected = tv_no_tip.isSelected();
                                Drawable dr = getResources().getDrawable(selected ? R.mipmap.icon_guide_circle : R.mipmap.icon_guide_circle_checked);
                                dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumWidth());
                                tv_no_tip.setCompoundDrawables(dr, null, null, null);
                                tv_no_tip.setSelected(!selected);
                            }
                        });


                    }
                })

                .setEverywhereCancelable(false);

        NewbieGuide.with(this)
                .setLabel("label")
                .alwaysShow(true)
                .addGuidePage(guidePage)
                .show();
    }

    /**
     * Sends updateOrgConfigP with no parameters and ignores both the success and the failure
     * outcome.
     */
    private void updateOrgConfigP() {
        RetrofitManager.getInstance()
                .create(ApiService.class)
                .getMap(HttpUtils.getRequestBody(null, "updateOrgConfigP"))
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map data) {
                    }

                    @Override
                    public void onFailure(String errorMsg) {

                    }
                });
    }

    private void initListener() {
        tvRefreshAuthority.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the banner immediately; onQueryAuthorityFail shows it again if the new
                // query also fails.
                relAuthorityTip.setVisibility(View.GONE);
                authorityPresenter.queryAuthority(null, "functionalAuthorityP");
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // primaryScreen marks a launch from a notification. If one arrives while another tab is
        // shown, the task fragment is rebuilt with that flag and swapped in; if the task tab is
        // already current, nothing is rebuilt.
        boolean isFromNotify = intent.getBooleanExtra("primaryScreen", false);
        String fromActivity = intent.getStringExtra("fromActivity");
        if (isFromNotify && currentTabIndex != 0) {
            index = 0;
            // The old task fragment is removed so that changeToIndex sees the new one as not added
            // and adds it under the task tag.
            if (taskFragment != null && taskFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().remove(taskFragment).commit();
            }
            taskFragment = TaskNewFragment.newInstance(true);
            // The array is rebuilt because it still holds a reference to the old task fragment.
            fragments = new Fragment[]{taskFragment,
                    residentFragment,

                    workbenchFragment,
                    discoverFragment,
                    servicePlanFragment,
                    brandingFragment,
                    mineFragment

            };
            changeToIndex(index);
        }
        // Returning from the login screen queries user info again; both callbacks are empty.
        if (TextUtils.equals(fromActivity, "LoginActivity")) {
            String area = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("area", "");
            userInfoPresenter = new UserInfoPresenter(this);
            userInfoPresenter.queryUserInfo(new UserInfoPresenter.UserInfoCallBack() {
                @Override
                public void onSuccess(UserInfo userInfo) {

                }

                @Override
                public void onFail(String msg) {

                }
            });
        }

    }

    /**
     * Applies module rules to tabs 0 to 3 only: the task module controls 0, manage controls 1,
     * home controls 2 and discovery controls 3. Tabs 4, 5 and 6 keep the visibility set by the
     * layout.
     */
    private void isTabNeedHide() {
        boolean isTask = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_TASK);
        //产品tab不做隐藏控制
        boolean isProduct = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_PRODUCE);
        boolean isDiscovery = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_DISCOVERY);
        //品牌tab不做隐藏控制
        boolean isBrand = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_BRAND);
        boolean isHome = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_HOME);
        boolean isManage = ModuleManager.isModuleNeedHide(ModuleManager.MODULE_MANGE);
        if (isTask) {
            ((RelativeLayout) mTabs[0]).setVisibility(View.GONE);
        } else {
            ((RelativeLayout) mTabs[0]).setVisibility(View.VISIBLE);
        }
        if (isManage) {
            ((RelativeLayout) mTabs[1]).setVisibility(View.GONE);
        } else {
            ((RelativeLayout) mTabs[1]).setVisibility(View.VISIBLE);
        }
        if (isHome) {
            ((RelativeLayout) mTabs[2]).setVisibility(View.GONE);
        } else {
            ((RelativeLayout) mTabs[2]).setVisibility(View.VISIBLE);
        }
        if (isDiscovery) {
            ((RelativeLayout) mTabs[3]).setVisibility(View.GONE);
        } else {
            ((RelativeLayout) mTabs[3]).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tabs 2, 4 and 5 get a dark-text status bar without fitsSystemWindows. Every other tab fits
     * system windows, enables keyboard handling and passes 0.2f along with dark text. reset()
     * clears the previous tab's settings before each init.
     */
    private void initImmersionBar(int index) {
        if (index == 2 || index == 4 || index == 5) {
            ImmersionBar.with(this)
                    .reset()
                    .statusBarDarkFont(true)
                    .init();
        } else {
            ImmersionBar.with(this)
                    .reset()
                    .fitsSystemWindows(true)
                    .keyboardEnable(true)
                    .statusBarDarkFont(true, 0.2f)
                    .init();
        }
    }

    /**
     * Hides every indicator line, then shows the one at index; index must be between 0 and 6, or
     * get throws.
     */
    private void initViewLine(int index) {
        for (View view : viewList) {
            view.setVisibility(View.GONE);
        }
        viewList.get(index).setVisibility(View.VISIBLE);
    }

    /**
     * 获取底部导航栏
     */

    public RelativeLayout getBottomBar() {
        // Returns the bottom bar layout itself, so callers can change its visibility or content.
        return rlBottom;
    }

    /**
     * 处理页面点击事件，进行Fragment切换操作
     */
    public void onTabClicked(View view) {
        // Maps the clicked view's id to a tab index. An unknown id leaves index unchanged, so
        // changeToIndex only re-applies the current tab's styling.
        switch (view.getId()) {
            case R.id.btn_bottom_bar_task:
                index = 0;
                break;
            case R.id.btn_bottom_bar_resident:
                index = 1;
                break;
            case R.id.btn_bottom_bar_work:
                index = 2;
                break;
            case R.id.btn_bottom_bar_discover:
                index = 3;
                break;
            case R.id.btn_bottom_bar_produce:
              index = 4;
                break;
            case R.id.btn_bottom_bar_branding:
                 index = 5;
                break;

            case R.id.rl_bottom_bar_mine:
                index = 6;
                break;
            default:
                break;
        }
        changeToIndex(index);
    }

    /**
     * Fragment切换
     */
    private void changeToIndex(int index) {
        // Styling is applied even when the tab does not change; the fragment transaction runs only
        // for a real switch.
        initImmersionBar(index);
        initViewLine(index);

        if (currentTabIndex != index) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // currentTabIndex still names the old tab at this point, which is why it is updated
            // only at the end of the method.
            transaction.hide(fragments[currentTabIndex]);
            // Fragments are added lazily under the same tags the restore block in onCreate looks
            // for. For example, the first switch to tab 5 adds brandingFragment as
            // branding_fragment, and later switches only show it.
            if (!fragments[index].isAdded()) {
                if (index == 0) {
                    transaction.add(R.id.fragment_container, fragments[index], "task_execute_fragment");
                } else if (index == 1) {
                    transaction.add(R.id.fragment_container, fragments[index], "managerfragment");
                } else if (index == 2) {
                    transaction.add(R.id.fragment_container, fragments[index], "workbenchfragment");
                } else if (index == 3) {
                    transaction.add(R.id.fragment_container, fragments[index], "discoverfragment");
                } else if (index == 4) {
                    transaction.add(R.id.fragment_container, fragments[index], "service_plan_fragment");
                }
                else if (index == 5) {
                    transaction.add(R.id.fragment_container, fragments[index], "branding_fragment");
                } else if (index == 6) {
                    transaction.add(R.id.fragment_container, fragments[index], "thirdfragment");
                } else {
                    transaction.add(R.id.fragment_container, fragments[index], "thirdfragment");
                }
            }
            transaction.show(fragments[index]).commit();
        }

        // Tabs are stored as Object, so each one is checked for TextView before the matching cast
        // when clearing the old tab and selecting the new one.
        if (mTabs[currentTabIndex] instanceof TextView) {
            ((TextView) mTabs[currentTabIndex]).setSelected(false);
        } else {
            ((RelativeLayout) mTabs[currentTabIndex]).setSelected(false);
        }

        if (mTabs[index] instanceof TextView) {
            ((TextView) mTabs[index]).setSelected(true);
        } else {
            ((RelativeLayout) mTabs[index]).setSelected(true);
        }
        // Tabs with more than two children also mark their second child (index 1) as selected.
        if (((RelativeLayout) mTabs[index]).getChildCount() > 2) {
            ((RelativeLayout) mTabs[index]).getChildAt(1).setSelected(true);
        }
        currentTabIndex = index;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, together with a fresh
        // unread-message query.
        initTencent();
        queryMessageCount();
    }


    // for receive customer msg from jpush server
    public void registerMessageReceiver() {
        // Registered with the app-local LocalBroadcastManager, so only broadcasts sent within this
        // app reach it; onDestroy unregisters it.
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    /**
     * Clears any brightness override so the window follows the system brightness again.
     */
    public void resetScreenBrightness() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        window.setAttributes(lp);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void keyBoardShow(int height) {
        // Hides the bottom bar while the soft keyboard is up; keyBoardHide makes it visible again.
        rlBottom.setVisibility(View.GONE);
    }

    @Override
    public void keyBoardHide(int height) {
        rlBottom.setVisibility(View.VISIBLE);

    }

    @Override
    public void onQueryAuthoritySuccess(AuthorityControlBean bean) {
        // Runs after functionalAuthorityP succeeds. It clears the failure flag, reloads the module
        // rules, re-applies tab visibility and posts changeOrg on RxBus.
        LogUtil.d("changeOrg","onQueryAuthoritySuccess");
        Const.querAuthorityFail = false;
        ModuleManager.init(bean);
        isTabNeedHide();
        // 通知机构切换
        RxBus.get().post("changeOrg", "");

        // 当前tab被隐藏时，重新设置状态栏、指示线和当前Fragment
        if (((RelativeLayout) mTabs[index]).getVisibility() != View.VISIBLE) {
            // If the selected tab has just become hidden, initFirstIndex picks a new index, but
            // currentTabIndex is restored so changeToIndex can hide the old tab's fragment.
            // Example: on tab 3, discovery is revoked while the task tab is visible, so index
            // becomes 0, tab 3's fragment is hidden and tab 0's is shown.
            int previousTabIndex = currentTabIndex;
            initFirstIndex();
            currentTabIndex = previousTabIndex;
            changeToIndex(index);

            // Recomputed from the new currentTabIndex, which after changeToIndex is one of 0, 2,
            // 3, 4 or 6.
            currentFragment = currentTabIndex == 0 ? taskFragment :
                    currentTabIndex == 2 ? workbenchFragment :
                            currentTabIndex == 4 ? servicePlanFragment :
                                    currentTabIndex == 3 ? discoverFragment :
                                            mineFragment;
            currentFragmentTag = currentTabIndex == 0 ? "task_execute_fragment" :
                    currentTabIndex == 2 ? "workbenchfragment" :
                            currentTabIndex == 4 ? "service_plan_fragment" :
                                    currentTabIndex == 3 ? "discoverfragment" :
                                            "thirdfragment";
        }

        //机构刷新之后，检测首页和产品引导
        if (refreshOrg) {
            // Runs the guide check with changeOrg true, so the guide can first move to its tab.
            // The flag is then cleared and orgChangeRefreshList is posted, so this follow-up runs
            // once per refresh.
            userInfoPresenter.queryUserInfo(new UserInfoPresenter.UserInfoCallBack() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    if (userInfo == null) {
                        return;
                    }
                    if (userInfo.isAdmin()) {
                        handlerGuide(true);
                    }
                }

                @Override
                public void onFail(String msg) {

                }
            });
            refreshOrg = false;

            RxBus.get().post("orgChangeRefreshList", "");
            LogUtil.d("changeOrg", "ORG_CHANGE_REFRESH_LIST");
        }

        // Refreshes the task fragment's type bar only when the task tab is visible and the
        // fragment found under its tag is attached.
        if (((RelativeLayout) mTabs[0]).getVisibility() == View.VISIBLE) {
            Fragment fragment = mManager.findFragmentByTag("task_execute_fragment");
            if (taskFragment != null && fragment != null && fragment.isAdded()) {
                // 刷新任务level栏
                ((TaskNewFragment) taskFragment).getTaskTypeSelectView();
            }
        }
    }

    @Override
    public void onQueryAuthorityFail(String msg) {
        // Stores the failure globally so that initView on a recreated activity shows the banner,
        // shows the banner now, and cancels any pending organization refresh.
        Const.querAuthorityFail = true;
        relAuthorityTip.setVisibility(View.VISIBLE);
        refreshOrg = false;
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        closeProgressDialog();
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onEffectiveDeadlineSuccess(EffectiveDeadlineBean bean) {
        if (bean != null) {
            LogUtil.i("onEffectiveDeadlineSuccess", "bean != null");
            boolean tipFlag = bean.isTipFlag();
            if (tipFlag) {//是否继续显示提示信息 true则显示
                LogUtil.i("onEffectiveDeadlineSuccess", "bean.isTipFlag() is true");
                String spUseAPpDate_str = spUseAPpDate.getString("userRenewalReminder", "");//判断用户登录后第一次弹出
                String es = InfoUtils.getSPUserInfo(this).getString("usercd", "");
                String orgCd = InfoUtils.getSPUserInfo(this).getString("orgcd", "");

                String date = TimeUtil.getDate();

                if (!TextUtils.isEmpty(spUseAPpDate_str)) {
                    LogUtil.i("onEffectiveDeadlineSuccess", "spUseAPpDate is not null");
                    // The stored JSON is parsed into a plain HashMap, so values come back as
                    // Object and are checked for String below.
                    HashMap<String, Object> usersLevel = JSONObject.parseObject(spUseAPpDate_str, HashMap.class);
                    if (usersLevel != null && usersLevel.size() > 0) {
                        Object o = usersLevel.get(es + orgCd);
                        // No entry exists for this key, so a new map holding just this key and
                        // today's date is saved and the dialog is shown.
                        if (o == null) {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put(es + orgCd, date);
                            String jsonObject = JSONObject.toJSONString(map);

                            spUseAPpDate.edit().putString("userRenewalReminder", jsonObject).apply();
                            showEffectiveDeadlineDialog(bean);
                        } else {
                            // A non-String value shows nothing. A stored date equal to today also
                            // shows nothing, so reopening the app later the same day stays quiet.
                            if (o instanceof String) {
                                String lastDay = o.toString();
                                LogUtil.i("onEffectiveDeadlineSuccess", "lastDay = " + lastDay);
                                if (!TextUtils.equals(lastDay, date)) {
                                    // Updates the key inside the existing map, so entries for
                                    // other keys are kept.
                                    usersLevel.put(es + orgCd, date);

                                    String jsonObject = JSONObject.toJSONString(usersLevel);
                                    spUseAPpDate.edit().putString("userRenewalReminder", jsonObject).apply();
                                    showEffectiveDeadlineDialog(bean);
                                }
                            }
                        }
                    } else {
                        // The parsed map is empty, so it starts over with only this key.
                        HashMap<String, Object> map = new HashMap<>();
                        map.put(es + orgCd, date);
                        String jsonObject = JSONObject.toJSONString(map);
                        spUseAPpDate.edit().putString("userRenewalReminder", jsonObject).apply();
                        showEffectiveDeadlineDialog(bean);
                    }

                } else {
                    // Nothing is stored yet, so this is the first showing on this device.
                    LogUtil.i("onEffectiveDeadlineSuccess", "spUseAPpDate is null");
                    HashMap<String, Object> map = new HashMap<>();
                    map.put(es + orgCd, date);
                    String jsonObject = JSONObject.toJSONString(map);
                    spUseAPpDate.edit().putString("userRenewalReminder", jsonObject).apply();
                    showEffectiveDeadlineDialog(bean);
                }
            }
        }
    }

    @Override
    public void onEffectiveDeadlineFail(String msg) {

    }

    private void showEffectiveDeadlineDialog(EffectiveDeadlineBean bean) {
        // One-button dialog with the server's message; its click listener does nothing more.
        BaseDialog baseDialogNotLogin = new BaseDialog(this, bean.getMessage(), "我知道了", "");
        baseDialogNotLogin.setLeftVisible(false);
        baseDialogNotLogin.setListener(new BaseDialog.OnButtonClickListener() {
            @Override
            public void onClick(boolean ok) {
            }
        });
        baseDialogNotLogin.show();

    }

    /**
     * Time of the last back press. It starts at 0, so the first press always falls outside the
     * 2000 ms window.
     */
    private long mExitTime;

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back first closes an open right drawer. Otherwise, a press more than 2000 ms after the
        // last one records the time and shows a hint unless the screen is landscape; a press
        // within 2000 ms exits through MyActivityManager. Example: presses at 10000 and 11500 ms
        // are 1500 apart, so the second exits. The key is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout != null) {
                if (drawerLayout.isDrawerOpen(rlDrawerLayoutRight)) {
                    drawerLayout.closeDrawers();
                    return true;
                }
            }
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                if (MainActivity.this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    ToastUtil.show("再按一次退出程序");
                }
                mExitTime = System.currentTimeMillis();
            } else {
                MyActivityManager.getInstance().exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When true, the next successful authority query also re-runs the guide check and posts
     * orgChangeRefreshList; both authority callbacks set it back to false.
     */
    private boolean refreshOrg = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10012 is the request code of the unknown-sources settings screen opened in
        // checkIsAndroidO. Coming back from it checks the allowance again, so installation goes
        // ahead once the user has allowed it.
        if (requestCode == 10012) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getPackageManager().canRequestPackageInstalls()) {
                UpdateApkManager.installApk(this, apkPath);
            }
        }
    }

    @Override
    public void onApkFinish(Context context, File apkPath, MyDialog dialog) {
        // Closes the download dialog and keeps the path before the install check, because
        // installing may resume later in onActivityResult or onRequestPermissionsResult.
        dialog.dismiss();
        this.apkPath = apkPath;

        checkIsAndroidO();


    }

    /**
     * On Android O and later, installing needs the unknown-sources allowance. If it is present,
     * the package installs now; otherwise the app-specific settings page opens with request code
     * 10012, which onActivityResult handles. Earlier versions install directly.
     */
    private void checkIsAndroidO() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (b) {
                UpdateApkManager.installApk(this, apkPath);

            } else {
                //请求安装未知应用来源的权限
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName())), 10012);
            }
        } else {
            UpdateApkManager.installApk(this, apkPath);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what onCreate set up. authorityPresenter is used without a null check; the
        // receiver, userInfoPresenter, voicePlayUtil and orgDataManager are checked first. Both
        // start flags are then reset.
        authorityPresenter.detachView();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        if (connectionChangeReceiver != null) {
            connectionChangeReceiver.unRegisterReceiver(this);
        }
        ImmersionBar.with(this).destroy();
        if (userInfoPresenter != null) {
            userInfoPresenter.detach();
        }
        if (voicePlayUtil != null) {
            voicePlayUtil.destroy();
        }
        if (orgDataManager != null) {
            orgDataManager.detachView();
        }

        isYuanCoreStarted = false;
        isTencentStarted = false;
    }


    /**
     * Any positive count shows the unread dot; zero or a negative count hides it.
     */
    public void refreshMsgCount(int count) {
        // 刷新消息数量
        if (count > 0) {
            iv_unread_message.setVisibility(View.VISIBLE);
        } else {
            iv_unread_message.setVisibility(View.GONE);
        }

    }

    /**
     * @Description: 接受网络变化通知
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("NetWork")})
    public void netWorkChange(String isConnected) {
        // Only the values "1" and "2" start reverse geocoding of stored supplementary location
        // data; any other value is ignored.
        if ("1".equals(isConnected)
                || "2".equals(isConnected)) {
            //网络可用时处理补传位置信息的逆地理编码
            SupplementDataManager.getInstance().reverseGeoData();
        }
    }

    /**
     * 接收到系统维护通知，
     *
     * @param msg
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("systemMaintain")})
    public void systemMaintain(String msg) {
        // Opens the maintenance screen with the message, then finishes this activity.
        Intent intent = new Intent(this, SystemMaintainActivity.class);
        intent.putExtra("message", msg);
        startActivity(intent);
        finish();
    }

    /**
     * 收到token失效的消息
     *
     * @param tag
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("tokenFail")})
    public void tokenFail(String tag) {
        // The toast appears only while a token is still stored.
        if (EmptyUtils.isNotEmpty(TokenManager.getToken())) {
            ToastUtil.show("登录已失效，请重新登录");
        }

        // Local logout: clears stored user info and closes the tracked activities. It then empties
        // the module, cache, nurse-config and config data, cancels alerts, blanks the Tencent
        // token, deletes stored locations and stops the supervision timer before opening login.
        InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().clear().apply();
        MyActivityManager.getInstance().exit();
        ModuleManager.clear();
        LurCacheManager.clear();
        NurseConfigManager.clear();
        ConfigDataManager.clear();
        AlertUtils.getInstance().cancelAllAlert();
        TencentManager.getInstance().setToken("");
        LocationManager.getInstance().deleteAllLocation();
        TaskSuperviseManager.getInstance().stopTimer();
        Intent intent = new Intent(this, LoginActivity.class);
        // reason is "main_" plus the tag, or main_mainTokenFail when the tag is empty; for
        // example, tag "expired" gives "main_expired".
        intent.putExtra("reason", "main_" + (EmptyUtils.isEmpty(tag) ? "mainTokenFail" : tag));
        startActivity(intent);
        finish();
    }

    /**
     * 腾讯TokenFail
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("TencenttokenFail")})
    public void tencentTokenFail(String msg) {
        LogUtil.d(TAG, "tencentTokenFail");
        getTencentToken();
    }

    /**
     * Requests tencloudToken. On success it saves token and uid to user preferences, calls init,
     * setToken and queryCallMe on TencentManager, and sets isTencentStarted.
     */
    private void getTencentToken() {
        Map<String, String> queryTokenMap = new HashMap<>();
        RequestBody requestBody = HttpUtils.getRequestBody(queryTokenMap, "tencloudToken");
        ApiService apiService = RetrofitManager.getInstance().create(ApiService.class);
        apiService.getMap(requestBody).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map res) {
                InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("TencentToken", (String) res.get("token")).apply();
                InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("uid", (String) res.get("uid")).apply();

                TencentManager.getInstance().init(MainActivity.this);
                TencentManager.getInstance().setToken((String) res.get("token"));
                TencentManager.getInstance().queryCallMe();
                isTencentStarted = true;
            }

            @Override
            public void onFailure(String errorMsg) {
                // On failure, a background thread waits 3000 ms and then repeats the setup with
                // the stored token, which is an empty string if none was ever saved.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                            String tencentToken = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("TencentToken", "");
                            TencentManager.getInstance().init(MainActivity.this);
                            TencentManager.getInstance().setToken(tencentToken);
                            TencentManager.getInstance().queryCallMe();
                            isTencentStarted = true;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        });
    }

    /**
     * 查询消息总数
     */
    private void queryMessageCount() {
        // Sends an empty parameter map with queryMessageCountP.
        HashMap<String, Object> hashMap = new HashMap<>(1);

        RetrofitManager.getInstance()
                .create(ApiService.class)
                .queryMessageCount(HttpUtils.getRequestBody(hashMap, "queryMessageCountP"))
                .enqueue(new CommonCallback<MessageCountBean>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<MessageCountBean>>> call, MessageCountBean messageCount) {
                        // A null body or a zero count hides the dot; onFailure leaves the dot as
                        // it was.
                        if (messageCount != null && messageCount.getMsgCount() > 0) {
                            iv_unread_message.setVisibility(View.VISIBLE);
                        } else {
                            iv_unread_message.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {

                    }
                });
    }
    /**
     * Runs only when no area name is cached. The org list is converted through a JSON round trip
     * into OrganizationDataBean entries, and each entry whose orgCd matches the stored code has
     * its area name and code saved. Without a stored code nothing is saved; the loop does not stop
     * at a match, so a later match overwrites an earlier one.
     */
    private void getOwnAreaNm() {
        String ownAreaNm = InfoUtils.getSPUserInfo(mContext).getString("ownAreaNm", "");
        final String orgCd = InfoUtils.getSPUserInfo(mContext).getString("orgcd", "");

        if (TextUtils.isEmpty(ownAreaNm)) {
            orgDataManager.getOrgList(new OrgDataManager.OrgDataCallBack() {
                @Override
                public void onSuccess(List<ChangeMechanismBean.OrgnizationsBean> orgnizations) {
                    {
                        String toJSONString = JSON.toJSONString(orgnizations);
                        List<OrganizationDataBean.OrgnizationsBean> orgnizationsBeans = JSON.parseArray(toJSONString, OrganizationDataBean.OrgnizationsBean.class);
                        if (!TextUtils.isEmpty(orgCd)) {
                            if (orgnizationsBeans != null && orgnizationsBeans.size() > 0) {
                                for (int i = 0; i < orgnizationsBeans.size(); i++) {
                                    OrganizationDataBean.OrgnizationsBean orgnizationsBean = orgnizationsBeans.get(i);
                                    if (TextUtils.equals(orgnizationsBean.getOrgCd(), orgCd)) {
                                        String ownAreaNm = orgnizationsBean.getOwnAreaNm();//区域名称
                                        String ownAreaCd = orgnizationsBean.getOwnAreaCd();//区域编码

                                        InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("ownAreaNm", ownAreaNm).apply();
                                        InfoUtils.getSPUserInfo(BaseApplication.getContext()).edit().putString("ownAreaCd", ownAreaCd).apply();

                                    }


                                }

                            }

                        }


                    }
                }
            });

        }

    }

    /**
     * Destroys any earlier speaker so that only one exists, then speaks the text last stored in
     * content.
     */
    private void voicePlay() {
        if (voicePlayUtil != null) {
            voicePlayUtil.destroy();
        }
        voicePlayUtil = new VoicePlayUtil();
        voicePlayUtil.init(this);
        voicePlayUtil.startSpeaking(content);
    }


    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("alertTimeMessageMain")})
    public void showTimeDialog(final Bundle bundle) {
        // Returns without doing anything unless the bundle holds an AlertBean with a task item.
        // The reminder joins the customer name with the elapsed time taken from the bundle.
        final AlertBean alertBean = bundle.getParcelable("alertBean");
        if (alertBean == null) {
            return;
        }
        TaskItemBean taskItemBean = alertBean.getTaskItemBean();
        if (taskItemBean == null) {
            return;
        }
        String customerName = taskItemBean.getCustomerName();
        final String time = bundle.getString("time");
        content = customerName + "的护理服务已进行" + time + "，请及时查看";
        List<Activity> activityList = MyActivityManager.getInstance().getActivityList();
        // The dialog goes on the last activity in MyActivityManager's list; with no tracked
        // activities, nothing is shown.
        if (activityList.isEmpty()) {
            return;
        }
        final Activity activity = activityList.get(activityList.size() - 1);
        final BaseDialog baseDialog = new BaseDialog(activity, "任务提醒", content, "查看详情", "取消");
        baseDialog.setShowTitle(true);
        baseDialog.show();
        // Confirm opens NurseActivity with the alert, the time, status "2" and the time-notify
        // flag; either button dismisses the dialog first.
        baseDialog.setListener(new BaseDialog.OnButtonClickListener() {
            @Override
            public void onClick(boolean ok) {
                if (baseDialog.isShowing()) {
                    baseDialog.dismiss();
                }
                if (ok) {
                    Intent intent = new Intent(activity, NurseActivity.class);
                    intent.putExtra("alertBean", alertBean);
                    intent.putExtra("time", time);
                    intent.putExtra("statusCd", "2");
                    //标识为时间提醒
                    intent.putExtra("isTimeNotify", true);
                    startActivity(intent);
                }
            }
        });
        // Speech starts immediately if RECORD_AUDIO is granted; otherwise the permission is
        // requested and onRequestPermissionsResult starts voicePlay.
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if(permission != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO_CODE);
        }else{
            voicePlay();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For the audio request, voicePlay runs whatever the user chose. For INSTALL_PACKAGES, a
        // grant installs apkPath, and any other result opens the unknown-sources settings page
        // with code 10012.
        if (requestCode == REQUEST_RECORD_AUDIO_CODE) {
            voicePlay();
        }else if(requestCode == INSTALL_PACKAGES){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //授权成功之后，回调。
                UpdateApkManager.installApk(this, apkPath);
            }else {
                //跳转手机设置，允许安装未知应用
                Uri packageURI = Uri.parse("package:" + getPackageName());
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI),10012);

            }
        }

    }

    /**
     * An inner class, so it reads the outer constants directly. It matches MESSAGE_RECEIVED_ACTION
     * and builds a "message : ..." text, adding an "extras : ..." line only when ExampleUtil
     * reports the extras as non-empty.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String message = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append(KEY_MESSAGE + " : " + message + "\n");
                if (!ExampleUtil.isEmpty(extras)) {
                    showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                }
            }
        }
    }
}
