/*
 * Receiver of the events passed on by EventDispatcher.dispatch.
 */
package app.platform.module.rn.event;

public interface EventListener {
    void onEvent(EventData event);
}
