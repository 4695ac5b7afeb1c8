package app.platform.module.rn.core;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends native events to JS: to the device event emitter of every live React instance (the
 * full-bundle pages' own and the shared hosts).
 */
public final class RnEventManager {

    private static final RnEventManager INSTANCE = new RnEventManager();

    private final List<WeakReference<ReactInstanceManager>> managers = new CopyOnWriteArrayList<>();

    private RnEventManager() {
    }

    public static RnEventManager getInstance() {
        return INSTANCE;
    }

    /**
     * An instance whose pages get the events; held weakly, once.
     */
    public void register(ReactInstanceManager manager) {
        for (WeakReference<ReactInstanceManager> ref : managers) {
            if (ref.get() == manager) {
                return;
            }
        }
        managers.add(new WeakReference<>(manager));
    }

    public void send(String eventName, String data) {
        for (WeakReference<ReactInstanceManager> ref : managers) {
            ReactInstanceManager manager = ref.get();
            if (manager == null) {
                managers.remove(ref);
                continue;
            }
            ReactContext context = manager.getCurrentReactContext();
            if (context != null) {
                context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, data);
            }
        }
    }
}
