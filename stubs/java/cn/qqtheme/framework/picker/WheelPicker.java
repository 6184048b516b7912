/*
 * Stand-in for the AndroidPicker (qqtheme) library's WheelPicker (see popup.ConfirmPopup): a confirm
 * popup whose centre holds wheels; keeps the wheel styling the app sets (text size and colours,
 * divider colour/ratio/visibility, padding) and applies it to each wheel it makes.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import cn.qqtheme.framework.popup.ConfirmPopup;
import cn.qqtheme.framework.widget.WheelView;

public abstract class WheelPicker extends ConfirmPopup<View> {

    protected int textSize = 16; // sp
    protected int textColorNormal = Color.GRAY;
    protected int textColorFocus = Color.BLACK;
    protected int dividerColor = 0xFF83CDE6;
    protected float dividerRatio = 0f;
    protected boolean dividerVisible = true;
    protected boolean shadowVisible = true;
    protected boolean cycleDisable = true;
    protected int padding = 0; // px between wheels

    public WheelPicker(Activity activity) {
        super(activity);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColorFocus = textColor;
    }

    public void setTextColor(int textColorFocus, int textColorNormal) {
        this.textColorFocus = textColorFocus;
        this.textColorNormal = textColorNormal;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public void setDividerRatio(float dividerRatio) {
        this.dividerRatio = dividerRatio;
    }

    public void setDividerVisible(boolean dividerVisible) {
        this.dividerVisible = dividerVisible;
    }

    public void setShadowVisible(boolean shadowVisible) {
        this.shadowVisible = shadowVisible;
    }

    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    /** Space in px on each side of the wheels. */
    public void setPadding(int padding) {
        this.padding = padding;
    }

    /** A wheel styled as set on this picker. */
    protected WheelView createWheelView() {
        WheelView wheelView = new WheelView(activity);
        wheelView.setTextSize(textSize);
        wheelView.setTextColor(textColorFocus);
        wheelView.setDividerVisible(dividerVisible);
        wheelView.setDividerColor(dividerColor);
        wheelView.setDividerRatio(dividerRatio);
        wheelView.setCycleDisable(cycleDisable);
        wheelView.setPadding(padding, 0, padding, 0);
        return wheelView;
    }
}
