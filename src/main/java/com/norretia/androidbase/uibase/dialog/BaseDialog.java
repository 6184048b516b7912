package com.norretia.androidbase.uibase.dialog;

import android.content.Context;

/**
 * The confirm dialog (message, optional title, a positive and a negative button answering
 * OnButtonClickListener.onClick(true/false)). It is com.norretia.lcsa.lcsap.base.BaseDialog under
 * this library's name.
 */
public class BaseDialog extends com.norretia.lcsa.lcsap.base.BaseDialog {

    public BaseDialog(Context context, String message, String positive, String negative) {
        super(context, message, positive, negative);
    }

    public BaseDialog(Context context, String title, String message, String positive, String negative) {
        super(context, title, message, positive, negative);
    }
}
