/*
 * Runs the sign-in screen. On create it either jumps straight to MainActivity when a stored token
 * is non-empty, or fetches an image captcha, restores the saved phone and password, and attaches
 * the three input fields to a SafeKeyboard. The login button is enabled only while all three
 * fields hold text. A click checks the input locally, including the captcha code that came with
 * the image and the privacy check, then posts a "userMultiLoginP" request. A successful reply
 * stores the token and user fields in preferences and asks AuthorityPresenter for permissions, and
 * either presenter callback opens MainActivity and finishes this screen. It also installs a
 * downloaded APK once the unknown-sources permission allows it, and leaves for a maintenance
 * screen on a "systemMaintain" bus event.
 */
package com.norretia.lcsa.lcsap.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.jpush.android.api.JPushInterface;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.common.Const;
import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.uibase.activity.WebViewActivity;
import com.norretia.androidbase.utils.AppTools;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.androidbase.utils.LogUtil;
import com.norretia.androidbase.utils.TokenManager;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.authority.AuthorityContract;
import com.norretia.lcsa.lcsap.authority.AuthorityPresenter;
import com.norretia.lcsa.lcsap.base.OrgnizationSelectDialog;
import com.norretia.lcsa.lcsap.bean.AuthorityControlBean;
import com.norretia.lcsa.lcsap.bean.OrganizationDataBean;
import com.norretia.lcsa.lcsap.dialog.MyDialog;
import com.norretia.lcsa.lcsap.listener.onApkFinishListener;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.nurse.monitor.TaskSuperviseManager;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.LocationManager;
import com.norretia.lcsa.lcsap.util.ModuleManager;
import com.norretia.lcsa.lcsap.util.ToastUtil;
import com.norretia.lcsa.lcsap.util.UpdateApkManager;
import com.norretia.lcsa.lcsap.util.UserInfoManager;
import com.norretia.lib_analytics.AnalyticsTool;
import com.norretia.lib_safekeyboard.KeyboardUtil;
import com.norretia.lib_safekeyboard.SafeKeyboard;
import com.norretia.lib_safekeyboard.SafeKeyboardConfig;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * The activity is its own click, focus-change and text-change listener for all the fields, so the
 * callbacks below switch on the view id or recheck every field.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        View.OnFocusChangeListener, TextWatcher, onApkFinishListener, AuthorityContract.IAuthorityView {

    private static final String TAG = "LoginActivity";

    private EditText et_username;
    private EditText etPassword;
    private Button btn_login;
    private EditText et_verifyCode;
    private ImageView iv_verifyCode;
    private ProgressDialog progressDialog;
    /**
     * Code returned with the latest captcha image; checkInputFormat compares the trimmed input to
     * it exactly. It is null until the first captcha reply arrives, and until then any entered
     * code counts as a mismatch.
     */
    private String gotverifycode;
    /**
     * Key of the current captcha, sent as "key" with the login; it is replaced on every captcha
     * fetch, so it always matches the image on screen.
     */
    private String imageKey;

    /**
     * Holds "tel" and "PASSWORD", which initData restores into the fields and a successful login
     * rewrites.
     */
    private SharedPreferences spPwdInfo;

    /**
     * Set by onApkFinish and read by each install path, including the one that runs after the user
     * returns from the system settings page.
     */
    private File apkPath;
    private OrgnizationSelectDialog orgnizationSelectDialog;
    private List<OrganizationDataBean.OrgnizationsBean> orgnizations;
    private SharedPreferences spNetWorkInfo;
    private TextView tvRememberpwd;

    /**
     * Underline colours, resolved once in onCreate and swapped by onFocusChange.
     */
    private int lineFocus;
    private int lineNormal;
    private View line1;
    private View line2;
    private View line3;

    private AuthorityPresenter mPresenter;
    private TextView tvTips;
    private TextView tv_tips_check;
    private LinearLayout ll_tips;

    private static final int GET_AREA = 10001;
    /**
     * Request code matched in onRequestPermissionsResult; the settings page for unknown sources
     * uses request code 10012 instead.
     */
    private static final int INSTALL_PACKAGES = 50001;

    private SafeKeyboard safeKeyboard;
    LinearLayout keyboardContainer;
    /**
     * Optional intent extra, added to the login request only when it is present.
     */
    String reason;
    private SharedPreferences spPermissionInfo;
    private boolean touchCancel;

    @Override
    protected boolean needRequestPermission() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView, because Android accepts window
        // feature requests only before any content is added.
        requestWindowNoTitle(true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.lcsap_activity_login_c);

        reason = getIntent().getStringExtra("reason");
        spPwdInfo = InfoUtils.getSPPwdInfo(BaseApplication.getContext());
        spPermissionInfo = InfoUtils.getSPPermissionInfo(BaseApplication.getContext());
        mPresenter = new AuthorityPresenter();
        // Must be attached before queryAuthority runs so that the onQueryAuthority callbacks reach
        // this activity; it is attached on both branches below, so the detachView call in
        // onDestroy always has a match.
        mPresenter.attachView(this);

        lineFocus = ContextCompat.getColor(this, R.color.login_line_focus);
        lineNormal = ContextCompat.getColor(this, R.color.login_line_normal);

        String token = TokenManager.getToken();
        spNetWorkInfo = InfoUtils.getSPNetWorkInfo(BaseApplication.getContext());

        // A non-empty stored token skips the form entirely; on this path initViews never runs.
        if (!"".equals(token)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            // Started before initViews; the reply handler writes into iv_verifyCode, which
            // initViews assigns.
            getVerifyCode();//获取验证码
            initViews();

            //退出登录
            AnalyticsTool.onUserLogout();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so user info from an earlier session is cleared
        // before the next login fills it again.
        UserInfoManager.getInstance().clearUserInfo();
    }

    /**
     * 初始化
     */
    private void initViews() {
        et_username = (EditText) findViewById(R.id.et_username);
        etPassword = (EditText) findViewById(R.id.et_password);
        iv_verifyCode = (ImageView) findViewById(R.id.image_verifycode);
        et_verifyCode = (EditText) findViewById(R.id.et_verrify_code);
        btn_login = (Button) findViewById(R.id.lcsap_btn_login);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        tvRememberpwd = findViewById(R.id.tv_remember_pwd);
        // Selected by default; its selected state decides whether the password is saved after
        // login.
        tvRememberpwd.setSelected(true);

        iv_verifyCode.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        et_username.setOnFocusChangeListener(this);
        etPassword.setOnFocusChangeListener(this);
        et_verifyCode.setOnFocusChangeListener(this);
        tvRememberpwd.setOnClickListener(this);

        et_username.addTextChangedListener(this);
        etPassword.addTextChangedListener(this);
        et_verifyCode.addTextChangedListener(this);

        tvTips = (TextView) findViewById(R.id.tv_tips);
        tv_tips_check = (TextView) findViewById(R.id.tv_tips_check);
        ll_tips = (LinearLayout) findViewById(R.id.ll_tips);

        //会员隐私条款
        setTipDesc(tvTips);
        // The flag is set after the first successful login, so a returning user finds the privacy
        // box already checked.
        boolean hasRead = spPermissionInfo.getBoolean("has_read_privacy", false);
        tv_tips_check.setSelected(hasRead);
        tv_tips_check.setOnClickListener(this);
        initData();
        initCustomKeyboard();
        // initData's setText calls have already fired onTextChanged, but the captcha field is
        // still empty at that point, so the button would be disabled either way; only
        // onTextChanged enables it.
        btn_login.setEnabled(false);//默认false

        setDescRegistration((TextView) findViewById(R.id.tv_organization_registration));
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Both default to "", so a first launch leaves the fields empty; the cursor is moved to
        // the end of any restored text.
        String tel = spPwdInfo.getString("tel", "");
        String pwd = spPwdInfo.getString("PASSWORD", "");

        if (EmptyUtils.isNotEmpty(tel)) {
            et_username.setText(tel);
            et_username.setSelection(tel.length());
        }
        if (EmptyUtils.isNotEmpty(pwd)) {
            etPassword.setText(pwd);
            etPassword.setSelection(pwd.length());
        }
    }

    //初始化键盘
    void initCustomKeyboard() {
        SafeKeyboardConfig config = SafeKeyboardConfig.getDefaultConfig();
        config.keyboardTitle = "泰照护智能安全软键盘";
        keyboardContainer = findViewById(R.id.safe_keyboard_place);

        safeKeyboard = new SafeKeyboard(this, findViewById(R.id.main_root), config);
        // Each field is registered on its own; customEditViewIds lists the same three fields, and
        // the touch and back handling below depend on that list.
        safeKeyboard.initKeyboard(2, new EditText[]{et_username});
        safeKeyboard.initKeyboard(2, new EditText[]{etPassword});
        safeKeyboard.initKeyboard(6, new EditText[]{et_verifyCode});
    }

    /**
     * Sets the button unclickable until one of the callbacks restores it, so a second tap cannot
     * send a duplicate request while one is in flight.
     */
    private void login(String strPwd, final String tel) {
        loading();
        btn_login.setClickable(false);
        Map<String, String> params = new HashMap<>();
        // Every space is removed from tel and pwd; for example "138 0000 0000" is sent as
        // "13800000000".
        params.put("tel", tel.replaceAll(" ", ""));
        params.put("pwd", strPwd.replaceAll(" ", ""));
        // safeString guards the case where no captcha reply has arrived yet and imageKey is still
        // null.
        params.put("key", EmptyUtils.safeString(imageKey));
        params.put("validateCode", et_verifyCode.getText().toString().trim().replaceAll(" ", ""));
        params.put("appVersion", AppTools.getVersionName(this));
        params.put("deviceId", AppTools.getDeviceId2(this));
        // The JPush registration id is sent with the login, along with the device details below.
        params.put("registrationId", JPushInterface.getRegistrationID(this));
        params.put("sysName", "android");
        params.put("phoneName", android.os.Build.MODEL);
        params.put("sysVersion", android.os.Build.VERSION.RELEASE);
        if (reason != null) {
            params.put("reason", reason);
        }

        // The parameters are packed into one body under the operation name "userMultiLoginP"; the
        // other calls in this file pass their own names the same way.
        RequestBody requestBody = HttpUtils.getRequestBody(params, "userMultiLoginP");
        RetrofitManager.getInstance().create(ApiService.class)
                .getMap(requestBody)
                .enqueue(new CommonCallback<Map>() {
                    @Override
                    public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map result) {
                        btn_login.setClickable(true);
                        // Success is "Y" in any letter case. Any other value shows the server
                        // message and loads a new captcha, so the next attempt uses a fresh image
                        // and key.
                        if ("Y".equalsIgnoreCase((String) result.get("isSuccess"))) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }

                            String token = (String) result.get("token");
                            String orgcd = (String) result.get("orgCd");
                            String userCd = (String) result.get("userCd");
                            String userToken = (String) result.get("userToken");
                            // The token stored here is what onCreate checks on the next launch to
                            // skip this screen.
                            TokenManager.saveToken(token);
                            //保存数据
                            SharedPreferences userinfo = InfoUtils.getSPUserInfo(mContext);
                            // Each value goes through its own editor and apply call, so a write is
                            // not lost when a later one fails.
                            userinfo.edit().putString("tel", tel).apply();
                            userinfo.edit().putString("userToken", userToken).apply();

                            LogUtil.d("put web_token");
                            userinfo.edit().putString("orgcd", orgcd).apply();
                            userinfo.edit().putString("usercd", userCd).apply();
                            // Optional fields are written only when the reply contains them;
                            // otherwise the value stored earlier stays. Preference names differ
                            // from the reply keys in places, for example careAreaCd is stored
                            // under "cardAreaCode".
                            if (result.containsKey("orgName")) {
                                userinfo.edit().putString("userOrgName", (String) result.get("orgName")).apply();
                            }
                            if (result.containsKey("careAreaName")) {
                                userinfo.edit().putString("careareaname", (String) result.get("careAreaName")).apply();
                            }
                            if (result.containsKey("deptCd")) {
                                userinfo.edit().putString("deptCd", (String) result.get("deptCd")).apply();
                            }
                            if (result.containsKey("careAreaCd")) {
                                userinfo.edit().putString("cardAreaCode", (String) result.get("careAreaCd")).apply();
                            }
                            if (result.containsKey("area")) {
                                userinfo.edit().putString("area", (String) result.get("area")).apply();
                            }
                            userinfo.edit().apply();

                            spPwdInfo.edit().putString("tel", tel).apply();
                            // With remember-password off, an empty string is stored, so initData
                            // leaves the password field blank next time.
                            spPwdInfo.edit().putString("PASSWORD", tvRememberpwd.isSelected() ? strPwd : "").apply();
                            //记录已阅读隐私政策
                            spPermissionInfo.edit().putBoolean("has_read_privacy", true).commit();

                            //权限管控
                            mPresenter.queryAuthority(null, "functionalAuthorityP");

                            LocationManager.getInstance().deleteAllLocation();

                            //登录成功后停止获取轮询接口的timer
                            TaskSuperviseManager.getInstance().stopTimer();


                            AnalyticsTool.onUserLogin(userCd);
                        } else {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            ToastUtil.show((String) result.get("message"));
                            getVerifyCode();//重新获取验证码
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        btn_login.setClickable(true);

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // A message containing "网络" (network) keeps the current captcha; any other
                        // failure clears the code field and loads a new image.
                        if (!message.contains("网络")) {
                            refreshVefifyCode();
                        }
                        ToastUtil.show(message);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_verifycode://验证码
                refreshVefifyCode();
                break;

            case R.id.lcsap_btn_login://登录
                if (checkInputFormat()) {
                    // Trim and space removal happen here and again inside login, so the values are
                    // normalised on both paths.
                    final String tel = et_username.getText().toString().trim().replace(" ", "");
                    String strPwd = etPassword.getText().toString().trim().replaceAll(" ", "");
                    login(strPwd, tel);
                }
                break;

            // Toggling the selected state is the entire behaviour; login reads it only after a
            // successful reply.
            case R.id.tv_remember_pwd:
                tvRememberpwd.setSelected(!tvRememberpwd.isSelected());
                break;
            // The privacy check is stored only as the view's selected state; checkInputFormat
            // reads it on each login attempt.
            case R.id.tv_tips_check:
                boolean isCheck = tv_tips_check.isSelected();
                tv_tips_check.setSelected(!isCheck);
                break;
        }
    }

    //编辑框下划线颜色改变
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each field owns one underline view: line1 for the username, line2 for the password,
        // line3 for the captcha.
        switch (v.getId()) {
            case R.id.et_username:
                if (hasFocus) {
                    line1.setBackgroundColor(lineFocus);
                } else {
                    line1.setBackgroundColor(lineNormal);
                }
                break;
            case R.id.et_password:
                if (hasFocus) {
                    line2.setBackgroundColor(lineFocus);
                } else {
                    line2.setBackgroundColor(lineNormal);
                }
                break;
            case R.id.et_verrify_code:
                if (hasFocus) {
                    line3.setBackgroundColor(lineFocus);
                } else {
                    line3.setBackgroundColor(lineNormal);
                }
                break;
        }
    }

    /**
     * 获取服务器端的验证码
     */
    private void getVerifyCode() {
        ApiService service = RetrofitManager.getInstance().create(ApiService.class);

        Map<String, String> params = new HashMap<>();
        params.put("type", "verificationCode");
        RequestBody requestBody = HttpUtils.getRequestBody(params, "verificationCodeSP");
        service.getMap(requestBody).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, Map result) {
                // The reply carries three values: a base64 image, the key sent later with the
                // login, and the code used for the local comparison.
                String image_base64 = (String) result.get("imgCode");

                imageKey = (String) result.get("key");
                byte[] decode = Base64.decode(image_base64);
                // decodeByteArray returns null for bytes that are not an image, and
                // setImageBitmap(null) then leaves the captcha view empty.
                Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                iv_verifyCode.setImageBitmap(bitmap);
                gotverifycode = (String) result.get("code");
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.show(message);
            }
        });
    }

    /**
     * 检查输入是否合法
     */
    private boolean checkInputFormat() {
        // The checks run in order and only the first failure is reported; for example, an empty
        // password with an empty code shows only the password message.
        if (EmptyUtils.isEmpty(et_username.getText().toString().trim())) {
            ToastUtil.show("请输入你的帐号");
            return false;
        } else if (EmptyUtils.isEmpty(etPassword.getText().toString().trim())) {
            ToastUtil.show("密码不能为空");
            return false;
        } else if (EmptyUtils.isEmpty(et_verifyCode.getText().toString().trim())) {
            ToastUtil.show("验证码不能为空");
            return false;
        } else if (!(et_verifyCode.getText().toString().trim()).equals(gotverifycode)) {
            ToastUtil.show("图形验证码错误，请重新输入");
            getVerifyCode();
            return false;
        }

        // An unchecked privacy box gives no toast; the tips row shakes instead.
        if (!tv_tips_check.isSelected()) {
            Animation shake = AnimationUtils.loadAnimation(BaseApplication.getContext(), R.anim.shake_x);
            ll_tips.startAnimation(shake);
            return false;
        }
        return true;
    }

    public void refreshVefifyCode() {
        // Besides clearing the code and refetching the image, this drops the stored organisation
        // dialog.
        orgnizationSelectDialog = null;
        et_verifyCode.setText("");  //清空验证码
        getVerifyCode();            //重新获取验证码
    }

    private void setTipDesc(TextView tvDesc) {
        String desc = "《泰照护隐私政策》协议";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(desc);

        tvDesc.setMovementMethod(LinkMovementMethod.getInstance());

        // The description has 9 characters before "协议": the two brackets plus the seven-character
        // title. Range 0 to 9 therefore makes only the bracketed title clickable.
        spannableStringBuilder.setSpan(new TextClick(), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDesc.setText(spannableStringBuilder);
    }

    private void setDesc(TextView tvDesc) {
        String desc = "点击登录按钮代表您已阅读并同意《泰照护隐私政策》协议";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(desc);

        tvDesc.setMovementMethod(LinkMovementMethod.getInstance());

        // The 15 characters before "《" plus the 9-character bracketed title give the range 15 to
        // 24.
        spannableStringBuilder.setSpan(new TextClick(), 15, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDesc.setText(spannableStringBuilder);
    }

    private void setDescRegistration(TextView tvDesc) {
        String desc = "未注册请先进行注册";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(desc);

        tvDesc.setMovementMethod(LinkMovementMethod.getInstance());

        // The text has 9 characters, so range 7 to 9 covers the last two, "注册". Both the click
        // span and the underline use that range.
        spannableStringBuilder.setSpan(new RegistrationTextClick(), 7, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new UnderlineSpan(), 7, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDesc.setText(spannableStringBuilder);
    }

    @Override
    public void onApkFinish(Context context, File apkPath, MyDialog myDialog) {
        // The dialog is dismissed first, and the path is stored so that install attempts made
        // later, after the settings round trip, can still use it.
        myDialog.dismiss();
        this.apkPath = apkPath;
        checkIsAndroidO();
    }

    //android 8.0 安装APP不允许存在未知来源
    private void checkIsAndroidO() {
        // From Android 8.0 each app needs its own permission to install packages. Without it, the
        // user is sent to this package's unknown-sources settings page, and onActivityResult tries
        // again on return.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getPackageManager().canRequestPackageInstalls()) {
                UpdateApkManager.installApk(this, apkPath);
            } else {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName())), 10012);
            }
        } else {
            UpdateApkManager.installApk(this, apkPath);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case INSTALL_PACKAGES:
                // An empty result array counts as denied and also opens the settings page.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    UpdateApkManager.installApk(this, apkPath);
                } else {
                    Uri packageUri = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                            packageUri);
                    startActivityForResult(intent, 10012);
                }
                break;
        }
    }

    @Override
    public void onQueryAuthoritySuccess(AuthorityControlBean authorityControlBean) {
        // Both callbacks open MainActivity with the same extra; they differ only in this global
        // flag and in ModuleManager being initialised on success.
        Const.querAuthorityFail = false;
        ModuleManager.init(authorityControlBean);//初始化各模块对应配置
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        intent.putExtra("fromActivity", "LoginActivity");
        startActivity(intent);
        finish();
    }

    @Override
    public void onQueryAuthorityFail(String errorMsg) {
        Const.querAuthorityFail = true;
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        intent.putExtra("fromActivity", "LoginActivity");
        startActivity(intent);
        finish();
    }


    /**
     * Presenter loading uses the base class dialog helpers, not the progressDialog field that
     * login manages.
     */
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

    /**
     * Opens the privacy page in WebViewActivity, using the "area" value from user preferences. An
     * empty value is sent as two single quotes. updateDrawState sets only the colour and skips the
     * default ClickableSpan styling, so no underline is drawn.
     */
    private class TextClick extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            SharedPreferences mSharedPreferences = InfoUtils.getSPUserInfo(BaseApplication.getContext());
            String area = mSharedPreferences.getString("area", "");
            if (EmptyUtils.isEmpty(area)) {
                area = "''";
            }
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("url", "https://app.example/np/privacy/authorization.html?area=" + area);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#FF7833"));
        }
    }

    /**
     * Because updateDrawState here also skips the default underline, setDescRegistration adds a
     * separate UnderlineSpan over the same range.
     */
    private class RegistrationTextClick extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(LoginActivity.this, OrganizationRegistrationActivity.class);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#FF7833"));
        }
    }

    private static class SwitchEnvironmentHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Same behaviour as TextClick; only the link colour differs.
     */
    private class TipsClick extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            SharedPreferences mSharedPreferences = InfoUtils.getSPUserInfo(BaseApplication.getContext());
            String area = mSharedPreferences.getString("area", "");
            if (EmptyUtils.isEmpty(area)) {
                area = "''";
            }
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("url", "https://app.example/np/privacy/authorization.html?area=" + area);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#FF7388"));
        }
    }

    /**
     * The dialog is built once and then reused. It is cancelable, so a back press hides it, but
     * the login button stays unclickable until a callback runs.
     */
    private void loading() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("正在登录，请稍候！");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            progressDialog.show();
        } else {
            progressDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the settings page, the install runs only if the permission is now
        // granted; otherwise nothing happens.
        if (requestCode == 10012) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getPackageManager().canRequestPackageInstalls()) {
                UpdateApkManager.installApk(this, apkPath);
            }
        }
    }

    /**
     * 触摸事件分发 EditText失去焦点
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only down events are checked. When a SafeKeyboard field has focus and the touch lands
        // outside those fields, the keyboard is hidden and focus cleared, which also resets the
        // underline through onFocusChange.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            if (KeyboardUtil.isTouchView(null, ev)) {
                return super.dispatchTouchEvent(ev);
            }
            View view = getCurrentFocus();
            if (KeyboardUtil.isFocusEditText(view, systemEditViewIds()) &&
                    !KeyboardUtil.isTouchView(systemEditViewIds(), ev)) {
                KeyboardUtil.hideInputForce(this, view);
                view.clearFocus();
            } else if (KeyboardUtil.isFocusEditText(view, customEditViewIds()) &&
                    !KeyboardUtil.isTouchView(customEditViewIds(), ev)) {
                if (safeKeyboard != null) {
                    safeKeyboard.hide();
                }
                view.clearFocus();
            }
        }
        // Every path ends in the super call, so the views still receive the touch after the
        // keyboard is hidden.
        return super.dispatchTouchEvent(ev);    // 必不可少，否则所有的组件都不会有TouchEvent了
    }

    @Override
    public void onBackPressed() {
        View view = getCurrentFocus();
        // Back first closes the SafeKeyboard when one of its fields has focus; only a second press
        // reaches the normal back handling.
        if (safeKeyboard != null && KeyboardUtil.isFocusEditText(view, customEditViewIds())) {
            safeKeyboard.hide();
            view.clearFocus();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Empty, since every input on this screen uses the SafeKeyboard rather than the system
     * keyboard.
     */
    public View[] systemEditViewIds() {
        return new View[]{};
    }

    /**
     * 屏幕点击时，不需要收起（隐藏）的自定义键盘控件
     */
    public View[] customEditViewIds() {
        return new View[]{et_username, etPassword, et_verifyCode};
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with attachView in onCreate, which runs on both onCreate branches.
        mPresenter.detachView();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs for changes to any of the three fields and rechecks all of them, so clearing any
        // one field disables the button again.
        boolean isInput = EmptyUtils.isNotEmpty(et_username.getText().toString().trim()) &&
                EmptyUtils.isNotEmpty(etPassword.getText().toString().trim()) &&
                EmptyUtils.isNotEmpty(et_verifyCode.getText().toString().trim());
        if (isInput) {
            btn_login.setEnabled(true);
        } else {
            btn_login.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Delivered on the main thread for the "systemMaintain" tag; it passes the message on to
     * SystemMaintainActivity and finishes this screen.
     */
    @Subscribe(tags = {@Tag("systemMaintain")}, thread = EventThread.MAIN_THREAD)
    public void systemMaintain(String message) {
        Intent intent = new Intent(this, SystemMaintainActivity.class);
        intent.putExtra("message", message);
        startActivity(intent);
        finish();
    }
}
