/*
 * Provides list processors by key. The only handled key, "screen_home_device", yields a loader
 * whose transform rebuilds a device list from the home device keys, looking each one up in
 * BasicDeviceInfoCache.
 */
package app.platform.module.provider;

import android.content.Context;

import app.iot.callback.ListTransform;
import app.iot.service.ProcessorProvider;
import app.account.AccountManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lc.lib.http.iot.device.BasicDeviceHelper;
import com.lc.lib.http.iot.device.BasicDeviceInfo;
import com.lc.lib.http.iot.device.BasicDeviceInfoCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@Route(path = "/Basic/ScreenProvider")
public class ScreenProvider implements ProcessorProvider {

    @Override
    public void init(Context context) {

    }

    @Override
    public ListTransform<?> getProcessor(String key) {
        // A null key makes the string switch throw NullPointerException, and any other unknown key
        // returns null, so callers must check the result.
        switch (key) {
            case "screen_home_device":
                // A new loader is created on each call, and it holds no state.
                return new ScreenHomeDeviceLoader();
            default:
                return null;
        }
    }

    public static class ScreenHomeDeviceLoader implements ListTransform<BasicDeviceInfo> {

        @Override
        public List<BasicDeviceInfo> transform(Collection<BasicDeviceInfo> infos) {
            List<BasicDeviceInfo> result = new ArrayList<>();
            List<String> keys = AccountManager.getHomeProvider().getDeviceKeys();

            // The result keeps the order of the key list, and keys with no cache entry for their
            // product and device id are skipped.
            for (String key : keys) {
                String productId = BasicDeviceHelper.Companion.getProductIdFromKey(key);
                String deviceId = BasicDeviceHelper.Companion.getDeviceIdFromKey(key);
                BasicDeviceInfo info = BasicDeviceInfoCache.INSTANCE.get(productId, deviceId);
                if (info != null) {
                    result.add(info);
                }
            }

            return result;
        }
    }

}
