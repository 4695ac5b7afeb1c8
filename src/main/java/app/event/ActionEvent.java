/*
 * Event whose code is one of the action strings declared below, with an optional Bundle of extras
 * for handlers that need data.
 */
package app.event;

import android.os.Bundle;

import app.event.base.BaseEvent;

public class ActionEvent extends BaseEvent {

    /**
     * Each constant is only a string that is passed to the constructor and stored as the BaseEvent
     * code. Case differs between values, so the uppercase ones must be used exactly as written.
     */
    public static String bouncedAdvAction = "bounced_adv_action";

    public static String sortCompleteAction = "sort_complete_action";
    public static String refreshListAction = "refresh_list_action";

    public static String logoutAction = "logout_action";

    public static String refreshSingleDeviceByIdSyncAction = "refresh_single_device_by_id_sync_action";
    public static String refreshSingleDeviceByIdCacheAction = "refresh_single_device_by_id_cache_action";

    public static String refreshAllDeviceList = "refresh_all_device_list";
    public static String refreshAllDeviceListCache2MyDeviceListAction = "refresh_all_device_list_cache_2_my_device_list_action";
    public static String refreshAllDeviceListNetAction = "REFRESH_ALL_DEVICE_LIST_NET_ACTION";

    public static String refreshSingleIotByIdCacheAction = "refresh_single_iot_by_id_cache_action";

    public static String channelCoverUpdateAction = "channel_cover_update_action";
    public static String channelCoverViewRefreshAction = "channel_cover_view_refresh_action";

    public static String refreshAllDeviceListCacheAction = "refresh_all_device_list_cache_action";


    public static String refreshPreviewListSingleDeviceSelect = "REFRESH_PREVIEWLIST_SINGLE_DEVICE_SELECT";
    public static String refreshDeviceLiteListCompleteAction = "refresh_device_lite_list_complete_action";
    /**
     * Stays null when the single-argument constructor is used, until setExtras assigns it.
     */
    public Bundle extras;

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public ActionEvent(String action) {
        super(action);
    }

    /**
     * Keeps the Bundle reference as given, so later changes to that Bundle show through this
     * event.
     */
    public ActionEvent(String action, Bundle extras) {
        super(action);
        this.extras = extras;
    }
}
