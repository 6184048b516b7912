package com.norretia.androidbase.uibase.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norretia.lcsa.lcsap.androidbase.R;

/**
 * The screen's title bar: a back button on the left, the title in the middle, an optional text or
 * image button on the right and a line along the bottom. Taps on the left or right view go to
 * OnTitleBarListener.onTitleBarClick with that view.
 */
public class TitleBar extends FrameLayout implements View.OnClickListener {

    public interface OnTitleBarListener {
        void onTitleBarClick(View v);

        void onTitleBarMenuClick(int index);
    }

    private final ImageView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private final FrameLayout rightLayout;
    private final View bottomLine;
    private OnTitleBarListener listener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = dp(48);
        setBackgroundColor(Color.WHITE);
        setMinimumHeight(height);

        leftView = new ImageView(context);
        leftView.setId(R.id.tv_left);
        leftView.setImageResource(R.drawable.androidbase_title_back);
        leftView.setScaleType(ImageView.ScaleType.CENTER);
        leftView.setContentDescription("返回");
        leftView.setOnClickListener(this);
        addView(leftView, new LayoutParams(height, height, Gravity.START | Gravity.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setId(R.id.title_bar_title);
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.CENTER);
        titleParams.leftMargin = height;
        titleParams.rightMargin = height;
        addView(titleView, titleParams);

        rightView = new TextView(context);
        rightView.setId(R.id.tv_right);
        rightView.setTextColor(0xFF333333);
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightView.setGravity(Gravity.CENTER);
        rightView.setPadding(dp(12), 0, dp(12), 0);
        rightView.setVisibility(GONE);
        // the tap area around the right text or image reports ll_right_layout, as the screens expect
        rightLayout = new FrameLayout(context);
        rightLayout.setId(R.id.ll_right_layout);
        rightLayout.setOnClickListener(this);
        rightLayout.addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, height));
        addView(rightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.END | Gravity.CENTER_VERTICAL));

        bottomLine = new View(context);
        bottomLine.setBackgroundColor(0xFFE6E6E6);
        bottomLine.setVisibility(GONE);
        addView(bottomLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onTitleBarClick(v);
        }
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    public View getLeftView() {
        return leftView;
    }

    public View getRightView() {
        return rightLayout;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setLeftVisible(int visibility) {
        leftView.setVisibility(visibility);
    }

    public void setRightVisible(int visibility) {
        rightView.setVisibility(visibility);
    }

    /** Shows the text as the right button. */
    public void setRightText(String text) {
        rightView.setText(text);
        rightView.setVisibility(VISIBLE);
    }

    public void setRightTextColor(int color) {
        rightView.setTextColor(color);
    }

    /** Right text size in sp. */
    public void setRightTextSize(int sp) {
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /** Shows the image as the right button. */
    public void setRightImage(int resId) {
        rightView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        rightView.setVisibility(VISIBLE);
    }

    /** Space in px between the right button and the bar's right edge. */
    public void setRightMargine(int margin) {
        LayoutParams params = (LayoutParams) rightView.getLayoutParams();
        params.rightMargin = margin;
        rightView.setLayoutParams(params);
    }

    public void showBottomLine(boolean show) {
        bottomLine.setVisibility(show ? VISIBLE : GONE);
    }
}
