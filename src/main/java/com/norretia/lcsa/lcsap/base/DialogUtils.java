/*
 * Builds and shows a platform AlertDialog in one call. The full showAlert takes up to three
 * labeled buttons plus optional show, cancel and dismiss listeners. The shorter overloads fill in
 * nulls and defaults and delegate to it.
 */
package com.norretia.lcsa.lcsap.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

public class DialogUtils {

    /**
     * 支持Dialog里面有第三方键按钮
     */
    public static AlertDialog showAlert(Context context, String title, String message, String button1String, DialogInterface.OnClickListener button1Listener, String button2String, DialogInterface.OnClickListener button2Listener, String button3String, DialogInterface.OnClickListener button3Listener, DialogInterface.OnShowListener showListener, boolean cancellable, DialogInterface.OnCancelListener cancelListener, DialogInterface.OnDismissListener dismissListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        // A null label leaves that button out, so any subset of the three can appear. Button 1
        // becomes positive, 2 neutral and 3 negative.
        if (button1String != null) {
            builder.setPositiveButton(button1String, button1Listener);
        }
        if (button2String != null) {
            builder.setNeutralButton(button2String, button2Listener);
        }
        if (button3String != null) {
            builder.setNegativeButton(button3String, button3Listener);
        }
        builder.setCancelable(cancellable);
        // cancelListener is ignored when cancellable is false.
        if(cancellable){
            builder.setOnCancelListener(cancelListener);
        }
        AlertDialog dialog = builder.create();
        // A non-Activity context has no window of its own, so the dialog gets the system alert
        // window type to be shown.
        if(!(context instanceof Activity)) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // The listeners are set before show() so the show listener sees the first showing.
        dialog.setOnDismissListener(dismissListener);
        dialog.setOnShowListener(showListener);
        dialog.show();
        return dialog;
    }

    public static AlertDialog showAlert(Context context, String title, final String message, String button1String, DialogInterface.OnClickListener button1Listener,
                                        String button2String, DialogInterface.OnClickListener button2Listener) {
        // The second button goes into the third slot, so it becomes the negative button and no
        // neutral button appears.
        return showAlert(context, title, message, button1String, button1Listener, null, null, button2String, button2Listener, null,true,null,null);
    }

    public static AlertDialog showPrompt(Context context, final String message,String text) {
        return showAlert(context, null, message, text, null, null, null, null, null, null, true,null,null);
    }
    public static AlertDialog showPrompt(Context context, String message) {
        // Same as the other showPrompt with "OK" as the label. The button has no listener, so a
        // tap only dismisses.
        return showAlert(context, null, message, "OK" , null, null, null, null, null, null, true,null,null);
    }
}
