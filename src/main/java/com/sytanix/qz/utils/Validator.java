/*
 * Regex checks for mobile numbers, e-mail addresses and mainland ID numbers; 18-digit IDs must
 * also pass a weighted check-digit test.
 */
package com.sytanix.qz.utils;

import java.util.regex.Pattern;

/**
 * 格式校验：手机号、邮箱、身份证号
 */
public class Validator {
    /**
     * 手机号：1开头的11位数字，第二位3-9
     */
    public static final String REGEX_MOBILE = "^1[3-9]\\d{9}$";
    public static final String REGEX_EMAIL = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$";
    /**
     * 15位身份证号：6位地区码 + 6位出生日期(yyMMdd) + 3位顺序码
     */
    public static final String REGEX_ID_CARD15 = "^[1-9]\\d{5}\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}$";
    /**
     * 18位身份证号：6位地区码 + 8位出生日期(yyyyMMdd) + 3位顺序码 + 校验码
     */
    public static final String REGEX_ID_CARD18 = "^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$";

    private static final int[] ID_WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isMobile(String mobile) {
        return Pattern.matches(REGEX_MOBILE, mobile);
    }

    public static boolean isEmail(String email) {
        return Pattern.matches(REGEX_EMAIL, email);
    }

    public static boolean isIDCard(String idCard) {
        // 15-digit numbers pass on the pattern alone, with no check digit.
        if (Pattern.matches(REGEX_ID_CARD15, idCard)) {
            return true;
        }
        if (!Pattern.matches(REGEX_ID_CARD18, idCard)) {
            return false;
        }
        int sum = 0;
        // The pattern has already ensured that the first 17 characters are digits, so each charAt
        // minus '0' is 0 to 9.
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_WEIGHT[i];
        }
        // sum % 11 picks the expected last character, upper-cased so that a lowercase x also
        // passes; a sum of 189 leaves 2 and requires 'X'.
        return Character.toUpperCase(idCard.charAt(17)) == ID_CHECK[sum % 11];
    }
}
