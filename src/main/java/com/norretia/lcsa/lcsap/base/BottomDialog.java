package com.norretia.lcsa.lcsap.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norretia.lcsa.lcsap.R;

/**
 * Menu sheet at the bottom of the screen: shows the given layout and reports taps on the listed
 * item ids to its OnBottomMenuItemClickListener. The listener decides when to dismiss it.
 */
public class BottomDialog extends Dialog implements View.OnClickListener {
    private final int layoutResID;
    private final int[] listenedItems;
    private OnBottomMenuItemClickListener listener;

    public BottomDialog(Context context, int layoutResID, int[] listenedItems) {
        super(context, R.style.MyDialogStyle);
        this.layoutResID = layoutResID;
        this.listenedItems = listenedItems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialog);
        }
        setContentView(layoutResID);
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        setCanceledOnTouchOutside(true);
        if (listenedItems != null) {
            for (int id : listenedItems) {
                View item = findViewById(id);
                if (item != null) {
                    item.setOnClickListener(this);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onBottomMenuItemClick(this, v);
        }
    }

    public void setOnBottomMenuItemClickListener(OnBottomMenuItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnBottomMenuItemClickListener {
        void onBottomMenuItemClick(BottomDialog dialog, View view);
    }
}
