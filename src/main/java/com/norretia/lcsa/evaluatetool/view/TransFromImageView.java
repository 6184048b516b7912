package com.norretia.lcsa.evaluatetool.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that grows from a given screen rectangle to its own bounds (transformIn) and shrinks
 * back into one (transformOut), reporting the backdrop alpha (0..255) as it goes.
 */
public class TransFromImageView extends AppCompatImageView {

    private static final long DURATION = 300;
    private OnAlphaListener alphaListener;
    private OnAnimListener animListener;

    public TransFromImageView(Context context) {
        super(context);
    }

    public TransFromImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAlphaListener(OnAlphaListener listener) {
        this.alphaListener = listener;
    }

    public void setOnAnimListener(OnAnimListener listener) {
        this.animListener = listener;
    }

    public void transformIn(final Rect from) {
        if (getWidth() == 0 || getHeight() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    transformIn(from);
                }
            });
            return;
        }
        animate(from, true);
    }

    public void transformOut(Rect to) {
        animate(to, false);
    }

    private void animate(Rect rect, final boolean in) {
        Rect self = new Rect();
        getGlobalVisibleRect(self);
        final boolean usable = rect != null && rect.width() > 0 && rect.height() > 0 && self.width() > 0 && self.height() > 0;
        final float scaleX = usable ? (float) rect.width() / self.width() : 1f;
        final float scaleY = usable ? (float) rect.height() / self.height() : 1f;
        final float dx = usable ? rect.centerX() - self.centerX() : 0f;
        final float dy = usable ? rect.centerY() - self.centerY() : 0f;
        ValueAnimator animator = ValueAnimator.ofFloat(in ? 0f : 1f, in ? 1f : 0f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                setScaleX(scaleX + (1f - scaleX) * f);
                setScaleY(scaleY + (1f - scaleY) * f);
                setTranslationX(dx * (1f - f));
                setTranslationY(dy * (1f - f));
                if (alphaListener != null) {
                    alphaListener.onAlpha((int) (255 * f));
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animListener != null) {
                    animListener.onAnimStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animListener != null) {
                    animListener.onAnimEnd();
                }
            }
        });
        animator.start();
    }

    public interface OnAlphaListener {
        void onAlpha(int alpha);
    }

    public interface OnAnimListener {
        void onAnimStart();

        void onAnimEnd();
    }
}
