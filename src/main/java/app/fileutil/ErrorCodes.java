/*
 * Translates the string codes in errorCodes to the int at the same index in errorCodeValues, and
 * checks codes against either table. Several codes share a value, so the mapping cannot be
 * reversed.
 */
package app.fileutil;

import android.text.TextUtils;

public class ErrorCodes {

    // Each code maps to the value at the same index in errorCodeValues
    public static String[] errorCodes = new String[]{
            "401",
            "1107",
            "2004",
            "1112",
            "11006",
            "11007",
            "11010",
            "11012",
            "12000",
            "12001",
            "12002",
            "12312",
    };

    /**
     * Must stay the same length as errorCodes, or mapErrorCode can index past the end of this
     * array.
     */
    public static int[] errorCodeValues = new int[]{
            3,
            2008,
            13,
            2027,
            3,
            3,
            3,
            3,
            3,
            13,
            2027,
            2031
    };

    /**
     * Scans the whole table without stopping, so the last match would win. For example, "1112"
     * sits at index 3 and returns 2027. Unknown or null codes give -1, which is not in
     * errorCodeValues, so isMappedCode rejects it.
     */
    public static int mapErrorCode(String code) {
        int index = -1;
        for (int i = 0; i < errorCodes.length; i++) {
            if (TextUtils.equals(code, errorCodes[i])) {
                index = i;
            }
        }
        return index < 0 ? -1 : errorCodeValues[index];
    }

    public static boolean isMappedCode(int code) {
        for (int c : errorCodeValues) {
            if (code == c) {
                return true;
            }
        }
        return false;
    }

    /**
     * 验证是否为可识别code
     */
    public static boolean isKnownErrorCode(String code) {
        for (String c : errorCodes) {
            if (TextUtils.equals(code, c)) {
                return true;
            }
        }
        return false;
    }
}
