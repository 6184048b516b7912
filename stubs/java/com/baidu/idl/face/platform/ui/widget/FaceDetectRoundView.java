// Stand-in for com.baidu.idl.face.platform.ui.widget.FaceDetectRoundView (Baidu face SDK, not served by
// any registry): the round frame the face is held in; its scanning animation is a turning ring.
package com.baidu.idl.face.platform.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class FaceDetectRoundView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean animating;
    private float angle;

    public FaceDetectRoundView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
        paint.setColor(0xFF2E8BFF);
    }

    public void startAnim() {
        animating = true;
        invalidate();
    }

    public void stopAnim() {
        animating = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) * 0.35f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawArc(cx - r, cy - r, cx + r, cy + r, angle, animating ? 300 : 360, false, paint);
        if (animating) {
            angle = (angle + 6) % 360;
            postInvalidateDelayed(16);
        }
    }
}
