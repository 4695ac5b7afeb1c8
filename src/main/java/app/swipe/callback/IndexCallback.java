/*
 * Callback contract: reset its state, and map an index to an int.
 */
package app.swipe.callback;

public interface IndexCallback {
    void reset();

    int compute(int index);
}
