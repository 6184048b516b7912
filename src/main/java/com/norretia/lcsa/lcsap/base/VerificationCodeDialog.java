/*
 * A modal input for a four-character image verification code. Each box takes one character. A
 * shared TextWatcher moves focus to the first empty box and, once all four are filled, sends the
 * joined code to the listener's onTextChanged. A shared key listener makes delete clear the last
 * filled box. Refresh and cancel taps go to the same listener, and the caller supplies the code
 * picture through setVerifyCodeImg once the dialog has been shown.
 */
package com.norretia.lcsa.lcsap.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norretia.lcsa.lcsap.R;

import java.util.ArrayList;

public class VerificationCodeDialog extends Dialog {
    private Context context;
    private ImageView verifyCode;
    private RelativeLayout dialogRefresh;
    private Button cancel;
    /**
     * The nested interface declared below, not DialogInterface.OnClickListener; it is optional,
     * because every use checks for null.
     */
    private OnClickListener clickListener;
    /**
     * Boxes in code order, so index 0 holds the first character.
     */
    ArrayList<EditText> etBox = new ArrayList<>(4);

    LinearLayout codeLayout;

    public VerificationCodeDialog(Context context) {
        super(context, R.style.CustomStyleDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lcsac_dialog_register_verifycode);
        setCanceledOnTouchOutside(false);// 外部不可取消
        // Neither the back key nor an outside touch closes it; only the cancel button does.
        setCancelable(false);
        initDialogView();
    }

    private void initDialogView() {
        codeLayout = (LinearLayout) getWindow().findViewById(R.id.input_verifycod);
        final EditText editText1 = (EditText) this.getWindow().findViewById(R.id.et_code1);
        final EditText editText2 = (EditText) this.getWindow().findViewById(R.id.et_code2);
        final EditText editText3 = (EditText) this.getWindow().findViewById(R.id.et_code3);
        final EditText editText4 = (EditText) this.getWindow().findViewById(R.id.et_code4);
        etBox.add(editText1);
        etBox.add(editText2);
        etBox.add(editText3);
        etBox.add(editText4);

        for (int i = 0; i < etBox.size(); i++) {
            EditText editText = etBox.get(i);
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            editText.setEms(1);
            editText.setGravity(Gravity.CENTER);
            // Each box holds at most one character, which backFocus relies on when it checks for
            // length 1.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            // All four boxes share the same watcher and key listener, so these find their target
            // by scanning etBox rather than by the view that fired.
            editText.addTextChangedListener(textWatcher);
            editText.setOnKeyListener(onKeyListener);
        }

        verifyCode = (ImageView) findViewById(R.id.iv_verifycode);
        dialogRefresh = (RelativeLayout) findViewById(R.id.register_dialog_refresh);
        cancel = (Button) findViewById(R.id.lcsac_registe_dialog_btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Clearing after dismiss fires the watcher with empty text, which it ignores, so
                // no code is sent.
                clearCodeText();
                if (clickListener != null) {
                    clickListener.onClickCancel();
                }
            }
        });

        dialogRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClickRefresh();
                }
            }
        });
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Empty text, as when a box is cleared, is ignored; otherwise focus moves on and the code
        // is checked.
        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() != 0) {
                focus();
                checkAndCommit();
            }
        }
    };

    View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public synchronized boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acts on key up and always clears the last filled box, whichever box has focus. Key
            // down for delete is consumed so the box's own deletion does not also run.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                //删除键抬起时，清除最后一个已输入的字符并回退焦点
                backFocus();
                return false;
            }
            return false;
        }
    };

    /**
     * Scans from the last box backwards, clears the first one that holds a character and focuses
     * it. Example: boxes 1, 2, empty, empty clear the second box; if all are empty, nothing
     * happens.
     */
    private void backFocus() {
        for (int i = etBox.size() - 1; i >= 0; i--) {
            EditText editText = etBox.get(i);
            if (editText.getText().length() == 1) {
                editText.setText("");
                editText.requestFocus();
                break;
            }
        }
    }

    /**
     * Focuses the first empty box from the left, or leaves focus where it is when all four are
     * filled. Example: 1, empty, 3, empty focuses the second box.
     */
    private void focus() {
        for (int i = 0; i < 4; i++) {
            EditText editText = etBox.get(i);
            if (editText.getText().length() < 1) {
                editText.requestFocus();
                break;
            }
        }
    }

    /**
     * Joins the boxes in order and stops at the first empty one, so only a full set reaches the
     * listener. Example: a, b, c, d sends abcd.
     */
    private void checkAndCommit() {
        String result;
        boolean complete = true;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < etBox.size(); i++) {
            EditText editText = etBox.get(i);
            String text = editText.getText().toString();
            if (text.length() == 0) {
                complete = false;
                break;
            }
            builder.append(text);
        }
        if (complete) {
            result = builder.toString();
            if (clickListener != null) {
                clickListener.onTextChanged(result);
            }
        }
    }

    /**
     * Empties every box, which the watcher ignores, and puts focus back on the first.
     */
    public void clearCodeText() {
        for (EditText et : etBox) {
            et.setText("");
        }
        etBox.get(0).requestFocus();
    }

    public interface OnClickListener {
        void onClickRefresh();
        void onClickCancel();
        void onTextChanged(String code);
    }

    public void setOnSelectListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * verifyCode is bound in onCreate, so call this only after show().
     */
    public void setVerifyCodeImg(Bitmap bmp) {
        verifyCode.setImageBitmap(bmp);
    }
}
