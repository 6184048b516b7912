package com.norretia.androidbase.uibase.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.picker.WheelPicker;
import cn.qqtheme.framework.widget.WheelView;

/**
 * A bottom picker with two independent wheels (e.g. high and low blood pressure); submit reports
 * both choices to OnItemPickListener.
 */
public class DoublePicker<T> extends WheelPicker {

    public interface OnItemPickListener<T> {
        void onItemPicked(int firstIndex, T first, int secondIndex, T second);
    }

    private final List<T> firstData = new ArrayList<>();
    private final List<T> secondData = new ArrayList<>();
    private int firstIndex = 0;
    private int secondIndex = 0;
    private WheelView firstView, secondView;
    private OnItemPickListener<T> onItemPickListener;

    public DoublePicker(Activity activity, List<T> firstData, List<T> secondData) {
        super(activity);
        if (firstData != null) this.firstData.addAll(firstData);
        if (secondData != null) this.secondData.addAll(secondData);
    }

    public void setFirstSelectedIndex(int index) {
        if (index >= 0 && index < firstData.size()) {
            firstIndex = index;
            if (firstView != null) firstView.setSelectedIndex(index);
        }
    }

    public void setSecondSelectedIndex(int index) {
        if (index >= 0 && index < secondData.size()) {
            secondIndex = index;
            if (secondView != null) secondView.setSelectedIndex(index);
        }
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        this.onItemPickListener = listener;
    }

    private static <T> List<String> texts(List<T> data) {
        List<String> texts = new ArrayList<>();
        for (T t : data) texts.add(String.valueOf(t));
        return texts;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        firstView = createWheelView();
        firstView.setItems(texts(firstData), firstIndex);
        firstView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                firstIndex = index;
            }
        });
        secondView = createWheelView();
        secondView.setItems(texts(secondData), secondIndex);
        secondView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                secondIndex = index;
            }
        });
        layout.addView(firstView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        layout.addView(secondView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return layout;
    }

    /** Reports the two selected items (also what the submit button does). */
    @Override
    public void onSubmit() {
        if (onItemPickListener != null && firstIndex < firstData.size() && secondIndex < secondData.size()) {
            onItemPickListener.onItemPicked(firstIndex, firstData.get(firstIndex), secondIndex, secondData.get(secondIndex));
        }
    }
}
