/*
 * Removes every character the given pattern matches from text entering a field; for example, with
 * pattern "[^0-9]" an insert of "a1b2" becomes "12".
 */
package app.dialog;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import kotlin.text.Regex;

public final class RegexInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The whole source is filtered, and the result replaces it even when nothing was removed.
        String str = source.toString();
        // 使用 replace 执行正则表达式
        String result = new Regex(this.pattern).replace(str, "");

        // 拷贝可能存在的 SPAN，如果 source 是 Spannable 或 Spanned 类型
        if (source instanceof Spanned) {
            // Spans from the start of source up to the result's length are copied onto the
            // shortened text.
            SpannableString spannableResult = new SpannableString(result);
            TextUtils.copySpansFrom((Spanned) source, 0, result.length(), null, spannableResult, 0);
            return spannableResult;
        }

        return result;
    }

    public static final Companion companion = new Companion();

    public String pattern = "[^a-zA-Z0-9\\-_@.]";

    public RegexInputFilter(String rex) {
        pattern = rex;
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
