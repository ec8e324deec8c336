/*
 * Null-safe emptiness check and whitespace normalisation for strings.
 */
package com.coloros.focusmode.util;

public class StringUtils {
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Collapses each whitespace run to one space and drops leading and trailing whitespace.
     * Non-breaking spaces (code 160), which Character.isWhitespace does not count, become plain
     * spaces but are not merged. Example: "  a \t b  " gives "a b", and all-whitespace input gives
     * "". Null or empty input is returned unchanged.
     */
    public static  String normalizeSpaces(String str) {
        if (isEmpty(str)) {
            return str;
        }
        int length = str.length();
        char[] buffer = new char[length];
        boolean lastCharIsWhitespaceOrEmptyStr = true;
        boolean seenNonWhitespace = false;
        int index = 0;
        int whitespacesInARow = 0;
        for (int i = 0; i < length; i++) {
            char ch = str.charAt(i);
            if (Character.isWhitespace(ch)) {
                if (seenNonWhitespace && !lastCharIsWhitespaceOrEmptyStr) {
                    buffer[index] = " ".charAt(0);
                    index++;
                }
                lastCharIsWhitespaceOrEmptyStr = true;
                whitespacesInARow++;
            } else {
                lastCharIsWhitespaceOrEmptyStr = false;
                seenNonWhitespace = true;
                whitespacesInARow = 0;
                buffer[index] = ch == 160 ? ' ' : ch;
                index++;
            }
        }
        if (!seenNonWhitespace) {
            return "";
        }
        // A trailing run has already emitted one space, which this subtraction removes; trim then
        // strips any edge spaces left from converted non-breaking spaces.
        return new String(buffer, 0, index - (whitespacesInARow > 0 ? 1 : 0)).trim();
    }
}
