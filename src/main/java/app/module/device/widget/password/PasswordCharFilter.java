package app.module.device.widget.password;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops the typed characters that the pattern matches (the ones a device password may not hold).
 */
public class PasswordCharFilter implements InputFilter {

    private final String invalidPattern;

    public PasswordCharFilter(String invalidPattern) {
        this.invalidPattern = invalidPattern;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String typed = source.subSequence(start, end).toString();
        String kept = typed.replaceAll(invalidPattern, "");
        return kept.equals(typed) ? null : kept;
    }
}
