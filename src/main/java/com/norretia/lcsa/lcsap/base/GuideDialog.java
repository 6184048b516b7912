/*
 * Shows a full-screen usage guide: one image over a semi-transparent black background, built in
 * code rather than from a layout file. A tap anywhere on it closes the dialog.
 */
package com.norretia.lcsa.lcsap.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norretia.lcsa.lcsap.R;

/**
 * 使用指引
 */
public class GuideDialog extends Dialog {

    private Context mContext;

    public GuideDialog(Context context) {
        // The Dialog_Fullscreen style and the MATCH_PARENT layout together let the overlay cover
        // the screen.
        super(context, R.style.Dialog_Fullscreen);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout linearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(params);
        linearLayout.setBackgroundColor(Color.parseColor("#CC000000"));
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.mipmap.lcsap_cache_guideimage);
        linearLayout.removeAllViews();
        linearLayout.addView(imageView);
        setContentView(linearLayout);
        // The listener sits on the full-screen layout. The image view isn't clickable, so a tap on
        // the image also passes to the layout and dismisses the dialog.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideDialog.this.dismiss();
            }
        });
    }
}
