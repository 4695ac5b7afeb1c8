/*
 * Contract for an item that supplies its display text and reacts to its own click.
 */
package app.ui2;

public interface ClickableText {
    String getText();

    void onClick();
}
