package app.service.router.provider;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lc.lib.dispatch.callback.Callback;

import java.util.List;

/**
 * The home list module's provider: the devices of the home list as it last loaded them.
 */
public interface HomeDeviceProvider extends IProvider {

    /** The id of the list of all devices. */
    long getDefaultId();

    /** The cached device, as JSON. */
    String getDeviceJson(String productId, String deviceId);

    /** Loads a device's details (again) and gives them to the callback. */
    void getHomeDeviceByIdAsync(String productId, String deviceId, Callback<Object> resultCallback);

    /** The channel keys of a list. */
    List<String> getChannelKeys(long homeId);

    /** The devices of a list, as JSON. */
    String getDeviceListJson(long homeId);

    /** The keys "productId$deviceId" of all devices. */
    List<String> getDeviceKeys();
}
