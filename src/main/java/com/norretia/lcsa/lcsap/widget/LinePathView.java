package com.norretia.lcsa.lcsap.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The signature pad. It is the evaluation tool's LinePathView (drawing, clear, save to a PNG,
 * HasSignutureListener), under the name the app's signature screen uses.
 */
public class LinePathView extends com.norretia.lcsa.evaluatetool.view.LinePathView {

    public LinePathView(Context context) {
        super(context);
    }

    public LinePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
