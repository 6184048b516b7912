package com.norretia.androidbase.uibase.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that refuses emoji (and other characters outside the basic plane or in the symbol
 * blocks emoji use); when some were refused the InputContentListener hears haveEmoji(). A maximum
 * length can be set.
 */
public class FilterEmojiEditTextView extends AppCompatEditText {

    public interface InputContentListener {
        void haveEmoji();
    }

    private InputContentListener inputContentListener;
    private int maxLength = -1;

    private final InputFilter emojiFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = null;
            for (int i = start; i < end; ) {
                int cp = Character.codePointAt(source, i);
                int len = Character.charCount(cp);
                if (isEmoji(cp)) {
                    if (kept == null) {
                        kept = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (kept != null) {
                    kept.appendCodePoint(cp);
                }
                i += len;
            }
            if (kept == null) {
                return null;
            }
            if (inputContentListener != null) {
                inputContentListener.haveEmoji();
            }
            return kept.toString();
        }
    };

    public FilterEmojiEditTextView(Context context) {
        super(context);
        applyFilters();
    }

    public FilterEmojiEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readMaxLength();
        applyFilters();
    }

    public FilterEmojiEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readMaxLength();
        applyFilters();
    }

    static boolean isEmoji(int cp) {
        return cp > 0xFFFF                                  // supplementary planes (most emoji)
                || (cp >= 0x2600 && cp <= 0x27BF)           // misc symbols, dingbats
                || (cp >= 0x2B00 && cp <= 0x2BFF)           // arrows and stars used as emoji
                || (cp >= 0xFE00 && cp <= 0xFE0F)           // variation selectors
                || cp == 0x200D || cp == 0x20E3;            // joiner, keycap
    }

    public void setInputContentListener(InputContentListener listener) {
        this.inputContentListener = listener;
    }

    /** At most maxLength characters can be entered. */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        applyFilters();
    }

    private void applyFilters() {
        if (maxLength >= 0) {
            setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(maxLength)});
        } else {
            setFilters(new InputFilter[]{emojiFilter});
        }
    }

    private void readMaxLength() {
        for (InputFilter f : getFilters()) {
            if (f instanceof InputFilter.LengthFilter) {
                maxLength = ((InputFilter.LengthFilter) f).getMax();
            }
        }
    }
}
