// Stand-in for com.app.hubert.guide.listener.OnLayoutInflatedListener (NewbieGuide, not served by any
// registry): lets the app wire the guide page's views once they are inflated.
package com.app.hubert.guide.listener;

import android.view.View;

import com.app.hubert.guide.core.Controller;

public interface OnLayoutInflatedListener {
    void onLayoutInflated(View view, Controller controller);
}
