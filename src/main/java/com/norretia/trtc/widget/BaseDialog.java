package com.norretia.trtc.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norretia.trtc.R;
import com.norretia.trtc.manager.TencentManager;

/**
 * The video module's message dialog: a message and a row of buttons, added left to right by
 * setButton. Button type 1 is the highlighted one (the module's primary colour unless a colour is
 * given), type 0 a plain one. A click calls the listener with the button's type.
 */
public class BaseDialog extends Dialog {
    private final TextView messageView;
    private final LinearLayout buttonBar;

    public BaseDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_trtc_base);
        messageView = findViewById(R.id.trtc_dialog_message);
        buttonBar = findViewById(R.id.trtc_dialog_buttons);
        setCanceledOnTouchOutside(false);
    }

    public BaseDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public BaseDialog setButton(int type, String text, DialogInterface.OnClickListener listener) {
        int colorRes = type == 1 ? TencentManager.getPrimaryColor() : 0;
        return setButton(type, text, colorRes, listener);
    }

    public BaseDialog setButton(final int type, String text, int colorRes, final DialogInterface.OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(16);
        button.setTextColor(colorRes != 0 ? ContextCompat.getColor(getContext(), colorRes) : 0xFF5F6368);
        button.setTypeface(type == 1 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(BaseDialog.this, type);
                }
            }
        });
        buttonBar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return this;
    }
}
