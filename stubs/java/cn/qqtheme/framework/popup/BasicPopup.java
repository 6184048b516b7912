/*
 * Stand-in for the AndroidPicker (qqtheme) library's popup base (cn.qqtheme.framework.popup, not served
 * by any Maven registry). Written from the app's calls: a Dialog anchored at the bottom (or a set
 * gravity) of an Activity that shows the view the subclass makes; show/dismiss/isShowing, size,
 * gravity, animation, dismiss listener, and the root view/window for styling.
 */
package cn.qqtheme.framework.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public abstract class BasicPopup<V extends View> {

    protected Activity activity;
    protected int screenWidthPixels;
    protected int screenHeightPixels;
    private final Dialog dialog;
    private final FrameLayout contentLayout;
    private boolean isPrepared = false;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int gravity = Gravity.BOTTOM;
    private DialogInterface.OnDismissListener onDismissListener;

    public BasicPopup(Activity activity) {
        this.activity = activity;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidthPixels = metrics.widthPixels;
        screenHeightPixels = metrics.heightPixels;
        contentLayout = new FrameLayout(activity);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentLayout);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                BasicPopup.this.onDismiss(d);
            }
        });
    }

    /** Makes the popup's view; called once, on the first show. */
    protected abstract V makeContentView();

    /** Called after the content view was made and put in place. */
    protected void setContentViewAfter(V contentView) {
    }

    /** Called each time the popup has been shown. */
    protected void showAfter() {
    }

    protected void onDismiss(DialogInterface d) {
        if (onDismissListener != null) {
            onDismissListener.onDismiss(d);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void setAnimationStyle(int animRes) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(animRes);
        }
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        applyWindow();
    }

    public void setWidth(int width) {
        this.width = width;
        applyWindow();
    }

    public void setHeight(int height) {
        this.height = height;
        applyWindow();
    }

    private void applyWindow() {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(gravity);
            window.setLayout(width, height);
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        if (!isPrepared) {
            V view = makeContentView();
            contentLayout.removeAllViews();
            contentLayout.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setContentViewAfter(view);
            isPrepared = true;
        }
        dialog.show();
        applyWindow();
        showAfter();
    }

    public void dismiss() {
        dismissImmediately();
    }

    public final void dismissImmediately() {
        dialog.dismiss();
    }

    public Window getWindow() {
        return dialog.getWindow();
    }

    /** The layout that holds the popup's view. */
    public ViewGroup getRootView() {
        return contentLayout;
    }

    public Activity getContext() {
        return activity;
    }

    protected Dialog getDialog() {
        return dialog;
    }
}
