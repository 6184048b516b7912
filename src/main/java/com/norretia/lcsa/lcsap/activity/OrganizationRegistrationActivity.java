/*
 * Drives a phone-number registration screen with two modes, organization and supplier, which are
 * switched by tapping the two title views. On creation it loads a captcha image and its id from
 * the server. The get-code button sends that id and the typed captcha to request an SMS, keeps the
 * id returned for the later submit, and starts a 60-step countdown on the button. Every watched
 * text change decides again whether the next button is enabled. The next button validates the
 * form, posts phone, SMS code and stored id, and routes by the reply to a status dialog or to one
 * of two follow-up screens. In supplier mode a type must also be picked from a list loaded from
 * the server, which fills the shown name and the code passed on.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.makeramen.roundedimageview.RoundedImageView;
import com.norretia.androidbase.common.des.Base64;
import com.norretia.androidbase.net.BaseResponse;
import com.norretia.androidbase.net.CommonCallback;
import com.norretia.androidbase.net.InnerResponse;
import com.norretia.androidbase.net.RetrofitManager;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.uibase.activity.WebViewActivity;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.base.BaseDialog;
import com.norretia.lcsa.lcsap.bean.OrganizationRegistrationTypeBean;
import com.norretia.lcsa.lcsap.net.ApiService;
import com.norretia.lcsa.lcsap.util.HttpUtils;
import com.norretia.lcsa.lcsap.util.PickerUtil;
import com.norretia.lcsa.lcsap.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

/**
 * @Description:注册页面
 */
public class OrganizationRegistrationActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private EditText et_phone_number, et_password, et_phone_code;
    private RoundedImageView iv_verifycode;
    /**
     * Id of the captcha image now shown. getVerifyCode sets it, and it is sent with the typed
     * captcha when an SMS is requested.
     */
    private String checkCodeId;
    /**
     * Id returned by a successful SMS request. checkMobileAndSms sends this one, not checkCodeId,
     * so it stays null until an SMS request has succeeded.
     */
    private String submitCheckCodeId;
    TextView tv_get_message_code;
    private TextView tvNext;
    /**
     * Set from each submit reply. An empty value routes to the policy screen and a non-empty one
     * routes to the registration screen.
     */
    private String applyId;
    private View mView;
    private RelativeLayout rl_supplier;
    private TextView tv_supplier_name;
    private View view1, view2;
    /**
     * False in organization mode and true in supplier mode. It decides whether a supplier type is
     * required and whether supplierCode is forwarded.
     */
    private boolean isSupplier = false;
    /**
     * Names from the last supplier type load, used as the picker's items. The list is cleared
     * before each refill.
     */
    private List<String> list = new ArrayList<>();

    /**
     * 定义一个计时器
     */
    private Timer timer;
    TimerTask task;
    /**
     * Remaining countdown steps. Each tick decrements it on the UI thread, and it is reset to 60
     * when it reaches zero.
     */
    int time = 60;
    /**
     * Set only by the picker callback, when a loaded name equals the picked one. It keeps its
     * value after switching back to organization mode, but it is then forwarded as null.
     */
    private String supplierCode;//供应商code
    private TextView tv_organization_registration_title;
    private TextView tv_supplier_registration_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before setContentView, because window features must be requested before content
        // is added.
        requestWindowNoTitle(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_registration);
        initView();
        // The captcha is loaded as soon as the views exist, so checkCodeId is normally set before
        // an SMS can be asked for. If this call fails, checkCodeId stays null until the image is
        // tapped.
        getVerifyCode();
    }


    private void initView() {

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvNext = findViewById(R.id.tv_next);
        // Starts disabled. onTextChanged enables it once the required fields are filled.
        tvNext.setEnabled(false);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clickability is dropped while checking and submitting, so repeated taps do not
                // send twice. Every early return and both callbacks of checkMobileAndSms restore
                // it.
                tvNext.setClickable(false);
                if (EmptyUtils.isEmpty(et_phone_number.getText().toString())) {
                    ToastUtil.show("请输入手机号");
                    tvNext.setClickable(true);
                    return;
                }
                // Requires the trimmed text to start with 1 and the text to be exactly 11
                // characters long. For example, 12345678901 passes, while a 10-digit entry or one
                // starting with 2 is rejected.
                if (!et_phone_number.getText().toString().trim().startsWith("1") || et_phone_number.getText().toString().length() != 11) {
                    ToastUtil.show("请输入正确的手机号");
                    tvNext.setClickable(true);
                    return;
                }
                if (EmptyUtils.isEmpty(et_password.getText().toString())) {
                    ToastUtil.show("请输入图形验证码");
                    tvNext.setClickable(true);
                    return;
                }
                if (EmptyUtils.isEmpty(et_phone_code.getText().toString())) {
                    ToastUtil.show("请输入手机验证码");
                    tvNext.setClickable(true);
                    return;
                }
                // Only supplier mode requires a chosen type, and the check looks at the shown
                // name, not at supplierCode.
                if (isSupplier) {
                    if (EmptyUtils.isEmpty(tv_supplier_name.getText().toString())) {
                        ToastUtil.show("请选择供应商类型");
                        tvNext.setClickable(true);
                        return;
                    }
                }

                checkMobileAndSms();

            }
        });
        TextView tv_statement = findViewById(R.id.tv_statement);
        // Html.fromHtml colors only the agreement title, but a tap anywhere on the text opens the
        // agreement page in the web view screen.
        tv_statement.setText(Html.fromHtml("点击下一步代表您已阅读并同意<font color=\"#FF7833\">《注册协议》</font>"));
        tv_statement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("url", "http://portal.example/np/privacy/orgRegistration.html");
                mContext.startActivity(intent);
            }
        });
        findViewById(R.id.tv_check_speed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(OrganizationRegistrationActivity.this,RegisterSpeedActivity.class));
            }
        });
        et_phone_number = findViewById(R.id.et_phone_number);
        et_password = findViewById(R.id.et_password);
        iv_verifycode = findViewById(R.id.image_verifycode);
        et_phone_code = findViewById(R.id.et_phone_code);
        tv_organization_registration_title = findViewById(R.id.tv_organization_registration_title);
        tv_supplier_registration_title = findViewById(R.id.tv_supplier_registration_title);
        rl_supplier = findViewById(R.id.rl_supplier);
        mView = findViewById(R.id.view);
        tv_supplier_name = findViewById(R.id.tv_supplier_name);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        // The activity itself watches all four fields, so a change in any of them makes
        // onTextChanged re-check the next button.
        et_phone_number.addTextChangedListener(this);
        et_password.addTextChangedListener(this);
        et_phone_code.addTextChangedListener(this);
        tv_supplier_name.addTextChangedListener(this);
        tv_organization_registration_title.setOnClickListener(this);
        tv_supplier_registration_title.setOnClickListener(this);
        rl_supplier.setOnClickListener(this);

        iv_verifycode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the image clears the typed captcha and fetches a new image with a new
                // id.
                refreshVefifyCode();
            }
        });
        tv_get_message_code = findViewById(R.id.tv_get_message_code);
        tv_get_message_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (EmptyUtils.isEmpty(et_phone_number.getText().toString())) {
                    ToastUtil.show("请输入手机号");
                    return;
                }
                // Uses the same phone rule as the next button.
                if (!et_phone_number.getText().toString().trim().startsWith("1") || et_phone_number.getText().toString().length() != 11) {
                    ToastUtil.show("请输入正确的手机号");
                    tvNext.setClickable(true);
                    return;
                }
                if (EmptyUtils.isEmpty(et_password.getText().toString())) {
                    ToastUtil.show("请输入图形验证码");
                    return;
                }
                //如果验证码正确，开始计时
                getMessageCode();

                // Any SMS code already typed is cleared right after the request is sent, without
                // waiting for its reply.
                if(!EmptyUtils.isEmpty(et_phone_code.getText().toString())) {
                    et_phone_code.setText("");
                }

            }
        });
    }

    /**
     * 提交短信验证码
     */
    private void checkMobileAndSms() {
        ApiService api = RetrofitManager.getInstance().create(ApiService.class);
        // The body carries the typed SMS code, the id from the SMS reply, a fixed source of "1"
        // and the phone as typed.
        HashMap mPostParams = new HashMap<>();
        mPostParams.put("code", et_phone_code.getText().toString());
        mPostParams.put("checkCodeId", submitCheckCodeId);
        mPostParams.put("source", "1");
        mPostParams.put("phone", et_phone_number.getText().toString());

        // HttpUtils builds the request body from the parameters and the operation name. The same
        // pattern is used for every call in this screen.
        api.getMap(HttpUtils.getRequestBody(mPostParams, "checkMobileAndSmsP")).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, final Map reponse) {
                tvNext.setClickable(true);
                // The cast expects applyId to be a string or absent. An absent value gives null,
                // which counts as empty below.
                applyId = (String) reponse.get("applyId");
                // An applyStatus of "1" shows a two-button dialog. The confirm button opens the
                // progress result screen with the trimmed phone, and either button closes the
                // dialog.
                if ("1".equals((String) reponse.get("applyStatus"))) {
                    final BaseDialog baseDialog = new BaseDialog(OrganizationRegistrationActivity.this,
                            "该手机号已注册,审核中",
                            "查询进度", "取消");
                    baseDialog.setRightTextColor(R.color.color_ff7833);
                    baseDialog.show();
                    baseDialog.setListener(new BaseDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(boolean flag) {
                            if (flag) {
                                Intent intent = new Intent(mContext, RegisterSpeedResultActivity.class);
                                intent.putExtra("phone",et_phone_number.getText().toString().trim());
                                startActivity(intent);
                            }
                            if (baseDialog.isShowing()) {
                                baseDialog.dismiss();
                            }
                        }
                    });
                } else {
                    // The supplier code is forwarded only in supplier mode and is null otherwise.
                    // Only the policy screen also gets the tag "1".
                    if (EmptyUtils.isEmpty(applyId)) {
                        Intent intent = new Intent(OrganizationRegistrationActivity.this, RegistrationPolicyActivity.class);
                        intent.putExtra("phone", et_phone_number.getText().toString());
                        intent.putExtra("applyId", applyId);
                        intent.putExtra("tag", "1");
                        intent.putExtra("supplierCode", isSupplier ? supplierCode : null);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(OrganizationRegistrationActivity.this, RegistrationActivity.class);
                        intent.putExtra("phone", et_phone_number.getText().toString());
                        intent.putExtra("applyId", applyId);
                        intent.putExtra("supplierCode", isSupplier ? supplierCode : null);
                        startActivity(intent);
                    }

                }

            }

            @Override
            public void onFailure(String message) {
                ToastUtil.show(message);
                // Restores the button so the user can try again after an error.
                tvNext.setClickable(true);
            }
        });
    }


    /**
     * Asks the server to check the typed captcha against checkCodeId and send an SMS to the phone.
     * On failure it shows the message and loads a new captcha, so the next attempt uses a new
     * image and id.
     */
    private void getMessageCode() {
        ApiService api = RetrofitManager.getInstance().create(ApiService.class);
        HashMap mPostParams = new HashMap<>();
        mPostParams.put("checkCodeId", checkCodeId);
        mPostParams.put("checkCode", et_password.getText().toString());
        mPostParams.put("phone", et_phone_number.getText().toString());

        api.getMap(HttpUtils.getRequestBody(mPostParams, "checkCodeP")).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, final Map response) {
                // Replaced on every success, so a submit always uses the id from the most recent
                // SMS request.
                submitCheckCodeId = (String) response.get("checkCodeId");
                // While a countdown runs, task is non-null, so calling this again does not start a
                // second one.
                countDown();
                ToastUtil.show("手机号验证码发送成功");
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.show(message);
                refreshVefifyCode();
            }
        });
    }

    /**
     * 刷新图形验证码
     */
    public void refreshVefifyCode() {
        // Clearing the text also fires onTextChanged, which disables the next button until a
        // captcha is typed again.
        et_password.setText("");
        getVerifyCode();
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        ApiService api = RetrofitManager.getInstance().create(ApiService.class);
        // The body is empty, and the operation name alone selects the captcha request.
        HashMap mPostParams = new HashMap<>(1);

        api.getMap(HttpUtils.getRequestBody(mPostParams, "produceCodeP")).enqueue(new CommonCallback<Map>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<Map>>> call, final Map response) {
                // The image arrives as a Base64 string, which is decoded to bytes and then to a
                // Bitmap for the image view.
                byte[] bytes = Base64.decode((String) response.get("checkCodeImage"));//base64字符串转byte[]
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);//bitmap
                iv_verifycode.setImageBitmap(bitmap);
                // The id comes from the same reply as the image, so the id sent later matches the
                // picture the user reads.
                checkCodeId = (String) response.get("checkCodeId");
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.show(message);
            }
        });
    }


    /**
     * 倒计时
     */
    private void countDown() {
        // The Timer is created once and reused. A null task means no countdown is running.
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's background thread, so the view updates and the
                    // changes to time are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            time--;
                            // On the first tick time goes from 60 to 59 and the label shows 59.
                            // After 60 ticks time is 0, and the button is re-enabled with its
                            // original label and color.
                            tv_get_message_code.setText(time + "秒后重发");
                            tv_get_message_code.setEnabled(false);
                            tv_get_message_code.setTextColor(Color.parseColor("#AAAAAA"));
                            if (time <= 0) {
                                //倒计时结束后调用
                                task.cancel();
                                // Clearing task makes the next countDown call build a new
                                // TimerTask. The Timer itself is kept and reused.
                                task = null;
                                time = 60;

                                tv_get_message_code.setEnabled(true);
                                tv_get_message_code.setText("获取验证码");
                                tv_get_message_code.setTextColor(Color.parseColor("#55B2FF"));
                            }
                        }
                    });
                }
            };
            // The delay argument is the current value of time read as milliseconds, so the first
            // tick comes almost at once. Later ticks follow every 1000 ms.
            timer.schedule(task, time, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the Timer drops pending ticks, so none run after the screen is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The phone, captcha and SMS code must all be non-blank after trimming. Supplier mode also
        // needs a non-blank type name, and in any other case the button is disabled.
        if (EmptyUtils.isNotEmpty(et_phone_number.getText().toString().trim()) &&
                EmptyUtils.isNotEmpty(et_password.getText().toString().trim()) &&
                EmptyUtils.isNotEmpty(et_phone_code.getText().toString().trim())) {
            if (isSupplier) {
                if (EmptyUtils.isNotEmpty(tv_supplier_name.getText().toString().trim())) {
                    tvNext.setEnabled(true);
                } else {
                    tvNext.setEnabled(false);
                }
            } else {
                tvNext.setEnabled(true);
            }
        } else {
            tvNext.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Finishes this screen when a bus event with this tag arrives on the main thread. The posted
     * value is ignored.
     */
    @Subscribe(tags = {
            @Tag("activity_finish")
    }, thread = EventThread.MAIN_THREAD)
    public void closeActivity(String value) {
        finish();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Organization mode hides the supplier row and its divider, swaps the two indicator views,
        // and sets the title sizes to 28sp bold for this title and 22sp normal for the other.
        if (viewId == R.id.tv_organization_registration_title) {
            rl_supplier.setVisibility(View.GONE);
            mView.setVisibility(View.GONE);
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.INVISIBLE);
            tv_organization_registration_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            tv_organization_registration_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv_supplier_registration_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            tv_supplier_registration_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            isSupplier = false;
            // Called directly with null arguments because the method ignores its parameters. This
            // re-checks the next button for the new mode.
            onTextChanged(null, 0, 0, 0);
        } else if (viewId == R.id.tv_supplier_registration_title) {
            // Supplier mode mirrors the organization branch, showing the supplier row and making
            // this title the large bold one.
            rl_supplier.setVisibility(View.VISIBLE);
            mView.setVisibility(View.VISIBLE);
            view1.setVisibility(View.INVISIBLE);
            view2.setVisibility(View.VISIBLE);
            tv_supplier_registration_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            tv_supplier_registration_title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv_organization_registration_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            tv_organization_registration_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            isSupplier = true;
            onTextChanged(null, 0, 0, 0);
        } else if (viewId == R.id.rl_supplier) {
            // Each tap reloads the type list from the server before the picker opens.
            showSupplierDialog();
        }
    }

    private void showSupplierDialog() {
        //供应商类型，12需要传递的code
        loadDataList("12");

    }

    /**
     * Loads the master data entries of the given type and, on success, opens a single-choice
     * picker over their names.
     */
    private void loadDataList(String type) {
        HashMap mPostParams = new HashMap<>();
        mPostParams.put("type", type);
        RetrofitManager.getInstance().create(ApiService.class).OrganizationRegistrationList(HttpUtils.getRequestBody(mPostParams, "queryMstDataListP")).enqueue(new CommonCallback<List<OrganizationRegistrationTypeBean>>() {
            @Override
            public void onSuccess(Call<BaseResponse<InnerResponse<List<OrganizationRegistrationTypeBean>>>> call, final List<OrganizationRegistrationTypeBean> response) {
                list.clear();
                for (OrganizationRegistrationTypeBean bean : response) {
                    // The picker shows names only, so the code is looked up again by name after a
                    // choice is made.
                    list.add(bean.getName());
                }
                PickerUtil.getSinglePicker(OrganizationRegistrationActivity.this, list,
                        "", "", new PickerUtil.CallBack() {
                            @Override
                            public void onSuccess(Map reponse) {
                                // The picker reports the chosen text under the key "content".
                                String value = (String) reponse.get("content");
                                tv_supplier_name.setText(value);
                                // The first entry whose name equals the choice supplies the code.
                                // If names repeat, the first match wins, and if none match,
                                // supplierCode keeps its previous value.
                                for (OrganizationRegistrationTypeBean bean : response) {
                                    if (value.equals(bean.getName())) {
                                        supplierCode = bean.getCode();
                                        return;
                                    }
                                }
                            }
                        });
            }

            // A failed load shows the message and the picker does not open.
            @Override
            public void onFailure(String message) {
                // The message comes from the common callback and is shown as is.
                ToastUtil.show(message);
            }
        });
    }
}
