/*
 * Confirmation screen shown after an application is submitted: the back arrow, the finish button
 * and the hardware back key all go through closeActivity, which posts "close" on the RxBus tag
 * "activity_finish" before finishing, so subscribed screens can close with it.
 */
package com.norretia.lcsa.lcsap.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.lcsa.lcsap.R;

public class ApplySubmitActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowNoTitle(true) ;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_submit);
        initView();
    }

    private void initView(){
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        ((TextView)findViewById(R.id.tv_finish)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so default handling cannot finish the screen without
        // posting the event.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            closeActivity();
            return true ;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void closeActivity(){
        RxBus.get().post("activity_finish", "close");
        finish();
    }
}
