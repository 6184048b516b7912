package com.norretia.lcsa.lcsap.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norretia.lcsa.lcsap.R;

/**
 * Shown when the server answers that the system is under maintenance: LoginActivity and
 * MainActivity open it on the "systemMaintain" event with the server's message in the "message"
 * extra, and close themselves.
 */
public class SystemMaintainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_maintain);
        String message = getIntent().getStringExtra("message");
        if (!TextUtils.isEmpty(message)) {
            ((TextView) findViewById(R.id.tv_message)).setText(message);
        }
    }
}
