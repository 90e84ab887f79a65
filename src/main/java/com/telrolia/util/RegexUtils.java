/*
 * Checks text against regular expressions, including one mobile-number pattern.
 */
package com.telrolia.util;

import java.util.regex.Pattern;

public class RegexUtils {

    /**
     * 验证手机格式
     */
    public static boolean isMobileNumber(CharSequence mobileNumber) {
        // Exactly 11 digits, starting with 1.
        String regex = "^[1]\\d{10}$";
        return matchesRegex(regex, mobileNumber);
    }

    /**
     * 验证正则表达式
     */
    public static boolean matchesRegex(String regex, CharSequence input) {
        // Null or empty input is false; the whole input must match.
        return input != null && input.length() > 0 && Pattern.matches(regex, input);
    }

}
