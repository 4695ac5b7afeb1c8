package app.base.common.widget.text;

/**
 * Prepares text for display in a view.
 */
public final class TextFormatter {

    private TextFormatter() {
    }

    /**
     * Returns the text to show: a null text shows as empty.
     */
    public static String format(String text) {
        return text == null ? "" : text;
    }
}
