/*
 * Models one web-page configuration record, made of a type string, a web URL and an update time,
 * and gathers the string keys and fallback URLs used for web features in one companion object. A
 * record reports its update time as a number through getUpdateTimeInterValue, which relies on the
 * companion's isDigitsOnly check. Most companion members are const vals, which the compiler
 * inlines at each use. The private vars are different: they are process-wide mutable state that
 * starts at a built-in URL and keeps whatever string the matching setter last stored.
 */
package com.common.view.common_view.helper

import android.text.TextUtils
import com.lc.btl.lf.bean.DataInfo
import java.util.regex.Pattern

/**
 * web相关业务的协议配置和可配置的默认值都在此处
 *
 */
class CommonWebUrlInfo(
    var type: String,
    var weburl: String,
    var updateTime: String
) : DataInfo() {

    /**
     * Parses updateTime only when it is non-empty and made of ASCII digits only; otherwise it
     * returns 0. For example, "1700000000" gives 1700000000L, while "", "12a" and "-5" give 0L.
     * The unqualified isDigitsOnly resolves to the companion function below, not to
     * TextUtils.isDigitsOnly. A digit string longer than the Long range still passes the check, so
     * toLong throws NumberFormatException for it.
     */
    fun getUpdateTimeInterValue(): Long =
        if (!TextUtils.isEmpty(updateTime) && isDigitsOnly(updateTime)) updateTime.toLong() else 0L

    /**
     * Holds two kinds of string: short camel-case identifiers, and full URLs whose names start
     * with DEFAULT or DEFAUTL. Both spellings of the prefix must be used exactly as declared.
     */
    companion object {
        const val ALARM_DETAIL = "alarmDetail" //告警详情
        /**
         * This fallback has no scheme prefix, unlike the other default URLs here.
         */
        const val DEFAULT_ALARM_DETAIL = "www.baidu.com"
        const val USER_EXPORT = "accountDevExport" //账号设备导出

        //私有云规则
        const val ENCRYPT_STRATEGY_DETAIL = "encryptStrategyDetail"
        const val DEFAULT_ENCRYPT_STRATEGY_DETAIL =
            "https://app.vendor.example/webFront/videoEncrypt/index.html#/videoEncrypt "
        const val NETWORKCARD_STRATEGY_DETAIL = "networkCardStrategy"
        /**
         * Holds a bare host name rather than a full URL; ENCRYPT_STRATEGY_DEFAULT below is its
         * host-only counterpart.
         */
        const val ENCRYPT_STRATEGY_DOMAIN = "encryptStrategyDomain"
        const val ENCRYPT_STRATEGY_DEFAULT = "secure.vendor.example"

        //套餐购买
        const val STORAGE_STRATEGY_DETAIL = "storageStrategyDetail"
        const val DEFAULT_STORAGE_STRATEGY_DETAIL =
            "https://app.vendor.example/webFront/domesticBase/selectDevice?chargeType=storageStrategy"
        /**
         * Belongs with NETWORKCARD_STRATEGY_DETAIL declared above. It differs from
         * DEFAULT_STORAGE_STRATEGY_DETAIL only in its chargeType query value.
         */
        const val DEFAULT_Network_Card_STRATEGY_DETAIL =
            "https://app.vendor.example/webFront/domesticBase/serviceDetail?chargeType=networkCardStrategy"
        const val STORAGE_STRATEGY_BUY = "storageStrategyBuy";
        const val DEFAUTL_STORAGE_STRATEGY_BUY = "https://app.vendor.example/lcview#/findIndex";

        //套餐详情
        const val USER_STORAGE_STRATEGY = "userStorageStrategy"
        const val DEFAUTL_USER_STORAGE_STRATEGY =
            "https://app.vendor.example/webFront/cloudStorage/index.html#/mycloud";

        //免费套餐详情
        const val FREE_STORAGE_STRATEGY_DETAIL = "freeStorageStrategyDetail"
        const val DEFAULT_FREE_STORAGE_STRATEGY_DETAIL =
            "https://app.vendor.example/webFront/cloudStorage/index.html#/freeStrategy";

        //设备共享
        const val DEVICE_SHARE_DETAIL = "deviceShareFriendList"
        const val DEFAUTL_DEVICE_SHARE_DETAIL =
            "https://app.vendor.example/webFront/deviceShare/index.html#/shareFromOthers"
        /**
         * This is a separate fallback from DEFAUTL_DEVICE_SHARE_DETAIL above: it points at a
         * device-selection page with a chargeType query rather than at the share list.
         */
        const val DEFAULT_DEVICE_SHARE: String = ("https://app.vendor.example/webFront/domesticBase/selectDevice?chargeType=deviceShareStrategy")

        //设备共享策略
        const val DEVICE_SHARE_STRATEGY_BUY = "devShareStrategy"
        const val MINE_DEVICE_SHARE_STRATEGY = "devShareStrategyUser"
        const val BLE_DEVICE_HELP = "bleDeviceHelp"
        const val DEFAULT_BLE_DEVICE_HELP: String = ("https://app.vendor.example/webFront/agreement/help.html?type=bluetooth")

        //设备共享策略
        const val DEFAULT_BLE_DEV_SHARE_STRATEGY =
            "https://app.vendor.example/webFront/deviceShare/index.html#/bluetooth"
        const val BLE_DEV_SHARE_STRATEGY = "bleDevShareStrategy"

        //设备共享好友列表
        const val DEFAULT_BLE_DEV_SHARE_FREND_LIST =
            "https://app.vendor.example/webFront/deviceShare/index.html#/bluetooth/detail?type=beShared"
        const val BLE_DEV_SHARE_FREND_LIST = "bleDeviceShareFriendList"

        //扫码分享二维码
        const val SCAN_SHARE_QR_CODE = "scanShareQRCode"

        //隐私协议
        const val PRIVACY_PROTOCOL = "privacyPolicy"
        /**
         * Uses the same identifier as PRIVACY_PROTOCOL with a 4updateTime suffix.
         * KEY_OF_WEATHER_AREA_FILE_UPDATE_TIME follows the same naming.
         */
        const val KEY_OF_PRIVACY_PROTOCOL_UPDATE_TIME = "privacyPolicy4updateTime"
        const val DEFAULT_LECHANGE_PRIVACY_PROTOCOL =
            "https://app.vendor.example/webFront/agreement/privacyPad.html"
        /**
         * This is a private var rather than a const. As a result, setLechangePrivatePolicyProtocol
         * can replace its value at runtime, and the new value lasts for the life of the process.
         */
        private var DEFAULT_LECHANGE_PRIVATE_POLICY_PROTOCOL =
            "https://app.vendor.example/webFront/agreement/privacyPad.html"

        //注册协议
        const val USER_REGISTER_PROTOCOL = "userRegisterProtocol"
        const val DEFAULT_USER_REGISTER_PROTOCOL =
            "https://app.vendor.example/webFront/agreement/register.html"

        //隐私相关
        private var DEFAULT_LECHANGE_PRIVACYS_PROTOCOL =
            "https://app.vendor.example/webFront/agreement/privacyRelatedPad.html"
        private var DEFAULT_LECHANGE_SERVICE_POLICY_PROTOCOL =
            "https://app.vendor.example/webFront/agreement/registerPad.html"
        const val CLOUD_SPACE_DETAIL = "cloudSpaceDetail"

        //超值秒杀直播
        const val LIVE_CLOUD_DETAIL = "squareVideo"

        /**
         * There are two license fallbacks on different hosts; the name suffix tells them apart.
         */
        const val DEFAULT_LICENSE_URL_LECHENG =
            "https://mall.vendor.example/web/activity/171"

        const val DEFAULT_LICENSE_URL_IMOU =
            "https://static.vendor.example/webFront/Base_vendorbaseapp/cloudStorage/open_source_license.html"

        //云空间协服务议
        const val SERVER_PROTOCOL = "serverProtocol"
        /**
         * It starts at the built-in URL. Reads go through getImouRegisterProtocol and writes
         * through setImouRegisterProtocol.
         */
        private var DEFAULT_IMOU_REGISTER_PROTOCOL: String =
            "https://static.vendor.example/webFront/Base_vendorbaseapp/cloudStorage/register_privacy_vendor_enUS.html"

        //云空间隐私协议
        private var DEFAULT_IMOU_PRIVACY_PROTOCOL: String =
            "https://static.vendor.example/webFront/Base_vendorbaseapp/cloudStorage/privacy_policy_new.html"

        //天气区域文件
        const val WEATHER_AREA_FILE = "weatherAreaFile"
        const val KEY_OF_WEATHER_AREA_FILE_UPDATE_TIME = "weatherAreaFile4updateTime"

        //商城
        const val SHOP = "shop"
        const val MINE_SHOP = "myShop"
        const val MINE_CALL_CENTER = "callCenter"
        const val MINE_LCNAS = "lcnas"

        //折扣券
        const val DISCOUNT_STRATEGY = "discountStraregy"
        /**
         * Keeps the DISCOUNT_STRATEGY spelling "Straregy" in its value. Any lookup has to match
         * these exact strings.
         */
        const val DISCOUNT_STRATEGY_UPDATE_TIME = "discountStraregyUpdateTime"
        const val DEFAULT_DISCOUNT = "https://mall.vendor.example/wap/node/coupon"

        const val DEFAULT_NOTIFY_CONFIG: String =
            ("https://app.vendor.example/webFront/agreement/notifyAgreement.html")
        const val MIRROR_CAST_HELP = "oneKeyProjection"
        const val DEFAULT_MIRROR_CAST: String =
            ("https://app.vendor.example/webFront/agreement/help.html?type=oneKeyProjection")

        const val NOTIFY_CONFIG = "msgNotifyConfig"

        //人脸录服务
        const val DEFAUTL_HUMAN_RECORD_SERVICE: String =
            "https://app.vendor.example/webFront/humanAlarm/index.html#/myHumanAlarm"
        const val MINE_HUMAN_RECORD = "humanAlarmStrategy"

        const val DEFAUTL_PHONE_ALARM: String =
            "https://app.vendor.example/webFront/domesticBase/index?chargeType=phoneAlarmStrategy"
        const val PHONE_ALARM = "phonealarm"

        //陌生人录服务
        const val MINE_STRANGER_RECORD = "strangerAlarmStrategyUser"
        const val DEFAULT_STRANGER_MINE = "https://app.vendor.example/webFront/strangerAlarm/index.html#/myAlarm"

        //显示主题页面
        const val DEFAUTL_DISCOVER_HOME = "https://app.vendor.example/webFront/Discover/index.html#/discover"
        const val DISCOVER_HOME = "sightPage"
        const val POINTS_SYSTEM = "pointsSystem"

        //用户共享
        const val DEFAUTL_USER_NEW_FRIEND_LIST =
            "https://app.vendor.example/webFront/myFriends/index.html#/newFriends"
        const val NEW_FRIEND_LIST = "newFriendList"

        //用户共享
        const val DEFAUTL_USER_MY_FRIEND_DETAIL =
            "https://app.vendor.example/webFront/myFriends/index.html#/"
        const val MY_FRIEND_DETAIL = "friendList"

        const val LCNEWS = "lcnews"
        const val LCCLOUDSTORAGE = "lccloudstorage"
        const val LCDEVICESHARE = "lcdeviceshare"

        //同步组
        const val DEFAULT_SYNCH_GROUP = "https://app.vendor.example/webFront/agreement/help.html?type=synchronization"
        const val SYNCH_GROUP = "synchGroup"

        //时光相册
        const val TIME_PHOTO = "timeAlbum"
        const val MINE_TIME_ALBUM = "timeAlbumUser"

        const val DEVICE_FEEDBACK = "deviceSuggest"
        const val DEFAULT_DEVICE_FEEDBACK: String =
            ("https://app.vendor.example/webFront/serverCenter/index.html#/deviceSuggest?")

        //解绑
        const val UNBIND_DEVICE = "unbindDetail"
        const val DEFAULT_UNBIND_DEVICE =
            "https://app.vendor.example/webFront/serverCenter/index.html#/deviceUnbundling/statusDetail"

        //申请解绑
        const val DEFAULT_UNBIND_APPLY =
            "https://app.vendor.example/webFront/unbindDevice/index.html#/"
        const val DEFAULT_APPLY_UNBIND =
            "https://app.vendor.example/webFront/serverCenter/index.html#/deviceUnbundling/application"
        const val UNBIND_APPLY = "deviceUnbundingApplication"

        //设备超时提示
        const val DEFAULT_DEVICE_OFFLINE_TIPS: String =
            ("https://app.vendor.example/webFront/agreement/help.html?type=deviceOffline")
        const val DEVICE_OFFLINE_TIPS = "deviceOfflineTips"

        //设备转移
        const val DEFAUTL_DEVICE_TRANSFER =
            "https://app.vendor.example/webFront/transferDevice/index.html#/"
        const val DEVICE_TRANSFER = "deviceTransferFriendList"

        const val DEFAULT_AGREEMENT_CENTER: String =
            ("https://app.vendor.example/webFront/serverCenter/index.html#/agreementCenter")
        const val AGREEMENT_CENTER = "agreementCenter"

        //注销件
        const val USER_CANCELLATION = "userCancellation"

        //积分免费领
        const val DEVICE_FREE_GIFT = "freeStrategyReceive"

        /**
         * Returns the built-in privacy URL until setImouPrivacyProtocol has been called. After
         * that it returns the last stored string.
         */
        fun getImouPrivacyProtocol(): String {
            return DEFAULT_IMOU_PRIVACY_PROTOCOL
        }

        /**
         * Overwrites the shared value for every later caller in the process. It stores the string
         * as given, without checking it.
         */
        fun setImouPrivacyProtocol(url: String) {
            DEFAULT_IMOU_PRIVACY_PROTOCOL = url
        }

        /**
         * Returns the built-in register URL until setImouRegisterProtocol has been called. After
         * that it returns the last stored string.
         */
        fun getImouRegisterProtocol(): String {
            return DEFAULT_IMOU_REGISTER_PROTOCOL
        }

        /**
         * Overwrites the shared value for every later caller in the process. It stores the string
         * as given, without checking it.
         */
        fun setImouRegisterProtocol(url: String) {
            DEFAULT_IMOU_REGISTER_PROTOCOL = url
        }

        /**
         * Each setter in this group replaces one private var for the rest of the process. A later
         * call overwrites an earlier one.
         */
        fun setLechangePrivacysProtocol(url: String) {
            DEFAULT_LECHANGE_PRIVACYS_PROTOCOL = url
        }

        fun setLechangePrivatePolicyProtocol(url: String) {
            DEFAULT_LECHANGE_PRIVATE_POLICY_PROTOCOL = url
        }

        fun setLechangeServicePolicyProtocol(url: String) {
            DEFAULT_LECHANGE_SERVICE_POLICY_PROTOCOL = url
        }

        /**
         * Returns true only when the whole string consists of the characters 0 through 9. The
         * empty-string check rejects both null and "" before the pattern runs; without it,
         * "[0-9]*" would match "". Because matches() must cover the entire input, "0123" returns
         * true, while " 12", "1.5", "+3" and digits from other scripts return false. The pattern
         * is compiled again on every call.
         */
        fun isDigitsOnly(str: String?): Boolean {
            if (TextUtils.isEmpty(str)) {
                return false;
            }
            val p = Pattern.compile("[0-9]*");
            val matcher = p.matcher(str)
            return matcher.matches()
        }
    }
}
