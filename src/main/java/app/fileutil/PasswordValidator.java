/*
 * Checks a password's length and how many of three character kinds it contains.
 */
package app.fileutil;

import kotlin.jvm.internal.Intrinsics;

public final class PasswordValidator {

    public static final PasswordValidator instance = new PasswordValidator();

    // Uses the default value for every argument whose bit is set in mask
    public static boolean isPasswordValid(PasswordValidator instance, String password, int minLength, int maxLength, int minTypes, int mask, Object handler) {
        // With mask 14 all three defaults apply, so the call becomes isPasswordValid(password, 8,
        // 32, 2); mask 0 keeps the given values.
        return instance.isPasswordValid(password, (mask & 2) != 0 ? 8 : minLength, (mask & 4) != 0 ? 32 : maxLength, (mask & 8) != 0 ? 2 : minTypes);
    }

    /**
     * Counts at most three kinds: digits, letters (either case counts once), and anything else,
     * including spaces and non-ASCII characters. For example, "abc12345" scores 2 and passes the
     * defaults, while "abcdefgh" scores 1 and fails.
     */
    public final boolean isPasswordValid(String password, int minLength, int maxLength, int minTypes) {
        Intrinsics.checkNotNullParameter(password, "password");
        if (password.length() < minLength) {
            return false;
        } else if (password.length() > maxLength) {
            return false;
        } else {
            int typeCount = 0;
            // 数字
            if (password.matches(".*\\d+.*")) {
                typeCount++;
            }

            // 小写字母或大写字母
            if (password.matches(".*[a-z]+.*") || password.matches(".*[A-Z]+.*")) {
                typeCount++;
            }

            // 符号
            if (password.matches(".*[^a-zA-Z0-9]+.*")) {
                typeCount++;
            }

            // A minTypes above 3 can never pass; 0 or less passes any password within the length
            // range.
            return typeCount >= minTypes;
        }
    }


}
