/*
 * Full-screen drawing pad used for either a signature or a free drawing, chosen by the "signType"
 * extra, which only changes the prompt text. The colors of the icons and prompt depend on the app
 * variant reported by ConfigUtil. The guide image is shown while the pad is empty. Confirming
 * saves the drawing to a file in the cache directory and returns its path as the "signaturePath"
 * result extra with RESULT_OK.
 */
package com.norretia.lcsa.evaluatetool.evaluatetool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norretia.lcsa.evaluatetool.R;
import com.norretia.lcsa.evaluatetool.base.BaseActivity;
import com.norretia.lcsa.evaluatetool.util.ConfigUtil;
import com.norretia.lcsa.evaluatetool.view.LinePathView;

import java.io.File;
import java.io.IOException;

public class SignatureActivity extends BaseActivity {
    /**
     * Compared with the "signType" extra; any other value, including none, selects the drawing
     * prompt.
     */
    public static String TYPE_SIGN = "sign";//签名
    public static String TYPE_PAINT = "paint";//绘制
    private boolean hasSignature;
    private String signaturePath;
    private String signType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true);
        setContentView(R.layout.et_activity_signature);
        signType = getIntent().getStringExtra("signType");
        initView();
    }

    private void initView() {
        ImageView ivClose = findViewById(R.id.iv_close);
        ImageView ivRevert = findViewById(R.id.iv_revert);
        TextView tvDesc = findViewById(R.id.tv_desc);
        //根据签名类型设置提示
        if (TYPE_SIGN.equals(signType)) {
            //签名类型
            tvDesc.setText("请在白色区域签名");
        } else {
            //绘制类型
            tvDesc.setText("请在白色区域绘制");
        }
        ImageView ivConfirm = findViewById(R.id.iv_confirm);
        ImageView ivGuide = findViewById(R.id.iv_guide);
        // The two variants get the blue icon set and a #3089FF prompt; every other variant gets
        // the orange set and #FF7833.
        if (ConfigUtil.isAppG() || ConfigUtil.isAppC()) {
            ivConfirm.setImageResource(R.mipmap.et_icon_sign_confirm_blue);
            ivRevert.setImageResource(R.mipmap.et_icon_sign_revert_blue);
            ivClose.setImageResource(R.mipmap.et_icon_sign_close_blue);
            tvDesc.setTextColor(Color.parseColor("#3089FF"));
        } else {
            ivConfirm.setImageResource(R.mipmap.et_icon_sign_confirm_orange);
            ivRevert.setImageResource(R.mipmap.et_icon_sign_revert_orange);
            ivClose.setImageResource(R.mipmap.et_icon_sign_close_orange);
            tvDesc.setTextColor(Color.parseColor("#FF7833"));
        }
        LinePathView linePathView = findViewById(R.id.line_path_view);
        linePathView.setOnSignatureListener(new LinePathView.HasSignutureListener() {
            @Override
            public void hasSignature(boolean hasSignature) {
                // The guide's visibility doubles as the pad's state: hidden means something has
                // been drawn, and the confirm handler relies on this.
                ivGuide.setVisibility(hasSignature ? View.GONE : View.VISIBLE);
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing returns no result data, so the caller sees the default canceled result.
                finish();
            }
        });
        ivRevert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linePathView.clear();
            }
        });
        ivConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Disabled first so that repeated taps cannot save twice while the file is
                    // written.
                    ivConfirm.setClickable(false);
                    if (ivGuide.getVisibility() != View.VISIBLE) {
                        // The file name is fixed, so each confirmed save replaces the previous
                        // file at the same path.
                        signaturePath = getCacheDir() + File.separator + "signagure";
                        linePathView.save(signaturePath, false, 10);
                        Intent intent = new Intent();
                        intent.putExtra("signaturePath", signaturePath);
                        setResult(Activity.RESULT_OK, intent);
                    }
                    finish();
                } catch (IOException e) {
                    e.printStackTrace();
                    // On a failed save the screen stays open and the button is enabled again so
                    // the user can retry.
                    ivConfirm.setClickable(true);
                }
            }
        });

    }
}
