/*
 * Lets WeakRefHandler ask whether its target should still receive messages.
 */
package push.weakhandler;

public interface Activatable {
    boolean isActive();
}
