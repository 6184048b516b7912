package com.norretia.androidbase.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A presenter-backed fragment that loads when shown: its layout (setContentResId()) is inflated
 * and initViews called at once; loadData() runs the first time the fragment is visible.
 */
public abstract class BaseLazyMvpFragment<PRESENTER extends BasePresenter> extends BaseMvpFragment<PRESENTER> {

    private View rootView;
    private boolean loaded;

    protected abstract int setContentResId();

    protected abstract void initViews(View rootView);

    protected abstract void loadData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(setContentResId(), container, false);
        loaded = false;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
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
        if (loaded || rootView == null || !isResumed() || isHidden() || !getUserVisibleHint()) {
            return;
        }
        loaded = true;
        loadData();
    }
}
