package app.service.router.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The home list module's provider: the devices of the home list as it last loaded them.
 */
public interface HomeDeviceProvider extends IProvider {

    /** The cached device, as JSON. */
    String getDeviceJson(String productId, String deviceId);
}
