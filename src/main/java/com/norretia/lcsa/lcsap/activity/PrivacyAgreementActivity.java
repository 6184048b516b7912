/*
 * Shows the privacy-agreement prompt before login, with the policy title in the tip text made a
 * clickable link that opens a web page. The user can agree with the agree button or by confirming
 * the dialog shown on disagree. Either way the code opens LoginActivity, records an analytics
 * event, saves the "privacyAgreement" value "1.5" in the permission preferences, initialises the
 * application and finishes. Declining in that dialog only finishes this activity.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.norretia.androidbase.common.BaseApplication;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.androidbase.uibase.activity.WebViewActivity;
import com.norretia.androidbase.uibase.dialog.BaseDialog;
import com.norretia.androidbase.utils.EmptyUtils;
import com.norretia.androidbase.utils.InfoUtils;
import com.norretia.lcsa.lcsap.MyApplication;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lib_analytics.AnalyticsTool;

public class PrivacyAgreementActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true);
        setContentView(R.layout.activity_privacy_agreement);
        initView();
        initListener();
    }

    private void initView() {
        TextView tvTips = findViewById(R.id.tv_tips);
        setTips(tvTips);
    }

    private void initListener() {
        findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyAgreementActivity.this.startActivity(new Intent(PrivacyAgreementActivity.this, LoginActivity.class));
                AnalyticsTool.trackEvent("PrivacyAgreementActivity_LoginActivity");
                // apply() updates the in-memory preferences immediately and persists them to disk
                // in the background.
                InfoUtils.getSPPermissionInfo(BaseApplication.getContext()).edit().putString("privacyAgreement", "1.5").apply();
                MyApplication.getInstance().initApp();
                finish();
            }
        });
        findViewById(R.id.tv_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap with its title shown; after show() its
                // description view is looked up and given the same text with a clickable span.
                BaseDialog baseDialog = new BaseDialog(mContext, "温馨提示", "需同意《泰照护隐私政策》后我们才能继续为您提供服务", "同意并使用", "放弃使用");
                baseDialog.setShowTitle(true);
                baseDialog.setListener(new BaseDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(boolean confirm) {
                        if (confirm) {
                            PrivacyAgreementActivity.this.startActivity(new Intent(PrivacyAgreementActivity.this, LoginActivity.class));
                            AnalyticsTool.trackEvent("PrivacyAgreementActivity_LoginActivity");
                            InfoUtils.getSPPermissionInfo(BaseApplication.getContext()).edit().putString("privacyAgreement", "1.5").apply();
                            MyApplication.getInstance().initApp();
                            finish();
                        } else {
                            finish();
                        }
                    }
                });
                baseDialog.show();
                TextView tvDesc = (TextView) baseDialog.findViewById(R.id.lcsap_tv_havenewversion);
                setDesc(tvDesc);
            }
        });
    }

    private void setTips(TextView tvTips) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("请充分阅读并理解《泰照护隐私政策》，点击“同意”按钮代表你已同意前述协议以及以下约定。");
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        tvTips.setMovementMethod(LinkMovementMethod.getInstance());
        // Characters 8 to 16 are the bracketed policy title: the eight characters before 《 occupy
        // 0–7, and 《…》 is nine characters long, so the exclusive end is 17.
        spannableStringBuilder.setSpan(new TextClick(), 8, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTips.setText(spannableStringBuilder);
    }

    private void setDesc(TextView tvDesc) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("需同意《泰照护隐私政策》后我们才能继续为您提供服务");
        tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
        // Same layout as setTips: three leading characters, then the nine-character bracketed
        // title at 3–11, giving an exclusive end of 12.
        spannableStringBuilder.setSpan(new TextClick(), 3, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDesc.setText(spannableStringBuilder);
    }

    private class TextClick extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            // The user's stored area is appended as the area query parameter; when it is empty or
            // missing, a literal pair of single quotes is sent instead of an empty value.
            String area = InfoUtils.getSPUserInfo(BaseApplication.getContext()).getString("area", "");
            if (EmptyUtils.isEmpty(area)) {
                area = "''";
            }
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("url", "https://app.example/np/privacy/authorization.html?area=" + area);
            PrivacyAgreementActivity.this.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the colour is changed; because super is not called, ClickableSpan's default
            // underline is not applied.
            ds.setColor(Color.parseColor("#FF7833"));
        }
    }
}
