// Stand-in for com.app.hubert.guide.model.GuidePage (NewbieGuide, not served by any registry): one
// guide page: its layout, the ids of views in it that close the guide, and whether a tap anywhere
// closes it.
package com.app.hubert.guide.model;

import com.app.hubert.guide.listener.OnLayoutInflatedListener;

public class GuidePage {
    public int layoutResId;
    public int[] closeViewIds = new int[0];
    public boolean everywhereCancelable = true;
    public OnLayoutInflatedListener onLayoutInflatedListener;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    /** The page's layout; clicks on the views with these ids close the guide (unless the app re-wires them). */
    public GuidePage setLayoutRes(int resId, int... closeIds) {
        layoutResId = resId;
        closeViewIds = closeIds == null ? new int[0] : closeIds;
        return this;
    }

    public GuidePage setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        onLayoutInflatedListener = listener;
        return this;
    }

    public GuidePage setEverywhereCancelable(boolean cancelable) {
        everywhereCancelable = cancelable;
        return this;
    }
}
