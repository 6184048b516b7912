package com.norretia.lcsa.evaluatetool.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Signature pad: strokes drawn with a finger on a white canvas. The listener hears whether the
 * canvas holds a stroke (after the first stroke and after clear); save writes the drawing as PNG.
 */
public class LinePathView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private float lastX;
    private float lastY;
    private boolean touched;
    private HasSignutureListener listener;

    public LinePathView(Context context) {
        this(context, null);
    }

    public LinePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(10);
    }

    public void setOnSignatureListener(HasSignutureListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            Bitmap old = cacheBitmap;
            cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);
            cacheCanvas.drawColor(Color.WHITE);
            if (old != null) {
                cacheCanvas.drawBitmap(old, 0, 0, null);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                if (!touched) {
                    touched = true;
                    if (listener != null) {
                        listener.hasSignature(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (cacheCanvas != null) {
                    cacheCanvas.drawPath(path, paint);
                }
                path.reset();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Empties the canvas.
     */
    public void clear() {
        path.reset();
        if (cacheCanvas != null) {
            cacheCanvas.drawColor(Color.WHITE);
        }
        touched = false;
        if (listener != null) {
            listener.hasSignature(false);
        }
        invalidate();
    }

    /**
     * Writes the drawing as a PNG to path. With clearBlank the white margin around the strokes is
     * cut off, leaving blank pixels on each side.
     */
    public void save(String path, boolean clearBlank, int blank) throws IOException {
        if (cacheBitmap == null) {
            throw new IOException("nothing drawn");
        }
        Bitmap bitmap = clearBlank ? cropBlank(cacheBitmap, blank) : cacheBitmap;
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Bitmap cropBlank(Bitmap bp, int blank) {
        int w = bp.getWidth();
        int h = bp.getHeight();
        int left = w;
        int top = h;
        int right = -1;
        int bottom = -1;
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            bp.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                if (row[x] != Color.WHITE) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return bp;
        }
        left = Math.max(0, left - blank);
        top = Math.max(0, top - blank);
        right = Math.min(w - 1, right + blank);
        bottom = Math.min(h - 1, bottom + blank);
        return Bitmap.createBitmap(bp, left, top, right - left + 1, bottom - top + 1);
    }

    public interface HasSignutureListener {
        void hasSignature(boolean hasSignature);
    }
}
