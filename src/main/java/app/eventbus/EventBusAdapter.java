/*
 * Adapts a greenrobot EventBus to the EventBusBridge interface by passing register, unregister and
 * post unchanged to the bus given to the constructor.
 */
package app.eventbus;

import app.bus.EventBusBridge;

import org.greenrobot.eventbus.EventBus;

public class EventBusAdapter implements EventBusBridge {
    public EventBus bus;

    public EventBusAdapter(EventBus bus) {
        this.bus = bus;
    }

    @Override
    public void register(Object o) {
        bus.register(o);
    }

    @Override
    public void unregister(Object o) {
        bus.unregister(o);
    }

    @Override
    public void post(Object o) {
        bus.post(o);
    }
}
