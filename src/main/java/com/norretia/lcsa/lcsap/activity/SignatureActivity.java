/*
 * Full-screen signature pad that returns the drawn signature as a file path. LinePathView reports
 * whether anything is drawn, and the guide image is hidden while something is; the confirm button
 * reads that visibility to decide whether to save. With a signature, the drawing is saved to one
 * fixed file in the cache directory and its path is returned as the signaturePath extra with
 * RESULT_OK. Without one, the activity just finishes and no result is set.
 */
package com.norretia.lcsa.lcsap.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.widget.LinePathView;

import java.io.File;
import java.io.IOException;

/**
 * 功能描述: 电子签名界面
 */
public class SignatureActivity extends BaseActivity {
    /**
     * Always the same path in the cache directory, so every confirmed signature is written to one
     * file.
     */
    private String signaturePath;

    private boolean hasSignature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true);
        setContentView(R.layout.activity_signature);

        initView();
    }

    private void initView() {
        ImageView ivClose = findViewById(R.id.iv_close);
        ImageView ivRevert = findViewById(R.id.iv_revert);
        ImageView confirm = findViewById(R.id.iv_confirm);
        ImageView ivGuide = findViewById(R.id.iv_guide);
        final LinePathView linePathView = findViewById(R.id.line_path_view);

        linePathView.setOnSignatureListener(new LinePathView.HasSignutureListener() {
            @Override
            public void hasSignature(boolean flag) {
                if (flag) {
                    ivGuide.setVisibility(View.GONE);
                } else {
                    ivGuide.setVisibility(View.VISIBLE);
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivRevert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the pad is expected to report no signature through the listener, which
                // shows the guide again.
                linePathView.clear();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Clicks are blocked so a second tap cannot save twice; only a failed save
                    // enables the button again, since success ends the activity.
                    confirm.setClickable(false);
                    // The guide's visibility serves as the has-signature flag: visible means
                    // nothing has been drawn.
                    if (ivGuide.getVisibility() != View.VISIBLE) {
                        signaturePath = getCacheDir() + File.separator + "signagure";
                        linePathView.save(signaturePath, false, 10);

                        Intent intent = new Intent();
                        intent.putExtra("signaturePath", signaturePath);
                        setResult(Activity.RESULT_OK, intent);
                    }
                    finish();
                } catch (IOException e) {
                    e.printStackTrace();
                    confirm.setClickable(true);
                }

            }
        });
    }

}
