package com.norretia.lib_safekeyboard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings of the secure keyboard. letterBindArray holds the letters a random letter keyboard
 * deals out, letter2CodeMap the key code (as text) each letter types.
 */
public class SafeKeyboardConfig {
    public static final List<String> letterBindArray = new ArrayList<>();
    public static final Map<String, String> letter2CodeMap = new HashMap<>();

    static {
        for (char c = 'a'; c <= 'z'; c++) {
            letterBindArray.add(String.valueOf(c));
            letter2CodeMap.put(String.valueOf(c), String.valueOf((int) c));
        }
    }

    /** Shown above the keys. */
    public String keyboardTitle = "安全键盘";
    /** Label of the blank key of the digits-only keyboard. */
    public CharSequence keyboardNumOnlyKeyNoneTitle = "";

    public static SafeKeyboardConfig getDefaultConfig() {
        return new SafeKeyboardConfig();
    }
}
