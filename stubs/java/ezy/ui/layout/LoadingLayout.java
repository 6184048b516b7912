// Stand-in for ezy.ui.layout.LoadingLayout (czy1121/loadinglayout 1.0.x, not served by any registry).
// Written from the app's callers: a FrameLayout that holds the content and switches between
// content, empty, error and loading states, with their texts, images, retry and empty-button listeners.
package ezy.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LoadingLayout extends FrameLayout {

    private static final int EMPTY = 1, ERROR = 2, LOADING = 3;

    private final List<View> contents = new ArrayList<>();
    private View emptyView, errorView, loadingView;
    private int emptyLayoutId, errorLayoutId;
    private int emptyImage, errorImage;
    private CharSequence emptyText = "暂无数据", errorText = "加载失败，请稍后重试", retryText = "重试";
    private int retryButtonId;
    private OnClickListener retryListener, emptyBtnListener;

    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Wraps the activity's content (the view its setContentView put in). */
    public static LoadingLayout wrap(android.app.Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return wrap(content.getChildAt(0));
    }

    /** Puts a LoadingLayout in the view's place (same parent, index and layout params) holding the view. */
    public static LoadingLayout wrap(View view) {
        LoadingLayout layout = new LoadingLayout(view.getContext());
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(view);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            parent.removeView(view);
            parent.addView(layout, index, lp);
        }
        layout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layout.contents.add(view);
        return layout;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            contents.add(getChildAt(i));
        }
    }

    public LoadingLayout setEmpty(int layoutId) {
        if (emptyView != null) { removeView(emptyView); emptyView = null; }
        emptyLayoutId = layoutId;
        return this;
    }

    public LoadingLayout setError(int layoutId) {
        if (errorView != null) { removeView(errorView); errorView = null; }
        errorLayoutId = layoutId;
        return this;
    }

    public LoadingLayout setEmptyImage(int resId) {
        emptyImage = resId;
        if (emptyView != null) applyImage(emptyView, resId);
        return this;
    }

    public LoadingLayout setEmptyText(String text) {
        emptyText = text;
        if (emptyView != null) applyText(emptyView, text, null);
        return this;
    }

    public LoadingLayout setErrorImage(int resId) {
        errorImage = resId;
        if (errorView != null) applyImage(errorView, resId);
        return this;
    }

    public LoadingLayout setErrorText(String text) {
        errorText = text;
        if (errorView != null) applyText(errorView, text, retryView(errorView));
        return this;
    }

    public LoadingLayout setRetryText(String text) {
        retryText = text;
        if (errorView != null) applyRetry(errorView);
        return this;
    }

    /** Id of the view in the error layout that retries when clicked. */
    public LoadingLayout setRetryButtonId(int id) {
        retryButtonId = id;
        if (errorView != null) applyRetry(errorView);
        return this;
    }

    public LoadingLayout setRetryListener(OnClickListener listener) {
        retryListener = listener;
        if (errorView != null) applyRetry(errorView);
        return this;
    }

    /** Listener of the button in the empty layout. */
    public LoadingLayout setEmptyBtnListener(OnClickListener listener) {
        emptyBtnListener = listener;
        if (emptyView != null) applyEmptyButton(emptyView);
        return this;
    }

    public void showContent() { show(0); }

    public void showEmpty() { show(EMPTY); }

    public void showError() { show(ERROR); }

    public void showLoading() { show(LOADING); }

    private void show(int state) {
        View shown = state == EMPTY ? empty() : state == ERROR ? error() : state == LOADING ? loading() : null;
        for (View v : contents) v.setVisibility(state == 0 ? VISIBLE : GONE);
        for (View v : new View[]{emptyView, errorView, loadingView}) {
            if (v != null) v.setVisibility(v == shown ? VISIBLE : GONE);
        }
    }

    private View empty() {
        if (emptyView == null) {
            emptyView = emptyLayoutId != 0 ? inflate(emptyLayoutId) : defaultView(false);
            applyImage(emptyView, emptyImage);
            applyText(emptyView, emptyText, null);
            applyEmptyButton(emptyView);
            addView(emptyView);
        }
        return emptyView;
    }

    private View error() {
        if (errorView == null) {
            errorView = errorLayoutId != 0 ? inflate(errorLayoutId) : defaultView(true);
            applyImage(errorView, errorImage);
            applyText(errorView, errorText, retryView(errorView));
            applyRetry(errorView);
            addView(errorView);
        }
        return errorView;
    }

    private View loading() {
        if (loadingView == null) {
            FrameLayout frame = new FrameLayout(getContext());
            frame.addView(new ProgressBar(getContext()), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            loadingView = frame;
            addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return loadingView;
    }

    private View inflate(int layoutId) {
        return LayoutInflater.from(getContext()).inflate(layoutId, this, false);
    }

    private View defaultView(boolean withButton) {
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        box.addView(new ImageView(getContext()));
        box.addView(new TextView(getContext()));
        if (withButton) box.addView(new Button(getContext()));
        return box;
    }

    /** The retry view: the one with the retry button id, else the first button of the layout. */
    private View retryView(View root) {
        View v = retryButtonId != 0 ? root.findViewById(retryButtonId) : null;
        return v != null ? v : first(root, Button.class, null);
    }

    private void applyRetry(View root) {
        View retry = retryView(root);
        if (retry == null) return;
        if (retry instanceof TextView && retryText != null) ((TextView) retry).setText(retryText);
        retry.setOnClickListener(retryListener);
    }

    private void applyEmptyButton(View root) {
        View button = first(root, Button.class, null);
        if (button != null && emptyBtnListener != null) button.setOnClickListener(emptyBtnListener);
    }

    private static void applyImage(View root, int resId) {
        ImageView image = (ImageView) first(root, ImageView.class, null);
        if (image == null) return;
        if (resId != 0) image.setImageResource(resId);
        else if (image.getDrawable() == null) image.setVisibility(GONE);
        if (resId != 0) image.setVisibility(VISIBLE);
    }

    /** Text goes to the first TextView that is not a button nor the retry view. */
    private static void applyText(View root, CharSequence text, View skip) {
        if (text == null) return;
        TextView tv = (TextView) first(root, TextView.class, skip);
        if (tv != null) tv.setText(text);
    }

    private static View first(View v, Class<?> type, View skip) {
        if (v != skip && type.isInstance(v) && (type != TextView.class || !(v instanceof Button))) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = first(g.getChildAt(i), type, skip);
                if (found != null) return found;
            }
        }
        return null;
    }
}
