/*
 * A KeyboardView that types into one EditText shown in a PopupWindow, offering number, letter,
 * symbol and shuffled layouts. init stores the target field, popup, starting type and config, and
 * must run before any key is pressed. setKeyBoardType then builds the chosen Keyboard from XML on
 * first use, and for the random types it permutes the digit or letter keys in place. Key presses
 * reach the listener, which edits text at the cursor, dismisses the popup or switches layouts;
 * shift rewrites the letter keys and toggles isCapLock. onDraw repaints special keys with a custom
 * background, a centred label and a scaled icon.
 */
package com.norretia.lib_safekeyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SafeKeyboardView extends KeyboardView {

    private static final String TAG = "SafeKeyboardView";
    /**
     * Factor for icon scaling: an icon is shrunk when the key is smaller than this many times the
     * icon in either width or height.
     */
    private static final int ICON2KEY = 2;

    private final Context mContext;
    private PopupWindow mWindow;
    private EditText mEditText;
    /**
     * currentKeyBoardType is the layout shown now and changes on every setKeyBoardType call.
     * keyBoardType keeps the value given to init, and it decides whether shift works on the random
     * or the plain letter keyboard.
     */
    private int currentKeyBoardType; //当前键盘类型--用于切换键盘
    private int keyBoardType; //键盘类型
    private boolean enableVibrate;
    /**
     * Each Keyboard is created the first time its type is shown and is then reused, so label and
     * code changes made by shuffling or shift stay in place across switches.
     */
    private Keyboard keyboardSymbol;
    private Keyboard keyboardNumber;
    private Keyboard keyboardNumberRandom;
    private Keyboard keyboardLetter;
    private Keyboard keyboardIdCard;
    private Keyboard keyboardIdCardRandom;
    private Keyboard keyboardLetterRandom;
    private Keyboard keyboardNumberOnly;
    private Keyboard keyboardNumberOnlyRandom;
    private SafeKeyboardConfig keyboardConfig;
    /**
     * 特殊图标
     */
    private Drawable delDrawable;
    private Drawable lowDrawable;
    private Drawable upDrawable;
    private Drawable upDrawableLock;
    /**
     * 特殊按键背景资源
     */
    private int specialKeyBgResId = R.drawable.keyboard_change_trans;
    /**
     * 上一个键盘
     */
    private Keyboard lastKeyboard;
    /**
     * 大小写切换锁定状态
     */
    private boolean isCapLock = false;
    public boolean isSupper = false;
    /**
     * Set by each shift press. The next refreshLowerLetterKeyboard call clears it and returns
     * without shuffling, so a case toggle on the random layout keeps the current letter order.
     */
    private boolean isJustChangeLetterCase = false;

    /**
     * Dereferences mEditText and mWindow without checks, so init must have run before the first
     * key event. Every insert and delete works at the selection start.
     */
    private OnKeyboardActionListener mOnKeyboardActionListener = new OnKeyboardActionListener() {


        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = mEditText.getText();
            int start = mEditText.getSelectionStart();
            switch (primaryCode) {
                case Keyboard.KEYCODE_DONE:
                case Keyboard.KEYCODE_CANCEL://完成
                    mWindow.dismiss();
                    break;

                // Toggles between the symbol layout (4) and the plain letter layout (2) through
                // switchKeyboard.
                case 100860://切换符号键盘
                    switchKeyboard();
                    break;
                // Has its own empty case so the code does not fall into default and get inserted
                // as a character.
                case 100861://空按键
                    break;
                // Any layout other than the number layout goes to number (0); number goes to the
                // plain letter layout (2), never to a random one.
                case Keyboard.KEYCODE_MODE_CHANGE: //切换数字/字母键盘
                    if (currentKeyBoardType != 0) {
                        setKeyBoardType(0);
                    } else {
                        setKeyBoardType(2);
                    }
                    break;
                // Removes only the one character just before the selection start; at position 0 or
                // on empty text nothing changes.
                case Keyboard.KEYCODE_DELETE://回退
                    if (editable != null && editable.length() > 0) {
                        if (start > 0) {
                            editable.delete(start - 1, start);
                        }

                    }
                    break;
                case Keyboard.KEYCODE_SHIFT: //大小写切换
                    changeKeyboardLetterCase();
                    // Re-setting the letter keyboard makes the view redraw the changed labels.
                    // This shows the random letter keyboard when init was given type 3, and the
                    // plain letter keyboard otherwise.
                    setKeyBoardType(keyBoardType == 3 ? 3 : 2);
                    break;
                // The key code is cast to a char and inserted, e.g. 97 inserts "a". After shift,
                // letter codes are upper-case, so 65 inserts "A".
                default:
                    char code = (char) primaryCode;
                    editable.insert(start, Character.toString(code));
                    break;
            }
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    };

    /**
     * From the symbol layout (4) this goes to letters (2); from any other layout it goes to
     * symbols.
     */
    private void switchKeyboard() {
        if (currentKeyBoardType == 4) {
            setKeyBoardType(2);
        } else {
            setKeyBoardType(4);
        }
    }

    public SafeKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // initContext loads a default icon only where none is set yet, and it starts with caps
        // lock off.
        initContext(context);
    }

    public SafeKeyboardView(Context context,
                            AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initContext(context);
        initAttrs(context, attrs, defStyleAttr);
    }

    private void initContext(Context context) {
        isCapLock = false;

        if (delDrawable == null) {
            delDrawable = ContextCompat.getDrawable(context, R.drawable.icon_del);
        }
        if (lowDrawable == null) {
            lowDrawable = ContextCompat.getDrawable(context, R.drawable.icon_capital_default);
        }
        if (upDrawable == null) {
            upDrawable = ContextCompat.getDrawable(context, R.drawable.icon_capital_selected);
        }
        if (upDrawableLock == null) {
            upDrawableLock = ContextCompat.getDrawable(context, R.drawable.icon_capital_selected_lock);
        }
        lastKeyboard = null;

    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SafeKeyboardView, defStyleAttr, 0);
            array.recycle();
        }
    }

    /**
     * Must be called before the view is used. type picks the first layout, and it also fixes which
     * letter keyboard shift edits (random when 3). config is read later by type 6.
     */
    public void init(EditText ed, PopupWindow pw, int type, SafeKeyboardConfig config) {
        mEditText = ed;
        mWindow = pw;
        keyBoardType = type;   //记录键盘类型
        keyboardConfig = config; //记录键盘设置

        this.setEnabled(true);
        // Key preview popups are turned off, so a pressed key shows no enlarged preview.
        this.setPreviewEnabled(false);
        this.setOnKeyboardActionListener(mOnKeyboardActionListener);
        setKeyBoardType(type);
    }

    public EditText getEditText() {
        return mEditText;
    }

    /**
     * currentKeyBoardType is updated even for values with no case, such as 5. The default branch
     * then leaves the keyboard that was already shown on screen.
     */
    public void setKeyBoardType(int type) {
        currentKeyBoardType = type;
        switch (type) {
            case 0: //数字键盘
                if (keyboardNumber == null) {
                    keyboardNumber = new Keyboard(getContext(), R.xml.keyboard_num);
                }
                this.setKeyboard(keyboardNumber);
                break;
            // The random layouts (1, 3, 6) are reshuffled each time they are shown, not only when
            // created. Keys are changed before setKeyboard so the view draws the new labels.
            case 1: //随机数字键盘
                if (keyboardNumberRandom == null) {
                    keyboardNumberRandom = new Keyboard(getContext(), R.xml.keyboard_num);
                }
                randomDigitKeys();
                this.setKeyboard(keyboardNumberRandom);
                break;
            case 2: //字母键盘
                if (keyboardLetter == null) {
                    keyboardLetter = new Keyboard(getContext(), R.xml.keyboard_letter);
                }
                this.setKeyboard(keyboardLetter);
                break;
            case 3: //随机字母键盘
                if (keyboardLetterRandom == null) {
                    keyboardLetterRandom = new Keyboard(getContext(), R.xml.keyboard_letter);
                }
                randomLetterKeys();
                this.setKeyboard(keyboardLetterRandom);
                break;
            case 4: //符号键盘
                if (keyboardSymbol == null) {
                    keyboardSymbol = new Keyboard(getContext(), R.xml.keyboard_symbol);
                }
                this.setKeyboard(keyboardSymbol);
                break;
            // randomDigitNumOnlyKeys reads keyboardConfig, so init must have been given a non-null
            // config before type 6 is used.
            case 6: //随机纯数字键盘
                if (keyboardNumberOnlyRandom == null) {
                    keyboardNumberOnlyRandom = new Keyboard(getContext(), R.xml.keyboard_num_only);
                }
                randomDigitNumOnlyKeys();
                this.setKeyboard(keyboardNumberOnlyRandom);
                break;
            default:
                break;
        }
    }

    /**
     * Collects the keys by their current code. Each shuffle leaves a permutation of '0'..'9', so
     * the map again holds all ten keys. It needs keyboardNumberRandom, which only type 1 creates.
     */
    public void randomDigitKeys() {
        SparseArray<Keyboard.Key> digitKeys = new SparseArray<>();
        List<Keyboard.Key> keys = keyboardNumberRandom.getKeys();
        for (Keyboard.Key item : keys) {
            int code = item.codes[0];
            if (code >= '0' && code <= '9') {
                digitKeys.put(code, item);
            }
        }
        refreshDigitKeyboard(keyboardNumberRandom, digitKeys);
    }

    public void randomDigitNumOnlyKeys() {
        SparseArray<Keyboard.Key> digitKeys = new SparseArray<>();
        List<Keyboard.Key> keys = keyboardNumberOnlyRandom.getKeys();
        for (Keyboard.Key item : keys) {
            int code = item.codes[0];
            if (code >= '0' && code <= '9') {
                digitKeys.put(code, item);
            }
            // 空按键显示配置的标题
            if (code == 100861) {
                // The empty key's label is taken from the config on every shuffle, so a changed
                // title shows the next time type 6 is shown.
                item.label = keyboardConfig.keyboardNumOnlyKeyNoneTitle;
            }
        }
        refreshDigitKeyboard(keyboardNumberOnlyRandom, digitKeys);
    }

    private void randomIdCardDigitKeys() {
        SparseArray<Keyboard.Key> digitKeys = new SparseArray<>();
        List<Keyboard.Key> keys = keyboardIdCardRandom.getKeys();
        for (Keyboard.Key item : keys) {
            int code = item.codes[0];
            if (code >= '0' && code <= '9') {
                digitKeys.put(code, item);
            }
        }
        refreshDigitKeyboard(keyboardIdCardRandom, digitKeys);
    }

    /**
     * Upper-case codes are stored under their lower-case code (e.g. 'A' 65 under 97), so the map
     * is keyed 'a'..'z' whatever the caps state is.
     */
    private void randomLetterKeys() {
        SparseArray<Keyboard.Key> letterKeys = new SparseArray<>();
        List<Keyboard.Key> keys = keyboardLetterRandom.getKeys();
        for (Keyboard.Key key : keys) {
            int code = key.codes[0];
            if (code >= 97 && code <= 122) {///小写
                letterKeys.put(code, key);
            } else if (code >= 65 && code <= 90) {///大写按对应小写收集
                letterKeys.put(code + 32, key);
            }
        }
        refreshLowerLetterKeyboard(keyboardLetterRandom, letterKeys);
    }

    /**
     * Toggles the labels and codes of the letter keyboard together with isCapLock. The flag set
     * here tells the next refresh not to reshuffle.
     */
    private void changeKeyboardLetterCase() {
        if (!isCapLock) {
            toUpperCase();
            isCapLock = true;
        } else {
            toLowerCase();
            isCapLock = false;
        }
        isJustChangeLetterCase = true;
    }

    /**
     * 切换键盘为小写
     */
    private void toLowerCase() {
        // Edits the random letter keyboard when init got type 3, else the plain one. The chosen
        // keyboard must already have been created by setKeyBoardType.
        boolean useRandom = keyBoardType == 3;
        List<Keyboard.Key> keys = useRandom ? keyboardLetterRandom.getKeys() : keyboardLetter.getKeys();
        for (Keyboard.Key key : keys) {
            // Example: label "A" with code 65 becomes "a" with code 97. Keys whose label is not a
            // capital letter are left as they are.
            if (key.label != null && isUpCaseLetter(key.label.toString())) {
                key.label = key.label.toString().toLowerCase();
                key.codes[0] += 32;
            }
        }
    }

    /**
     * 切换键盘为大写
     */
    private void toUpperCase() {
        boolean useRandom = keyBoardType == 3;
        List<Keyboard.Key> keys = useRandom ? keyboardLetterRandom.getKeys() : keyboardLetter.getKeys();
        for (Keyboard.Key key : keys) {
            // Example: label "q" with code 113 becomes "Q" with code 81.
            if (key.label != null && isLowCaseLetter(key.label.toString())) {
                key.label = key.label.toString().toUpperCase();
                key.codes[0] -= 32;
            }
        }
    }

    /**
     * 判断是否为小写字母
     */
    private boolean isLowCaseLetter(String label) {
        // A substring test on the alphabet, so a single letter such as "k" matches.
        return "abcdefghijklmnopqrstuvwxyz".contains(label);
    }

    /**
     * 判断是否为大写字母
     */
    private boolean isUpCaseLetter(String label) {
        return "ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(label);
    }

    /**
     * Draws random digits 0..9 until ten distinct ones have been seen; duplicates are skipped.
     * Every key in digitKeys gets exactly one digit, so the result is a permutation. digitKeys
     * must hold keys for all of '0'..'9', or get returns null and the loop throws.
     */
    private void refreshDigitKeyboard(Keyboard keyboard, SparseArray<Keyboard.Key> digitKeys) {
        if (keyboard != null) {
            Set<Integer> digitSet = new HashSet<>();
            while (digitSet.size() < 10) {
                int digit = (int) (Math.random() * 10);
                /*
                Note that the add method returns true if this set did not already contain the specified element.
                 */
                if (digitSet.add(digit)) {
                    // The n-th new digit goes to the key whose current code is '0'+n-1. Example:
                    // draws 7, 7, 3 give the '0' key label "7" and code 55, skip the repeat, then
                    // give the '1' key label "3" and code 51.
                    Keyboard.Key key = digitKeys.get('0' + digitSet.size() - 1);
                    key.label = "" + digit;
                    key.codes[0] = digit + '0';
                }
            }
        } else {
            Log.w(TAG, "Refresh Digit ERROR! Keyboard is null");
        }
    }

    /**
     * Like refreshDigitKeyboard, but over 26 positions. Each draw picks a binding from
     * SafeKeyboardConfig.letterBindArray, and letterKeys must hold keys for all of 'a'..'z'.
     */
    private void refreshLowerLetterKeyboard(Keyboard keyboard, SparseArray<Keyboard.Key> letterKeys) {

        if (isJustChangeLetterCase) {  // 大小写切换不需要让小写按键随机
            isJustChangeLetterCase = false;
            Log.i(TAG, "Just Change Letter Case!");
            return;
        }

        if (keyboard == keyboardLetterRandom) {
            Set<Integer> letterSet = new HashSet<>();
            while (letterSet.size() < 26) {
                int rand = (int) (Math.random() * 26);
                if (letterSet.add(rand)) {
                    // The n-th new index goes to the key stored under 'a'+n-1. Its text is the
                    // letter bound at the drawn index, not the index itself.
                    Keyboard.Key key = letterKeys.get('a' + letterSet.size() - 1);
                    String letter = SafeKeyboardConfig.letterBindArray.get(rand);

                    // A null or empty binding becomes the string "null" before the code lookup. A
                    // letter with no entry in letter2CodeMap gets code 32, a space.
                    letter = letter == null ? "null" : letter;
                    letter = TextUtils.isEmpty(letter) ? "null" : letter;
                    String code = SafeKeyboardConfig.letter2CodeMap.get(letter);
                    int keyCode = code != null ? Integer.parseInt(code) : ' ';//默认是空格

                    // The key code comes from the lower-case lookup above and is upper-cased
                    // together with the label.
                    if (isCapLock) {
                        letter = letter.toUpperCase();
                        keyCode = Character.toUpperCase(keyCode);
                    }
                    key.label = letter;
                    key.codes[0] = keyCode;
                }
            }
        } else {
            Log.w(TAG, "Refresh Digit ERROR! Keyboard is null");
        }
    }

    /**
     * 重新绘制特殊按键
     */
    @Override
    public void onDraw(Canvas canvas) {
        // The base view draws every key first; the special keys are then painted over it.
        super.onDraw(canvas);
        try {
            List<Keyboard.Key> keys = getKeyboard().getKeys();
            for (Keyboard.Key key : keys) {
                // Only keys whose first code is delete, mode change, 100860 or shift go to
                // drawSpecialKey.
                if (key.codes[0] != Keyboard.KEYCODE_DELETE
                        && key.codes[0] != Keyboard.KEYCODE_MODE_CHANGE
                        && key.codes[0] != 100860
                        && key.codes[0] != Keyboard.KEYCODE_SHIFT) {
                    continue;
                }
                drawSpecialKey(canvas, key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绘制特殊按键
     */
    private void drawSpecialKey(Canvas canvas, Keyboard.Key key) {
        int textColor = Color.parseColor("#3E4148");
        if (key.codes[0] == Keyboard.KEYCODE_DELETE) {
            drawKeyBackground(specialKeyBgResId, canvas, key);
            drawTextAndIcon(canvas, key, delDrawable, textColor);
        } else if (key.codes[0] == Keyboard.KEYCODE_MODE_CHANGE
                || key.codes[0] == 100860
                || key.codes[0] == 100861) {
            //切换键盘及空按键
            drawKeyBackground(specialKeyBgResId, canvas, key);
            drawTextAndIcon(canvas, key, null, textColor);
        } else if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
            // The shift icon follows isCapLock: the lock icon when caps are on, lowDrawable
            // otherwise.
            if (isCapLock) {
                drawKeyBackground(specialKeyBgResId, canvas, key);
                drawTextAndIcon(canvas, key, upDrawableLock, textColor);
            } else {
                drawKeyBackground(specialKeyBgResId, canvas, key);
                drawTextAndIcon(canvas, key, lowDrawable, textColor);
            }
        }
    }

    /**
     * 绘制按键背景
     */
    private void drawKeyBackground(int bgResId, Canvas canvas, Keyboard.Key key) {
        // The background drawable is loaded again on each call, so a new specialKeyBgResId shows
        // on the next draw.
        Drawable keyBackground = mContext.getResources().getDrawable(bgResId);
        int[] drawableState = key.getCurrentDrawableState();
        // Copies the key's pressed or checked state so a state-list background can show touches.
        // Keys with code 0 keep the drawable's default state.
        if (key.codes[0] != 0) {
            keyBackground.setState(drawableState);
        }
        // The background fills the whole key rectangle.
        keyBackground.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
        keyBackground.draw(canvas);
    }

    /**
     * 绘制按键文字和图标
     */
    private void drawTextAndIcon(Canvas canvas, Keyboard.Key key, Drawable icon, int textColor) {
        try {
            Rect bounds = new Rect();
            Paint textPaint = new Paint();
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setAntiAlias(true);
            textPaint.setColor(textColor);
            if (key.label != null) {
                // Labels longer than one character with a single code are drawn bold at the base
                // view's label text size. Single characters are drawn at that size plus 10 pixels.
                if (key.label.toString().length() > 1 && key.codes.length < 2) {
                    int labelTextSize = 0;
                    try {
                        // Reads the private label text size field of KeyboardView by reflection.
                        // Its name comes from a string resource. If the lookup fails, the size
                        // stays 0.
                        Field field = KeyboardView.class.getDeclaredField(getContext().getString(R.string.mLabelTextSize));
                        field.setAccessible(true);
                        Object obj = field.get(this);
                        if (obj != null) {
                            labelTextSize = (int) obj;
                        }
                    } catch (NoSuchFieldException | IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    textPaint.setTextSize(labelTextSize);
                    textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    int labelTextSize = 0;
                    try {
                        Field field = KeyboardView.class.getDeclaredField(getContext().getString(R.string.mLabelTextSize));
                        field.setAccessible(true);
                        Object obj = field.get(this);
                        if (obj != null) {
                            labelTextSize = (int) obj;
                        }
                    } catch (NoSuchFieldException | IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    textPaint.setTextSize(labelTextSize + 10);
                    textPaint.setTypeface(Typeface.DEFAULT);
                }
                textPaint.getTextBounds(key.label.toString(), 0, key.label.toString().length(), bounds);
                float x = key.x + key.width * 1f / 2;
                // Centre alignment handles x. For y, the baseline is moved down by half the text
                // height, e.g. a key at y 100 with height 60 and text 20 high gives 140.
                float y = key.y + key.height * 1f / 2 + bounds.height() * 1f / 2;
                canvas.drawText(key.label.toString(), x, y, textPaint);
            }
            if (icon == null) return;
            // The icon is put on the key only for this drawing; setIconSize clears it again.
            key.icon = icon;
            // Intrinsic sizes are in pixels and are compared with key sizes in pixels.
            int iconHeightPixel = key.icon.getIntrinsicHeight();
            int iconWidthPixel = key.icon.getIntrinsicWidth();
            //按键小于图标的两倍时，按比例缩小为按键的一半绘制
            if (key.width < iconWidthPixel * ICON2KEY || key.height < iconHeightPixel * ICON2KEY) {
                double changeWidth = iconWidthPixel * 1.0 / key.width;
                int changeHeight = (int) (iconHeightPixel / changeWidth);
                if (changeHeight <= key.height) {
                    iconHeightPixel = changeHeight / 2;
                    iconWidthPixel = key.width / 2;
                } else {
                    int changeIconWidth = (int) (iconWidthPixel / (iconHeightPixel * 1.0 / key.height));
                    iconHeightPixel = key.height / 2;
                    iconWidthPixel = changeIconWidth / 2;
                }
            }
            setIconSize(canvas, key, iconWidthPixel, iconHeightPixel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绘制图标到画布
     */
    private void setIconSize(Canvas canvas, Keyboard.Key key, int iconWidthPixel, int iconHeightPixel) {
        // Centres the icon in the key: a 30-wide icon in a key at x 0 with width 100 spans 35 to
        // 65.
        int drawableX = key.x + (key.width - iconWidthPixel) / 2;
        int drawableY = key.y + (key.height - iconHeightPixel) / 2;
        int right = key.x + (key.width + iconWidthPixel) / 2;
        int bottom = key.y + (key.height + iconHeightPixel) / 2;
        key.icon.setBounds(drawableX, drawableY, right, bottom);
        key.icon.draw(canvas);
        // Clearing key.icon stops the base KeyboardView drawing from rendering the icon a second
        // time on later frames.
        key.icon = null;
    }

    /**
     * 设置删除按钮的图标
     *
     * @param delDrawable 图标
     */
    public void setDelDrawable(Drawable delDrawable) {
        // Used for the delete key from the next redraw on, replacing the default loaded in
        // initContext.
        this.delDrawable = delDrawable;
    }

    /**
     * 设置小写图标提示
     */
    public void setLowDrawable(Drawable lowDrawable) {
        this.lowDrawable = lowDrawable;
    }

    /**
     * 设置大写图标提示
     */
    public void setUpDrawable(Drawable upDrawable) {
        this.upDrawable = upDrawable;
    }

    /**
     * 设置大写锁定图标提示
     */
    public void setUpDrawableLock(Drawable upDrawableLock) {
        this.upDrawableLock = upDrawableLock;
    }

    /**
     * 设置特殊按键的背景资源
     *
     * @param specialKeyBgResId 资源id
     */
    public void setSpecialKeyBgResId(int specialKeyBgResId) {
        // Read by drawKeyBackground on every draw, so the new background shows from the next
        // redraw.
        this.specialKeyBgResId = specialKeyBgResId;
    }

    /**
     * Divides by the display density and rounds to nearest, e.g. 45 px at density 2.0 gives 22.5 +
     * 0.5, which becomes 23.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

}
