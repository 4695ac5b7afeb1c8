/*
 * Mutable box holding one Object, read through getValue.
 */
package app.home.presenter.channel;

public final class ObjectHolder {
    public Object value;

    public final Object getValue() {
        return this.value;
    }
}
