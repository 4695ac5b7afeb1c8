package app.bus;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts app events to the default EventBus.
 */
public final class EventDispatcher {

    private EventDispatcher() {
    }

    public static void dispatch(Object event) {
        if (event != null) {
            EventBus.getDefault().post(event);
        }
    }
}
