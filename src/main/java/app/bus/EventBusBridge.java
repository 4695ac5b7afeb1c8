package app.bus;

/**
 * Minimal event bus: subscribers register and unregister, events are posted to them.
 */
public interface EventBusBridge {

    void register(Object subscriber);

    void unregister(Object subscriber);

    void post(Object event);
}
