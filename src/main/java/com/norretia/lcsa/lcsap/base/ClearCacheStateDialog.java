/*
 * Small dialog that shows cache clearing in progress and then a success state, swapping a spinner
 * for an image along with the matching text. onCreate looks up the views, so showProgressBar and
 * showImage work only after show() has created the dialog.
 */
package com.norretia.lcsa.lcsap.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norretia.lcsa.lcsap.R;

public class ClearCacheStateDialog extends Dialog {
    private Context mContext;
    private ProgressBar progressBar;
    private ImageView clearCacheSuccessImage;
    private TextView tv_text;
    public ClearCacheStateDialog(Context context) {
        super(context, R.style.CustomStyleDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lcsap_clearcachestate);
        progressBar = (ProgressBar)findViewById(R.id.progressbar);
        clearCacheSuccessImage = (ImageView)findViewById(R.id.iv_image);
        tv_text = (TextView)findViewById(R.id.tv_text);
    }
    /**
     * Shows the spinner with text saying the cache is being cleared. showImage switches to the
     * image with text saying the cache was cleared.
     */
    public void showProgressBar(){
        clearCacheSuccessImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        tv_text.setText("正在清除缓存...");
    }
    public void showImage(){
        progressBar.setVisibility(View.GONE);
        clearCacheSuccessImage.setVisibility(View.VISIBLE);
        tv_text.setText("缓存清除成功！");
    }

}
