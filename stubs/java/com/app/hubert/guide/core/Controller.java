// Stand-in for com.app.hubert.guide.core.Controller (NewbieGuide, not served by any registry): lays the
// guide pages one after another over the activity's content on a dimmed background, and remembers
// the label as shown (so it shows once unless alwaysShow).
package com.app.hubert.guide.core;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

public class Controller {
    private final Builder builder;
    private FrameLayout overlay;
    private int index;

    Controller(Builder builder) {
        this.builder = builder;
    }

    private SharedPreferences prefs() {
        return builder.activity.getSharedPreferences("NewbieGuide", 0);
    }

    void show() {
        if (builder.pages.isEmpty()) return;
        if (!builder.alwaysShow && builder.label != null && prefs().getBoolean(builder.label, false)) return;
        if (builder.label != null) prefs().edit().putBoolean(builder.label, true).apply();
        index = 0;
        showPage();
    }

    private void showPage() {
        ViewGroup content = builder.activity.findViewById(android.R.id.content);
        if (overlay == null) {
            overlay = new FrameLayout(builder.activity);
            overlay.setBackgroundColor(0xB2000000);
            overlay.setClickable(true);
            content.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        overlay.removeAllViews();
        GuidePage page = builder.pages.get(index);
        View view = LayoutInflater.from(builder.activity).inflate(page.layoutResId, overlay, false);
        overlay.addView(view);
        View.OnClickListener next = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextOrRemove();
            }
        };
        overlay.setOnClickListener(page.everywhereCancelable ? next : null);
        for (int id : page.closeViewIds) {
            View close = view.findViewById(id);
            if (close != null) close.setOnClickListener(next);
        }
        if (page.onLayoutInflatedListener != null) page.onLayoutInflatedListener.onLayoutInflated(view, this);
    }

    private void showNextOrRemove() {
        if (index + 1 < builder.pages.size()) {
            index++;
            showPage();
        } else {
            remove();
        }
    }

    /** Takes the guide off the screen. */
    public void remove() {
        if (overlay != null && overlay.getParent() != null) ((ViewGroup) overlay.getParent()).removeView(overlay);
        overlay = null;
    }
}
