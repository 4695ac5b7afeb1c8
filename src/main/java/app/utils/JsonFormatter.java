/*
 * Pretty-prints JSON into HTML markup in one character scan. formatJson tracks nesting depth,
 * breaks lines after commas and openers and before closers, and asks indentation for the matching
 * run of spaces. isEscaped decides whether a quote closes a string by counting the backslashes
 * right before it.
 */
package app.utils;

public final class JsonFormatter {
    /**
     * Indents JSON for HTML display, with <br> as the line break and two &nbsp; per level. Quoted
     * strings are copied untouched, and on any exception the input comes back unchanged.
     */
    public static String formatJson(String text) {
        try {
            char[] chars = text.toCharArray();
            // count is the nesting depth. Openers raise it before their break, and closers lower
            // it before theirs, so a closer lines up with its opener.
            int count = 0;
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < chars.length; i++) {
                if (chars[i] == '\"') {
                    builder.append(chars[i]);
                    // String contents are copied here so that commas and brackets inside strings
                    // never trigger breaks.
                    while (true) {
                        i++;
                        if (i < chars.length) {
                            // A quote ends the string only when isEscaped sees an even run of
                            // backslashes before it: one backslash (count 1) keeps the quote
                            // inside, two (count 2) end the string.
                            if (chars[i] != '\"' || !isEscaped(chars, i - 1)) {
                                builder.append(chars[i]);
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    // an unterminated string ends the input without a closing quote
                    if (i < chars.length) {
                        builder.append(chars[i]);
                    }
                } else if (chars[i] == ',') {
                    builder.append(',');
                    builder.append("<br>");
                    builder.append(indentation(count));
                } else if (chars[i] == '{' || chars[i] == '[') {
                    count++;
                    builder.append(chars[i]);
                    builder.append("<br>");
                    builder.append(indentation(count));
                } else if (chars[i] == '}' || chars[i] == ']') {
                    // Unbalanced closers can push count below zero, and indentation then returns
                    // an empty string because its loop never runs.
                    count--;
                    builder.append("<br>");
                    builder.append(indentation(count));
                    builder.append(chars[i]);
                } else {
                    // Whitespace, including any existing newlines, passes through unchanged.
                    builder.append(chars[i]);
                }
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after a caught exception, so a null text comes back as null.
        return text;
    }

    public static boolean isEscaped(char[] strs, int pos) {
        int count = 0;
        int index = pos;
        // Walks left from pos while the characters are backslashes, stopping at index -1 so a run
        // at the start of the array is still counted.
        while (index > -1) {
            if (strs[index] != '\\') {
                break;
            }
            count++;
            index--;
        }
        // Zero backslashes is even, so a plain quote yields true.
        return (count % 2 == 0);
    }

    public static String indentation(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append("&nbsp;&nbsp;");
        }
        return builder.toString();
    }
}
