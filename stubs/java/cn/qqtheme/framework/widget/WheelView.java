/*
 * Stand-in for the AndroidPicker (qqtheme) library's WheelView (cn.qqtheme.framework.widget, not served
 * by any Maven registry): a scrolling wheel of text items, built on android.widget.NumberPicker. It
 * reports the selected index, and draws its two centre lines in the divider colour and width ratio set.
 */
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends NumberPicker {

    public interface OnItemSelectListener {
        void onSelected(int index);
    }

    private final List<String> items = new ArrayList<>();
    private OnItemSelectListener onItemSelectListener;
    private boolean dividerVisible = true;
    private int dividerColor = 0xFF83CDE6;
    private float dividerRatio = 0f;
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        setSelectionDividerHeight(0);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (onItemSelectListener != null && !items.isEmpty()) {
                    onItemSelectListener.onSelected(newVal);
                }
            }
        });
        setItems(new ArrayList<String>(), 0);
    }

    /** Shows the items and selects the one at index (clamped into range). */
    public void setItems(List<String> list, int index) {
        items.clear();
        if (list != null) items.addAll(list);
        String[] shown = items.isEmpty() ? new String[]{""} : items.toArray(new String[0]);
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(shown.length - 1);
        setDisplayedValues(shown);
        setValue(Math.max(0, Math.min(index, shown.length - 1)));
    }

    public List<String> getItems() {
        return items;
    }

    /** Selects an index without telling the listener. */
    public void setSelectedIndex(int index) {
        if (items.isEmpty()) return;
        setValue(Math.max(0, Math.min(index, items.size() - 1)));
    }

    /** The selected index, or -1 when the wheel is empty. */
    public int getSelectedIndex() {
        return items.isEmpty() ? -1 : getValue();
    }

    /** The selected item, or null when the wheel is empty. */
    public String getSelectedItem() {
        return items.isEmpty() ? null : items.get(getValue());
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.onItemSelectListener = listener;
    }

    public void setCycleDisable(boolean cycleDisable) {
        setWrapSelectorWheel(!cycleDisable);
    }

    /** Text size in sp. */
    public void setTextSize(float sp) {
        super.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
    }

    public void setDividerVisible(boolean visible) {
        this.dividerVisible = visible;
        invalidate();
    }

    public void setDividerColor(int color) {
        this.dividerColor = color;
        invalidate();
    }

    /** Part of the width the centre lines leave out (0 = full width). */
    public void setDividerRatio(float ratio) {
        this.dividerRatio = Math.max(0f, Math.min(ratio, 1f));
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!dividerVisible) return;
        int h = getHeight();
        int w = getWidth();
        float itemHeight = h / 3f;
        float inset = w * dividerRatio / 2f;
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        canvas.drawLine(inset, itemHeight, w - inset, itemHeight, dividerPaint);
        canvas.drawLine(inset, itemHeight * 2, w - inset, itemHeight * 2, dividerPaint);
    }
}
