package com.norretia.lcsa.lcsap.base;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 点击事件监听
 */
public abstract class OnItemSelectedListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector gestureDetector;
    /**
     * 事件处理
     */
    protected OnItemSelectedListener(Context context) {
        // Returning true here makes the detector report only the up event of a single tap, so
        // scrolls and long presses select nothing.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // 单击事件
                return true;
            }
        });
    }

    /**
     * 监听
     * @param rv
     *        RecyclerView
     * @param e
     *          事件
     * @return
     *          始终为false，不拦截事件
     */
    @Override
    public final boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // 获取和处理点击事件
        if(gestureDetector.onTouchEvent(e)){
            // 单击事件
            // 获取点击View
            View childView = rv.findChildViewUnder(e.getX(), e.getY());
            // Taps on empty space between or below items are ignored.
            if(childView == null){
                return false;
            }
            // ViewHolder
            RecyclerView.ViewHolder vh = rv.findContainingViewHolder(childView);
            // 位置
            int position = rv.getChildAdapterPosition(childView);
            // The position can be RecyclerView.NO_POSITION when the child is being removed or the
            // adapter has pending changes.
            onItemSelected(vh, position);
        }

        // The touch is never intercepted, so the RecyclerView and its items still scroll and
        // receive clicks.
        return false;
    }

    /**
     * 触摸事件，未实现，调用即抛出异常。
     * @param rv
     *        RecyclerView
     * @param e
     *          Event
     */
    @Override
    public final void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // RecyclerView calls this only after interception returns true, which this class never
        // does.
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disableIntercept) {
        // A child's request reaches every item touch listener; as this one never intercepts,
        // there is nothing to undo.
    }

    /**
     * 点击单个Item的回调
     * @param holder
     *          ViewHolder
     * @param position
     *          位置
     */
    public abstract void onItemSelected(RecyclerView.ViewHolder holder, int position);
}
