package com.norretia.lcsa.lcsap.util;

import java.util.regex.Pattern;

/**
 * Input checks of the forms: phone numbers (by carrier), e-mail, ID card, names, licence numbers
 * and password rules. Null never passes a check.
 */
public class CheckUtil {
    /** China Mobile numbers. */
    private static final Pattern YD_MOBILE = Pattern.compile("^1(3[4-9]|4[78]|5[0-27-9]|65|72|78|8[2-478]|9[578])\\d{8}$");
    /** China Unicom numbers. */
    private static final Pattern LT_MOBILE = Pattern.compile("^1(3[0-2]|4[56]|5[56]|6[67]|7[156]|8[56]|96)\\d{8}$");
    /** China Telecom numbers. */
    private static final Pattern DX_MOBILE = Pattern.compile("^1(33|49|53|62|7[347]|8[019]|9[0139])\\d{8}$");
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern NAME = Pattern.compile("^([\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*|[A-Za-z]+( [A-Za-z]+)*)$");
    private static final Pattern LANDLINE = Pattern.compile("^(0\\d{2,3}-?)?[1-9]\\d{6,7}(-\\d{1,6})?$");
    private static final Pattern LETTERS_DIGITS = Pattern.compile("^[A-Za-z0-9]+$");
    /** Digits, letters and at least one other sign, 8 to 16 long. */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*\\d)(?=.*[A-Za-z])(?=.*[^A-Za-z0-9\\s])\\S{8,16}$");
    /** Digits, lower and upper case letters, 6 to 20 long. */
    private static final Pattern PASSWORD2 = Pattern.compile("^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z])\\S{6,20}$");
    private static final Pattern SPECIAL_CHAR = Pattern.compile("[^A-Za-z0-9\\u4e00-\\u9fa5]");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private static boolean matches(Pattern pattern, String s) {
        return s != null && pattern.matcher(s).matches();
    }

    public static boolean isYDMobile(String s) {
        return matches(YD_MOBILE, s);
    }

    public static boolean isLTMobile(String s) {
        return matches(LT_MOBILE, s);
    }

    public static boolean isDXMobile(String s) {
        return matches(DX_MOBILE, s);
    }

    public static boolean isMobile(String s) {
        return matches(MOBILE, s);
    }

    public static boolean isEmail(String s) {
        return matches(EMAIL, s);
    }

    /** A Chinese name (with "·" between parts) or a Latin one, 2 to 20 characters. */
    public static boolean isName(String s) {
        return matches(NAME, s) && s.length() >= 2 && s.length() <= 20;
    }

    /** Fixed-line number: optional area code (0 + 2-3 digits), 7-8 digits, optional extension. */
    public static boolean isLandlineTelephone(String s) {
        return matches(LANDLINE, s);
    }

    /** Practice licence / taxpayer number: digits or letters only. */
    public static boolean isLicenseRegNo(String s) {
        return matches(LETTERS_DIGITS, s);
    }

    /** Unified social credit code: digits or letters only. */
    public static boolean islicense(String s) {
        return matches(LETTERS_DIGITS, s);
    }

    public static boolean isPassword(String s) {
        return matches(PASSWORD, s);
    }

    public static boolean isPasswordNew(String s) {
        return matches(PASSWORD, s);
    }

    public static boolean isPassword2(String s) {
        return matches(PASSWORD2, s);
    }

    /** Resident ID: 18 characters with a valid birth date and check character, or the old 15 digits. */
    public static boolean isIDCardNo(String s) {
        if (s == null) {
            return false;
        }
        if (s.matches("^[1-9]\\d{14}$")) {
            return isDate("19" + s.substring(6, 12));
        }
        if (!s.matches("^[1-9]\\d{16}[\\dXx]$") || !isDate(s.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (s.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(s.charAt(17)) == ID_CHECK[sum % 11];
    }

    private static boolean isDate(String yyyyMMdd) {
        int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
        int month = Integer.parseInt(yyyyMMdd.substring(4, 6));
        int day = Integer.parseInt(yyyyMMdd.substring(6, 8));
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return day <= calendar.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    /** Drops every character that is not a letter, a digit or a Chinese character. */
    public static String blockSpecialChar(String s) {
        if (s == null) {
            return null;
        }
        return SPECIAL_CHAR.matcher(s).replaceAll("").trim();
    }
}
