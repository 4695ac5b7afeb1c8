package app.common.base.util;

import android.widget.EditText;

/**
 * Text helpers of input fields.
 */
public final class TextUtils {

    private TextUtils() {
    }

    /** The text without the characters an input field does not take (outside printable ASCII). */
    public static String filterInvalidChars(String text) {
        return text == null ? "" : text.replaceAll("[^\\x21-\\x7E]", "");
    }

    /**
     * Puts the filtered text, cut to max characters, back into the field when it differs from what
     * was typed (typedLength characters), the cursor at its end.
     */
    public static void limitTextLength(int typedLength, String filtered, EditText field, int max) {
        String text = filtered.length() > max ? filtered.substring(0, max) : filtered;
        if (typedLength != text.length() || !text.equals(field.getText().toString())) {
            field.setText(text);
            field.setSelection(text.length());
        }
    }
}
