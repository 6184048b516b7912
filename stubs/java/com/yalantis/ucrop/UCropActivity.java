// Stand-in for com.yalantis.ucrop.UCropActivity (uCrop 2.2.0, see UCrop). Small replacement: shows the
// picture with a crop frame the user drags (corners resize it; free-style, any aspect ratio); "确定"
// writes the framed part, scaled down to the max result size, as JPEG to the output URI and answers
// RESULT_OK; "取消" answers RESULT_CANCELED; an unreadable or unwritable picture answers RESULT_ERROR.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    public static final int NONE = 0;
    public static final int SCALE = 1;
    public static final int ROTATE = 2;
    public static final int ALL = 3;

    private Bitmap picture;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        int maxW = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0), maxH = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        try {
            picture = decode(input, maxW, maxH);
        } catch (Exception e) {
            fail(e);
            return;
        }
        if (intent.hasExtra(UCrop.Options.EXTRA_STATUS_BAR_COLOR)) {
            getWindow().setStatusBarColor(intent.getIntExtra(UCrop.Options.EXTRA_STATUS_BAR_COLOR, Color.BLACK));
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        cropView = new CropView(this, picture);
        root.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(button("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }));
        bar.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(button("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        }));
        root.addView(bar);
        setContentView(root);
    }

    private TextView button(String text, View.OnClickListener listener) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(16);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setOnClickListener(listener);
        return tv;
    }

    private Bitmap decode(Uri uri, int maxW, int maxH) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        if (maxW > 0 && maxH > 0) {
            while (bounds.outWidth / (opts.inSampleSize * 2) >= maxW && bounds.outHeight / (opts.inSampleSize * 2) >= maxH) {
                opts.inSampleSize *= 2;
            }
        }
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, opts);
        }
        if (bitmap == null) throw new IllegalArgumentException("picture can't be read: " + uri);
        return bitmap;
    }

    private void save() {
        Intent intent = getIntent();
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        int maxW = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0), maxH = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        Rect r = cropView.cropRect();
        Bitmap cropped = Bitmap.createBitmap(picture, r.left, r.top, Math.max(1, r.width()), Math.max(1, r.height()));
        if (maxW > 0 && maxH > 0 && (cropped.getWidth() > maxW || cropped.getHeight() > maxH)) {
            float scale = Math.min((float) maxW / cropped.getWidth(), (float) maxH / cropped.getHeight());
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                    Math.max(1, Math.round(cropped.getHeight() * scale)), true);
        }
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            fail(e);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        finish();
    }

    private void fail(Exception e) {
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        finish();
    }

    /** The picture fitted in the view, with a crop frame moved by dragging inside it and resized by its corners. */
    static class CropView extends View {
        private final Bitmap bitmap;
        private final Paint frame = new Paint(), shade = new Paint();
        private final RectF image = new RectF(), crop = new RectF();
        private final float touch;
        private int dragging; // 0 none, 1 move, 2..5 corners tl, tr, bl, br
        private float lastX, lastY;

        CropView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            touch = 24 * context.getResources().getDisplayMetrics().density;
            frame.setStyle(Paint.Style.STROKE);
            frame.setColor(Color.WHITE);
            frame.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
            shade.setColor(0x99000000);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float iw = bitmap.getWidth() * scale, ih = bitmap.getHeight() * scale;
            image.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
            crop.set(image);
        }

        Rect cropRect() {
            if (image.width() <= 0) return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            float s = bitmap.getWidth() / image.width();
            Rect r = new Rect(Math.round((crop.left - image.left) * s), Math.round((crop.top - image.top) * s),
                    Math.round((crop.right - image.left) * s), Math.round((crop.bottom - image.top) * s));
            r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            return r;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, null, image, null);
            canvas.drawRect(image.left, image.top, image.right, crop.top, shade);
            canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, shade);
            canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, shade);
            canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, shade);
            canvas.drawRect(crop, frame);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            float x = e.getX(), y = e.getY();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    dragging = near(x, crop.left) && near(y, crop.top) ? 2 : near(x, crop.right) && near(y, crop.top) ? 3
                            : near(x, crop.left) && near(y, crop.bottom) ? 4 : near(x, crop.right) && near(y, crop.bottom) ? 5
                            : crop.contains(x, y) ? 1 : 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = x - lastX, dy = y - lastY;
                    float min = touch * 2;
                    if (dragging == 1) {
                        dx = Math.max(image.left - crop.left, Math.min(image.right - crop.right, dx));
                        dy = Math.max(image.top - crop.top, Math.min(image.bottom - crop.bottom, dy));
                        crop.offset(dx, dy);
                    } else if (dragging >= 2) {
                        if (dragging == 2 || dragging == 4) crop.left = clamp(crop.left + dx, image.left, crop.right - min);
                        if (dragging == 3 || dragging == 5) crop.right = clamp(crop.right + dx, crop.left + min, image.right);
                        if (dragging == 2 || dragging == 3) crop.top = clamp(crop.top + dy, image.top, crop.bottom - min);
                        if (dragging == 4 || dragging == 5) crop.bottom = clamp(crop.bottom + dy, crop.top + min, image.bottom);
                    }
                    invalidate();
                    break;
                default:
                    dragging = 0;
                    break;
            }
            lastX = x;
            lastY = y;
            return true;
        }

        private boolean near(float a, float b) {
            return Math.abs(a - b) <= touch;
        }

        private static float clamp(float v, float lo, float hi) {
            return Math.max(lo, Math.min(hi, v));
        }
    }
}
