package app.tags;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers subscribers on the default bus once.
 */
public final class EventBusHelper {

    private EventBusHelper() {
    }

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }
}
