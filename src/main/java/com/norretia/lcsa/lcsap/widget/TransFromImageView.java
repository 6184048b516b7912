package com.norretia.lcsa.lcsap.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zooming picture of the image viewer. It is the evaluation tool's TransFromImageView
 * (transformIn/transformOut, OnAlphaListener, OnAnimListener), under the name the app's image
 * screen uses.
 */
public class TransFromImageView extends com.norretia.lcsa.evaluatetool.view.TransFromImageView {

    public TransFromImageView(Context context) {
        super(context);
    }

    public TransFromImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
