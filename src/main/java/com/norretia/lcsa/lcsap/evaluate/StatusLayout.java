package com.norretia.lcsa.lcsap.evaluate;

import android.view.View;
import android.view.ViewGroup;

/**
 * Switches a screen's content view and its status view's "network unavailable" view: the latter
 * is placed beside the content (same parent, same place, same size) and only one of them shows.
 */
public class StatusLayout {
    private final View contentView;
    private final View netWorkView;

    private StatusLayout(View contentView, StatusView statusView) {
        this.contentView = contentView;
        this.netWorkView = statusView == null ? null : statusView.getmNetWorkView();
        if (netWorkView != null && contentView != null && contentView.getParent() instanceof ViewGroup
                && netWorkView.getParent() == null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            parent.addView(netWorkView, parent.indexOfChild(contentView) + 1, contentView.getLayoutParams());
            netWorkView.setVisibility(View.GONE);
        }
    }

    public void showContent() {
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
        if (netWorkView != null) {
            netWorkView.setVisibility(View.GONE);
        }
    }

    public void showNetWork() {
        if (netWorkView != null) {
            netWorkView.setVisibility(View.VISIBLE);
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
        }
    }

    public static class Builder {
        private View contentView;
        private StatusView statusView;

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setStatusView(StatusView statusView) {
            this.statusView = statusView;
            return this;
        }

        public StatusLayout build() {
            return new StatusLayout(contentView, statusView);
        }
    }
}
