package com.norretia.androidbase.uibase.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;

/**
 * FlycoTabLayout's SlidingTabLayout whose selected tab is drawn in a larger (setSelectTextSize)
 * bold text; the other tabs keep the normal text size.
 */
public class MSlidingTabLayout extends SlidingTabLayout {

    private float selectTextSize = 0; // px, 0 = same as the others

    public MSlidingTabLayout(Context context) {
        super(context);
    }

    public MSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MSlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Text size (px) of the selected tab. */
    public void setSelectTextSize(float selectTextSize) {
        this.selectTextSize = selectTextSize;
        updateTabSelection(getCurrentTab());
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        updateTabSelection(getCurrentTab());
    }

    @Override
    public void setCurrentTab(int currentTab) {
        super.setCurrentTab(currentTab);
        updateTabSelection(currentTab);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        updateTabSelection(position);
    }

    /** Styles the tab at position as selected and the others as not. */
    private void updateTabSelection(int position) {
        for (int i = 0; i < getTabCount(); i++) {
            TextView title = getTitleView(i);
            if (title == null) {
                continue;
            }
            boolean selected = i == position;
            float size = selected && selectTextSize > 0 ? selectTextSize : getTextsize();
            if (size > 0) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
            title.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }
}
