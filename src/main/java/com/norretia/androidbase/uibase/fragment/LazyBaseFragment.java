package com.norretia.androidbase.uibase.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A fragment that loads its data only when it is shown: its layout (setContentView()) is
 * inflated and initView called at once, lazyLoad() when the fragment becomes visible to the user -
 * the first time only when loadOnce() is true, every time otherwise.
 */
public abstract class LazyBaseFragment extends BaseFragment {

    protected final String TAG = getClass().getSimpleName();
    private View rootView;
    private boolean loaded;

    /** The layout of this fragment. */
    protected abstract int setContentView();

    protected abstract void initView(View rootView);

    /** Loads the fragment's data; called when it becomes visible. */
    protected abstract void lazyLoad();

    /** Whether lazyLoad runs only the first time the fragment is shown. */
    protected boolean loadOnce() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(setContentView(), container, false);
        loaded = false;
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            tryLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            tryLoad();
        }
    }

    private void tryLoad() {
        if (rootView == null || !isResumed() || isHidden() || !getUserVisibleHint()) {
            return;
        }
        if (loaded && loadOnce()) {
            return;
        }
        loaded = true;
        lazyLoad();
    }

    /** The view with that id in this fragment's layout. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    protected View getRootView() {
        return rootView;
    }
}
