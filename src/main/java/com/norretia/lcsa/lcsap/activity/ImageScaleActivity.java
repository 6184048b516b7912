/*
 * Shows a bitmap full screen, with a zoom animation out of and back to the on-screen rectangle of
 * the image view it came from. The static startActivity records that rectangle as four int extras
 * and passes the bitmap through the static Const.ImageConst.IMAGE_SCALE_BITMAP field. onCreate
 * reads both back and starts the enter animation. A tap or the back key starts the exit animation,
 * and when that ends the shared bitmap is cleared and the activity finishes with no window
 * transition.
 */
package com.norretia.lcsa.lcsap.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.socks.library.KLog;
import com.norretia.androidbase.common.Const;
import com.norretia.androidbase.uibase.activity.BaseActivity;
import com.norretia.lcsa.lcsap.R;
import com.norretia.lcsa.lcsap.widget.TransFromImageView;

import java.io.ByteArrayOutputStream;

public class ImageScaleActivity extends BaseActivity {

    private TransFromImageView fromImageView;
    private Rect rect;
    /**
     * Set by transFormOut so that onAnimEnd can tell the exit animation from the enter one.
     */
    private boolean out;

    public static void startActivity(Context context, ImageView vieww, Bitmap bitmap) {
        Rect rect = new Rect();
        // Screen coordinates of the source view, used as the starting rectangle of the zoom-in.
        vieww.getGlobalVisibleRect(rect);
        Intent intent = new Intent(context, ImageScaleActivity.class);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();

        System.out.println(">>>>>>>>>>>>>>>>>>>>>bytes.length: = " + bytes.length);

        intent.putExtra("left", rect.left);
        intent.putExtra("top", rect.top);
        intent.putExtra("right", rect.right);
        intent.putExtra("bottom", rect.bottom);
        // The bitmap is not put in the intent. It is shared through this static field until the
        // exit animation clears it.
        Const.ImageConst.IMAGE_SCALE_BITMAP = bitmap;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setStatusBarColor(Color.BLACK);
        setContentView(R.layout.activity_image_test);
        Intent intent = getIntent();
        // Each coordinate defaults to -1 when its extra is absent.
        int left = intent.getIntExtra("left", -1);
        int top = intent.getIntExtra("top", -1);
        int right = intent.getIntExtra("right", -1);
        int bottom = intent.getIntExtra("bottom", -1);
        fromImageView = findViewById(R.id.iv_image);
        rect = new Rect(left, top, right, bottom);

        Bitmap bitmap = Const.ImageConst.IMAGE_SCALE_BITMAP;
        // With no shared bitmap there is nothing to show, so the screen closes at once.
        if (bitmap == null) {
            finish();
        } else {
            transForm(bitmap);
        }
        fromImageView.setOnAlphaListener(new TransFromImageView.OnAlphaListener() {
            @Override
            public void onAlpha(int alpha) {
                KLog.d(alpha);
                // Black with the reported alpha, so the status bar shade follows the value the
                // view reports as it animates.
                int argb = Color.argb(alpha, 0, 0, 0);
                getWindow().setStatusBarColor(argb);
            }
        });

        fromImageView.setOnAnimListener(new TransFromImageView.OnAnimListener() {
            @Override
            public void onAnimStart() {
                // 禁止点击
                fromImageView.setClickable(false);
            }

            @Override
            public void onAnimEnd() {
                fromImageView.setClickable(true);
                // Only the exit animation closes the screen. After the enter animation, out is
                // still false and clicks are simply re-enabled.
                if (out) {
                    Const.ImageConst.IMAGE_SCALE_BITMAP = null;
                    finish();
                }
            }
        });

        fromImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transFormOut();
            }
        });
    }

    private void transForm(Bitmap bitmap) {
        fromImageView.setImageBitmap(bitmap);
        fromImageView.transformIn(rect);
    }

    private void transFormOut() {
        out = true;
        Rect rect = new Rect();
        // The view's current on-screen bounds are passed as the rectangle for the exit animation.
        fromImageView.getGlobalVisibleRect(rect);
        fromImageView.transformOut(rect);
    }

    @Override
    public void onBackPressed() {
        transFormOut();
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the window transition because the view's own exit animation has already done
        // the visual change.
        overridePendingTransition(0, 0);
    }

    /**
     * Handles bitmaps posted on RxBus under the image_scale tag, on the main thread, by replaying
     * the enter animation against the stored rect.
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("image_scale")
            }
    )
    public void imageScale(Bitmap bitmap) {
        transForm(bitmap);
    }
}
