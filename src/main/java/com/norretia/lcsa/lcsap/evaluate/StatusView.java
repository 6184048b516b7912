/*
 * Base for a status view that inflates its network-error layout in the constructor and then has
 * the subclass wire it up.
 */
package com.norretia.lcsa.lcsap.evaluate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class StatusView {
    protected LayoutInflater mInflater;

    protected View mNetWorkView;

    protected Context mContext;

    public View getmNetWorkView() {
        return mNetWorkView;
    }

    public StatusView(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (checkResourceID(getNewWorkViewLayoutId())) {
            mNetWorkView = mInflater.inflate(getNewWorkViewLayoutId(), null);
        }
        // This runs before subclass fields are assigned, and mNetWorkView stays null if the layout
        // id was rejected.
        initNetWorkView();
    }

    public abstract int getNewWorkViewLayoutId();

    public abstract void initNetWorkView();

    private boolean checkResourceID(int resid) {
        // The top byte is the resource package id. 0x7f0b0012 gives 127 and passes, while 0 (no
        // resource) and 1 (framework) fail.
        int type = resid >>> 24;
        return type >= 2;
    }
}
