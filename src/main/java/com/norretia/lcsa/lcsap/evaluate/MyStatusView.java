/*
 * Supplies the network-unavailable layout to StatusView and sends taps on its retry button to an
 * OnReloadLister set through getInstance or setOnReloadLister.
 */
package com.norretia.lcsa.lcsap.evaluate;

import android.content.Context;
import android.view.View;

import com.norretia.lcsa.lcsap.R;

public class MyStatusView extends StatusView{

    private OnReloadLister reloadLister;

    public MyStatusView(Context context) {
        super(context);
    }

    public static MyStatusView getInstance(Context context, OnReloadLister reloadLister) {
        MyStatusView statusView = new MyStatusView(context);
        statusView.setOnReloadLister(reloadLister);
        return statusView;
    }

    public MyStatusView setOnReloadLister(OnReloadLister onReloadLister) {
        this.reloadLister = onReloadLister;
        return this;
    }

    @Override
    public int getNewWorkViewLayoutId() {
        return R.layout.view_network_unavailable;
    }

    @Override
    public void initNetWorkView() {
        // This runs inside the StatusView constructor, before any lister is set. The lambda reads
        // reloadLister only at click time, so a lister must be set before the first tap.
        mNetWorkView.findViewById(R.id.bt_retry).setOnClickListener(v -> reloadLister.onReload());
    }

    public interface OnReloadLister{
        void onReload();
    }

}
