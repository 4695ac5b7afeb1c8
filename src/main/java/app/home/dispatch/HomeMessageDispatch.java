/*
 * Relays device-property callbacks and EventBus action events to the home screen's device-group
 * views. A property change becomes one of three things: a cache update in HomeDeviceCacheManager,
 * a device-info request, or a posted ActionEvent. onMessageEvent runs on the main thread once the
 * singleton is registered. It maps each action either to a cache clear or to a reload or refresh
 * of every live fragment and presenter in the two static weak-reference maps. release() registers
 * with EventBus and is also run by registerFragment, so actions posted before the first
 * registration are not received. Views are keyed by a caller-chosen long, and the weak references
 * let collected views be skipped.
 */
package app.home.dispatch;

import android.os.Bundle;

import app.event.ActionEvent;
import app.event.base.BaseEvent;
import app.fileutil.Logger;
import app.home.group.DeviceGroupPresenter;

import com.lc.lib.cache.HomeDeviceCacheManager;
import com.lc.lib.entity.HomeDeviceInfo;
import com.lc.lib.entity.HomePage;
import com.lc.lib.http.iot.IIotIdentity;
import com.lc.lib.http.iot.IOTIdentifyManager;
import com.lc.lib.http.iot.device.BasicInfoCacheManager;
import com.lc.lib.http.iot.device.IDeviceId;
import com.lc.lib.http.iot.manager.OnPropChangedListener;
import com.lc.lib.http.iot.manager.OnPropsChangedListener;
import com.lc.lib.p_home.DeviceGroupContentFragment;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class HomeMessageDispatch implements OnPropsChangedListener, OnPropChangedListener {

    /**
     * Single shared instance; it is the subscriber registered with EventBus and the object the
     * handlers call back into.
     */
    public static final HomeMessageDispatch instance = new HomeMessageDispatch();

    /**
     * Fragment的弱引用集合
     */
    public static final Map<Long, WeakReference<DeviceGroupContentFragment>> fragmentRefs = new LinkedHashMap<>();

    /**
     * Presenter的弱引用集合
     */
    public static final Map<Long, WeakReference<DeviceGroupPresenter>> presenterRefs = new LinkedHashMap<>();
    
    /**
     * 发送通用事件
     */
    public final void postCommonEvent(String action, String productId, String deviceId, String channelId) {
        // Stores the ids under product_id, device_id and channel_id, the keys onMessageEvent reads
        // back; a null id arrives there as an empty string.
        ActionEvent event = new ActionEvent(action);
        Bundle bundle = new Bundle();
        bundle.putString("product_id", productId);
        bundle.putString("device_id", deviceId);
        bundle.putString("channel_id", channelId);
        event.setExtras(bundle);
        EventBus.getDefault().post(event);
    }
    
    /**
     * 注册EventBus
     */
    public final void release() {
        // EventBus rejects registering the same subscriber twice, so this guard makes repeated
        // calls harmless and only the first one registers.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 刷新指定设备，并更新界面的加载状态
     */
    public final void refreshDevice(String productId, String deviceId, DeviceGroupPresenter presenter) {
        // A null presenter still triggers the request; only the loading indicator and the error
        // display are skipped.
        if (presenter != null) {
            presenter.showLoading();
        }

        PresenterCallback presenterCallback = new PresenterCallback(presenter);

        HomeDeviceCacheManager.INSTANCE.requestDeviceInfo(-1L, productId, deviceId, presenterCallback);
    }
    
    /**
     * 注册DeviceGroupContentFragment.Fragments
     */
    public final void registerFragment(long ref, DeviceGroupContentFragment presenter) {
        // The check reports the argument as "view". release() runs first so the dispatcher is
        // subscribed when the fragment is added.
        Intrinsics.checkNotNullParameter(presenter, "view");
        release();
        // Reusing a key replaces the earlier fragment's reference.
        fragmentRefs.put(ref, new WeakReference(presenter));
    }

    /**
     * 解注册DeviceGroupContentFragment.Fragments
     */
    public final void unregisterFragment(long ref) {
        // An unknown key is a no-op. Dead weak references in either map are only skipped by the
        // loops and never pruned.
        fragmentRefs.remove(ref);
    }
    
    /**
     * 接受订阅的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onMessageEvent(BaseEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // Only ActionEvents are handled; other BaseEvent types have no effect. Each branch
        // returns, so at most one action branch runs.
        if (event instanceof ActionEvent) {
            ActionEvent actionEvent = (ActionEvent) event;
            Bundle bundle = ((ActionEvent) event).getExtras();
            String productId = bundle != null ? bundle.getString("product_id") : null;
            // A missing bundle or key becomes an empty string, so the ids passed on are never
            // null.
            productId = productId != null ? productId : "";
            Intrinsics.checkNotNullExpressionValue(productId, "bundle?.getString(LCConfiguration.Product_ID)?:\"\"");
            String deviceId = bundle != null ? bundle.getString("device_id") : null;
            deviceId = deviceId != null ? deviceId : "";
            Intrinsics.checkNotNullExpressionValue(deviceId, "bundle?.getString(LCConfiguration.Device_ID)?:\"\"");

            String action = actionEvent.getCode();
            // Logout drops both the device cache and the basic-info cache; no view is refreshed.
            if (Intrinsics.areEqual(action, ActionEvent.logoutAction)) {
                HomeDeviceCacheManager.INSTANCE.clearCache();
                BasicInfoCacheManager.INSTANCE.clearBasicInfo();
                return;
            }
            // Full reload: every live fragment and presenter calls loadDevices, and entries whose
            // referent was collected are skipped.
            if (Intrinsics.areEqual(action, ActionEvent.refreshAllDeviceList)) {
                for (Map.Entry<Long, WeakReference<DeviceGroupContentFragment>> entry : fragmentRefs.entrySet()) {
                    DeviceGroupContentFragment view = (DeviceGroupContentFragment) entry.getValue().get();
                    if (view != null) {
                        view.loadDevices();
                    }
                }
                for (Map.Entry<Long, WeakReference<DeviceGroupPresenter>> entry : presenterRefs.entrySet()) {
                    DeviceGroupPresenter presenter = (DeviceGroupPresenter) entry.getValue().get();
                    if (presenter != null) {
                        presenter.loadDevices();
                    }
                }
                return;
            }
            // Cache-level refresh: the same fan-out, but calling refreshDevices instead of
            // loadDevices.
            if (Intrinsics.areEqual(action, ActionEvent.refreshAllDeviceListCacheAction)) {
                for (Map.Entry<Long, WeakReference<DeviceGroupContentFragment>> entry : fragmentRefs.entrySet()) {
                    DeviceGroupContentFragment frag = (DeviceGroupContentFragment) entry.getValue().get();
                    if (frag != null) {
                        frag.refreshDevices();
                    }
                }
                for (Map.Entry<Long, WeakReference<DeviceGroupPresenter>> entry : presenterRefs.entrySet()) {
                    DeviceGroupPresenter presenter = (DeviceGroupPresenter) entry.getValue().get();
                    if (presenter != null) {
                        presenter.refreshDevices();
                    }
                }
                return;
            }
            // For each map entry this refreshes the view from cache, then requests fresh info for
            // the one device. The request is made even when the reference is cleared, using a null
            // presenter. So two fragments and one presenter give three requests for the same
            // device.
            if (Intrinsics.areEqual(action, ActionEvent.refreshSingleDeviceByIdSyncAction)) {
                for (Map.Entry<Long, WeakReference<DeviceGroupContentFragment>> entry : fragmentRefs.entrySet()) {
                    DeviceGroupContentFragment frag = (DeviceGroupContentFragment) entry.getValue().get();
                    if (frag != null) {
                        frag.refreshDevices();
                    }
                    instance.refreshDevice(productId, deviceId, entry.getValue().get());
                }
                for (Map.Entry<Long, WeakReference<DeviceGroupPresenter>> entry : presenterRefs.entrySet()) {
                    DeviceGroupPresenter presenter = (DeviceGroupPresenter) entry.getValue().get();
                    if (presenter != null) {
                        presenter.refreshDevices();
                    }
                    instance.refreshDevice(productId, deviceId, (DeviceGroupPresenter) entry.getValue().get());
                }
                return;
            }
            // Three actions share this branch, and it refreshes only presenters, not fragments.
            if (Intrinsics.areEqual(action, ActionEvent.refreshSingleDeviceByIdCacheAction) || Intrinsics.areEqual(action, ActionEvent.refreshSingleIotByIdCacheAction) || Intrinsics.areEqual(action, ActionEvent.refreshAllDeviceListCache2MyDeviceListAction)) {
                if (presenterRefs != null) {
                    for (Map.Entry<Long, WeakReference<DeviceGroupPresenter>> entry : presenterRefs.entrySet()) {
                        DeviceGroupPresenter presenter = entry.getValue().get();
                        if (presenter != null) {
                            presenter.refreshDevices();
                        }
                    }
                }
            }
        }
    }

    /**
     * 多个属性变化的回调
     */
    @Override
    public void onPropsChanged(IDeviceId device, Map<String, Object> props) {
        if (props != null) {
            for (Map.Entry<String, Object> value : props.entrySet()) {
                // The whole props map is logged once per entry, not once per call.
                Logger.log("HomeMessageDispatch", "onPropsChanged : " + props + "  device: " + device);
                IIotIdentity identity = null;
                String key = value.getKey();
                boolean notCloseCamera = false;
                String regEx = "^-?[0-9]+$";
                Pattern pat = Pattern.compile(regEx);
                Intrinsics.checkNotNullExpressionValue(pat, "Pattern.compile(regEx)");
                Matcher mat = pat.matcher(key);
                Intrinsics.checkNotNullExpressionValue(mat, "pat.matcher(this)");
                // Only keys made entirely of digits, with an optional leading minus, are resolved
                // as property refs. For example "12" goes to findPropByRef, while "power" leaves
                // identity null. A digit string beyond int range makes parseInt throw.
                if (mat.find()) {
                    identity = IOTIdentifyManager.getInstance().findPropByRef(device != null ? device.getProductId() : null, Integer.parseInt(value.getKey()));
                }
                // The flag is false only when the resolved identifier equals the closeCamera
                // property name; an unresolved key gives true.
                notCloseCamera = !Intrinsics.areEqual(HomeDeviceInfo.HomeDeviceProperty.closeCamera.name(), identity != null ? identity.getIdentifier() : null);
                if (!notCloseCamera) {
                    // For a closeCamera change there is no fetch; presenters are asked to refresh
                    // from cache, with a null channel id.
                    instance.postCommonEvent(ActionEvent.refreshSingleDeviceByIdCacheAction, device != null ? device.getProductId() : null, device != null ? device.getDeviceId() : null, null);
                    continue;
                }
                // Any other key triggers its own device-info request, so a batch with three
                // ordinary keys issues three requests.
                DeviceInfoCallback deviceInfoCallback = new DeviceInfoCallback();
                HomeDeviceCacheManager.INSTANCE.requestDeviceInfo(-1L, device != null ? device.getProductId() : null, device != null ? device.getDeviceId() : null, deviceInfoCallback);
            }
        }
    }

    /**
     * 单个属性变化的回调
     */
    @Override
    public void onPropChanged(IDeviceId device, IIotIdentity value, Object prop) {
        IIotIdentity identity = value;
        if (identity != null) {
            StringBuilder stringBuilder = new StringBuilder();
            Integer ref = identity.getRef();
            // The cache key is "<ref>$<value>": ref 7 with value true gives "7$true", and a null
            // ref gives "null$true".
            stringBuilder.append(ref != null ? String.valueOf(ref.intValue()) : null).append("$").append(prop);
            Object property = stringBuilder.toString();

            HomeDeviceCacheManager cacheManager = HomeDeviceCacheManager.INSTANCE;

            // The cast assumes the property-value cache holds strings.
            String objValuesCacheStr = (String) cacheManager.getPropValueCache().get(property);

            Logger.log("HomeMessageDispatch", "onPropsChanged : " + identity.getIdentifier() + " value: " + prop + "  deviceId: " + (device != null ? device.getDeviceId() : null) + " : ");

            // On a miss, device info is fetched and the reply ignored. On a hit, the cached string
            // is written to the device's property ref and presenters refresh from cache.
            if (objValuesCacheStr == null) {
                BasicInfoCallback basicInfoCallback = new BasicInfoCallback();

                cacheManager.requestDeviceInfo(-1L, device != null ? device.getProductId() : null, device != null ? device.getDeviceId() : null, basicInfoCallback);

            } else {
                String productId = device != null ? device.getProductId() : null;
                String deviceId = device != null ? device.getDeviceId() : null;
                Integer ref1 = identity.getRef();
                // A null ref is written as an empty string here, unlike the "null" text used in
                // the cache key.
                cacheManager.updatePropValue(productId, deviceId, ref1 != null ? String.valueOf(ref1.intValue()) : "", objValuesCacheStr);
                instance.postCommonEvent(ActionEvent.refreshSingleDeviceByIdCacheAction, device != null ? device.getProductId() : null, device != null ? device.getDeviceId() : null, null);
            }

            // 当刷新 HomePage 属性的时候
            String objHomePagePropertyAreaCache = (String) cacheManager.getPropertyAreaCache().get(property);

            // Finds the device's cached info to learn which homepage entry, if any, shows this
            // property.
            HomeDeviceInfo device2 = cacheManager.findDeviceInfo(device != null ? device.getProductId() : null, device != null ? device.getDeviceId() : null);

            HomePage defaultHomePage = null;

            if (device2 != null) {
                Iterable iterator = device2.getHomepage();
                if (iterator != null) {
                    Iterator pageIterator = iterator.iterator();
                    // Stops at the first homepage entry whose property equals the ref as a string;
                    // if none matches, propertyArea stays null.
                    while (pageIterator.hasNext()) {
                        Object next = pageIterator.next();
                        HomePage item = (HomePage) next;
                        Integer ref1 = identity.getRef();
                        if (Intrinsics.areEqual(item.getProperty(), ref1 != null ? String.valueOf(ref1.intValue()) : null)) {
                            defaultHomePage = (HomePage) next;
                            break;
                        }
                    }
                }
            }

            String propertyArea = defaultHomePage != null ? defaultHomePage.getPropertyArea() : null;

            // Case-insensitive and null-tolerant; only area "2" continues to the area-cache step,
            // and any other or null area ends here.
            if (StringsKt.equals("2", propertyArea, true)) {
                // Uses the same miss/hit split as the value cache, but with the property-area
                // cache and updatePropertyArea.
                if (objHomePagePropertyAreaCache == null) {
                    HomePageCallback homePageCallback = new HomePageCallback();

                    HomeDeviceCacheManager.INSTANCE.requestDeviceInfo(-1L, device != null ? device.getProductId() : null, device != null ? device.getDeviceId() : null, homePageCallback);
                } else {
                    String productId1 = device != null ? device.getProductId() : null;
                    String deviceId1 = device != null ? device.getDeviceId() : null;
                    Integer ref1 = identity.getRef();
                    cacheManager.updatePropertyArea(productId1, deviceId1, ref1 != null ? String.valueOf(ref1.intValue()) : "", objHomePagePropertyAreaCache);
                    instance.postCommonEvent(ActionEvent.refreshSingleDeviceByIdCacheAction, device != null ? device.getProductId() : null, device != null ? device.getDeviceId() : null, null);
                }
            }
        }
    }
}
