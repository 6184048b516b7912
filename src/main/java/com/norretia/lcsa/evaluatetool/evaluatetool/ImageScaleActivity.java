/*
 * Shows a bitmap full screen with an enter animation that grows it out of the on-screen bounds of
 * a source ImageView, and an exit animation that shrinks it back. startActivity passes those
 * bounds as four int extras. The bitmap itself travels through the static
 * Const.ImageConst.IMAGE_SCALE_BITMAP field, which onCreate reads and the exit animation clears.
 * Taps and the back button both start the exit, and the activity finishes only when that animation
 * ends. While open it also listens on RxBus for "image_scale" bitmaps and replays the enter
 * animation with them.
 */
package com.norretia.lcsa.evaluatetool.evaluatetool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.socks.library.KLog;
import com.norretia.lcsa.evaluatetool.Const;
import com.norretia.lcsa.evaluatetool.R;
import com.norretia.lcsa.evaluatetool.view.TransFromImageView;

import java.io.ByteArrayOutputStream;

public class ImageScaleActivity extends AppCompatActivity {


    /**
     * Start bounds for the enter animation, rebuilt from the intent extras; each side is -1 when
     * its extra is missing.
     */
    private Rect rect;
    /**
     * Set by transFormOut so that onAnimEnd can tell the exit animation from the enter one and
     * finish only after the exit.
     */
    private boolean out;
    private TransFromImageView fromImageView;

    public static void startActivity(Context mContext, ImageView imageView, Bitmap bitmap) {
        Rect rect = new Rect();
        // Window coordinates, so the enter animation starts exactly where the thumbnail was drawn.
        imageView.getGlobalVisibleRect(rect);
        Intent intent = new Intent(mContext, ImageScaleActivity.class);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        byte[] bytes = outputStream.toByteArray();
        System.out.println(">>>>>>>>>>>>>>>>>>>>>bytes.length: = " + bytes.length);
        intent.putExtra("left", rect.left);
        intent.putExtra("top", rect.top);
        intent.putExtra("right", rect.right);
        intent.putExtra("bottom", rect.bottom);
        // The bitmap goes through a static field rather than the intent, and it must be set before
        // startActivity because onCreate reads it right away.
        Const.ImageConst.IMAGE_SCALE_BITMAP = bitmap;
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setStatusBarColor(Color.BLACK);

        setContentView(R.layout.et_activity_image_scale);
        Intent intent = getIntent();
        int left = intent.getIntExtra("left", -1);
        int top = intent.getIntExtra("top", -1);
        int right = intent.getIntExtra("right", -1);
        int bottom = intent.getIntExtra("bottom", -1);
        fromImageView = findViewById(R.id.iv_image);
        rect = new Rect(left, top, right, bottom);
        // Without a bitmap there is nothing to animate, for example when an earlier exit already
        // cleared the static field, so the screen closes.
        if (Const.ImageConst.IMAGE_SCALE_BITMAP == null) {
            finish();
        } else {
            transForm(Const.ImageConst.IMAGE_SCALE_BITMAP);
        }

        fromImageView.setOnAlphaListener(new TransFromImageView.OnAlphaListener() {
            @Override
            public void onAlpha(int alpha) {
                KLog.d(alpha);
                // Fades the status bar along with the image backdrop: alpha 255 gives opaque black
                // and 0 gives fully transparent.
                int a = Color.argb(alpha, 0, 0, 0);
                getWindow().setStatusBarColor(a);
            }
        });
        fromImageView.setOnAnimListener(new TransFromImageView.OnAnimListener() {
            @Override
            public void onAnimStart() {
                // Clicks are blocked during an animation so a tap cannot start a second transform
                // over the running one.
                fromImageView.setClickable(false);
            }

            @Override
            public void onAnimEnd() {
                fromImageView.setClickable(true);
                if (out) {
                    // Clears the shared static reference so the bitmap is not held after the
                    // screen closes, and a later open without a new bitmap finishes at once.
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
        // Registration lets imageScale receive bitmaps posted with the "image_scale" tag;
        // onDestroy undoes it.
        RxBus.get().register(this);
    }

    @Override
    protected void onDestroy() {
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    private void transForm(Bitmap bitmap) {
        fromImageView.setImageBitmap(bitmap);
        fromImageView.transformIn(rect);
    }

    private void transFormOut() {
        out = true;
        Rect bound = new Rect();
        // The exit starts from where the image currently sits on screen, not from the original
        // rect.
        fromImageView.getGlobalVisibleRect(bound);
        fromImageView.transformOut(bound);
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; finish runs from onAnimEnd once the exit
        // animation completes.
        transFormOut();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);//不要进入和退出的动画
    }

    @Subscribe(tags = {@Tag("image_scale")},
            thread = EventThread.MAIN_THREAD)
    public void imageScale(Bitmap bitmap) {
        transForm(bitmap);
    }
}
