// Stand-in for com.tmall.ultraviewpager.UltraViewPager (UltraViewPager 1.0.7.8: the served AAR is built
// on the old support library's ViewPager/PagerAdapter, which are absent beside AndroidX, so its
// classes can't load here). A small replacement over androidx ViewPager with the calls the app
// makes: the adapter, the inner pager (for the page indicator), and auto-scroll, which goes to the
// next page every interval and from the last back to the first. Pages are not repeated, so
// setInfiniteLoop/setInfiniteRatio are only kept.
package com.tmall.ultraviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class UltraViewPager extends RelativeLayout {

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int interval;
    private boolean infiniteLoop;
    private int infiniteRatio;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int item = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(item >= adapter.getCount() ? 0 : item, true);
            }
            schedule();
        }
    };

    public UltraViewPager(Context context) {
        this(context, null);
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** Turns the page every intervalInMillis. */
    public void setAutoScroll(int intervalInMillis) {
        interval = intervalInMillis;
        schedule();
    }

    public void disableAutoScroll() {
        interval = 0;
        handler.removeCallbacks(next);
    }

    public void setInfiniteLoop(boolean enable) {
        infiniteLoop = enable;
    }

    public void setInfiniteRatio(int ratio) {
        infiniteRatio = ratio;
    }

    private void schedule() {
        handler.removeCallbacks(next);
        if (interval > 0 && isAttachedToWindow()) handler.postDelayed(next, interval);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) handler.removeCallbacks(next);
        else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) schedule();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
