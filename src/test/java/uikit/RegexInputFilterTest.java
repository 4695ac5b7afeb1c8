/*
 * Checks RegexInputFilter inside EditText fields and by calling filter directly. Each pattern
 * marks what to delete: anything outside an account character set, every non-digit, or characters
 * in a CJK range. The filter applies both to setText and to appended text, and it chains with a
 * LengthFilter.
 */
package uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.EditText;

import app.dialog.RegexInputFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The input filter the sign-in and registration fields use: what its pattern matches is removed
 * from typed or pasted text.
 */
@RunWith(RobolectricTestRunner.class)
public class RegexInputFilterTest {

    private static EditText field(InputFilter... filters) {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setFilters(filters);
        return field;
    }

    @Test
    public void removesWhatThePatternMatches() {
        // Only é and the two spaces fall outside the allowed class, so letters, digits,
        // underscore, @ and dot survive.
        EditText account = field(new RegexInputFilter("[^a-zA-Z0-9\\-\\_\\@\\.]"));
        account.setText("dé mo_1@ex ample.com");
        assertEquals("dmo_1@example.com", account.getText().toString());

        EditText digits = field(new RegexInputFilter("[^0-9]"), new InputFilter.LengthFilter(8));
        // The non-digits are removed first, leaving the nine digits 155501099, which
        // LengthFilter(8) cuts to 15550109. Had the length filter run first, the cut "+1 (555)"
        // would leave only 1555, so the filters apply in array order.
        digits.setText("+1 (555) 010-99");
        assertEquals("15550109", digits.getText().toString());
        digits.setText("12");
        // Appended text is filtered too: a3-4 becomes 34, giving 1234.
        digits.getText().append("a3-4");
        assertEquals("1234", digits.getText().toString());

        EditText password = field(new RegexInputFilter("[\\u4e00-\\u9fa5]"));
        password.setText("Pass\u5bc6\u7801word1");
        assertEquals("Password1", password.getText().toString());
    }

    @Test
    public void keepsTheStylingOfTextItLeavesAlone() {
        SpannableString bold = new SpannableString("abc");
        bold.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Called directly with an empty destination, nothing matches a digit, and the returned
        // text is still Spanned and keeps its one bold span.
        CharSequence out = new RegexInputFilter("[0-9]").filter(bold, 0, 3, new SpannableString(""), 0, 0);
        assertEquals("abc", out.toString());
        assertTrue(out instanceof Spanned);
        assertEquals(1, ((Spanned) out).getSpans(0, 3, StyleSpan.class).length);
    }
}
