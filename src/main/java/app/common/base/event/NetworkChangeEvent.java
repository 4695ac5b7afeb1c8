package app.common.base.event;

/**
 * The device's network changed (EventBus): whether it is connected now, and on Wi-Fi.
 */
public class NetworkChangeEvent {
    public final boolean connected;
    public final boolean wifi;

    public NetworkChangeEvent(boolean connected, boolean wifi) {
        this.connected = connected;
        this.wifi = wifi;
    }
}
