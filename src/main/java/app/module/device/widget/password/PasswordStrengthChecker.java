package app.module.device.widget.password;

import android.content.Context;

/**
 * Rates a new device password: 0 when it is strong enough, else the code of its fault.
 */
public final class PasswordStrengthChecker {

    /** No password. */
    public static final int EMPTY = 59999;
    /** Shorter than 8 characters. */
    public static final int TOO_SHORT = 60002;
    /** One kind of character only (digits, letters or symbols). */
    public static final int ONE_KIND = 60003;
    /** One character repeated, or a plain run such as 12345678 or abcdefgh. */
    public static final int SEQUENCE = 60005;

    private PasswordStrengthChecker() {
    }

    public static int checkStrength(String password, Context context) {
        if (password == null || password.isEmpty()) {
            return EMPTY;
        }
        if (password.length() < 8) {
            return TOO_SHORT;
        }
        boolean repeated = true;
        boolean ascending = true;
        boolean descending = true;
        for (int i = 1; i < password.length(); i++) {
            int step = password.charAt(i) - password.charAt(i - 1);
            repeated &= step == 0;
            ascending &= step == 1;
            descending &= step == -1;
        }
        if (repeated || ascending || descending) {
            return SEQUENCE;
        }
        int kinds = (password.matches(".*\\d.*") ? 1 : 0)
                + (password.matches(".*[a-zA-Z].*") ? 1 : 0)
                + (password.matches(".*[^a-zA-Z0-9].*") ? 1 : 0);
        return kinds < 2 ? ONE_KIND : 0;
    }
}
