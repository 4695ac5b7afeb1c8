/*
 * Holds one web page entry (a type key, its URL and an update time kept as a string) and collects
 * the type keys with their default URLs in the companion object. getUpdateTimeInterValue turns the
 * stored time into a Long and relies on the companion's isDigitsOnly check, so a time that is not
 * all digits yields 0 and is never parsed. The constants pair a type key with a DEFAULT_ or
 * DEFAUTL_ URL by naming only. Some keys have no default, and the ones ending in UpdateTime or
 * 4updateTime name update-time entries rather than pages.
 */
package com.tellaza.login.component.data

import android.text.TextUtils
import com.lc.btl.lf.bean.DataInfo
import java.util.regex.Pattern

/** Web Url for H5
 *
 * H5链接内部属性保持与服务器存储的URL资源相对一致
 */

class WebUrlInfo: DataInfo {
    /**网页类型 */
    var type:String
    /**URL对应的链接 */
    var weburl:String
    /**URL对应的更新时间 */
    var updateTime:String

    /**
     * All three values are required and non-null, so an entry cannot be built without a type, URL
     * and update time, though any of them may be an empty string.
     */
    constructor(type:String,weburl:String,updateTime:String){
       this.type = type
       this.weburl = weburl
       this.updateTime = updateTime
    }

    /**
     * Returns the update time as a number, falling back to 0 when the stored text is empty or
     * contains anything but ASCII digits, so a missing time compares as older than any real time.
     */
    fun getUpdateTimeInterValue():Long{
        // Starts at 0 so every rejected input returns this value rather than throwing.
        var updataTime:Long = 0
        // The isEmpty test repeats the one inside isDigitsOnly and changes nothing; the parse
        // below runs only for strings made wholly of 0-9.
        if (!TextUtils.isEmpty(updateTime)&&isDigitsOnly(updateTime)) {
            // For example, "1600000000" gives 1600000000L. A digit string longer than Long can
            // hold still passes the check, and Long.valueOf then throws NumberFormatException.
            updataTime = java.lang.Long.valueOf(updateTime)
        }
        return updataTime
    }

    /**
     * Shared keys and default URLs, plus the digit check used by getUpdateTimeInterValue.
     */
    companion object{
        /*==============服务器支持获取URl时支持的type值与DefaultUrl 默认值==============*/
        const val ENCRYPT_STRATEGY_DETAIL = "encryptStrategyDetail"
        /**
         * The split literal is joined into one compile-time constant, so the break in the host
         * name has no effect at runtime. The same holds for every other split default below.
         */
        const val DEFAULT_ENCRYPT_STRATEGY_DETAIL = "https://app" +
                ".vendor.example/webFront/videoEncrypt/index.html#/videoEncrypt "
        //存储服务购买
        const val STORAGE_STRATEGY_BUY = "storageStrategyBuy"
        const val DEFAUTL_STORAGE_STRATEGY_BUY = "https://app" +
                ".vendor.example/lcview#/findIndex"

        //存储服务购买>>存储服务详情
        const val STORAGE_STRATEGY_DETAIL = "storageStrategyDetail"
        const val DEFAULT_STORAGE_STRATEGY_DETAIL = "https://app" +
                ".vendor.example/webFront/domesticBase/selectDevice?chargeType=storageStrategy"

        //存储服务购买>>存储服务详情-网络卡服务详情
        const val NETWORKCARD_STRATEGY_DETAIL = "networkCardStrategy"
        const val DEFAULT_Network_Card_STRATEGY_DETAIL = "https://app.vendor.example/webFront/domesticBase/serviceDetail?chargeType=networkCardStrategy"

        //存储服务购买>>优惠券
        const val DISCOUNT_STRATEGY = "discountStraregy"
        const val DEFAULT_DISCOUNT = "https://mall.vendor.example/wap/node/coupon"
        //优惠券更新时间
        const val DISCOUNT_STRATEGY_UPDATE_TIME = "discountStraregyUpdateTime"


        //免费存储服务详情
        const val FREE_STORAGE_STRATEGY_DETAIL = "freeStorageStrategyDetail"
        const val DEFAULT_FREE_STORAGE_STRATEGY_DETAIL = "https://app.vendor" +
                ".example/webFront/cloudStorage/index.html#/freeStrategy"

        //免费存储服务领取
        const val DEVICE_FREE_GIFT = "freeStrategyReceive"

        //存储服务我的订单
        const val USER_STORAGE_STRATEGY = "userStorageStrategy"
        const val DEFAUTL_USER_STORAGE_STRATEGY = "https://app.vendor" +
                ".example/webFront/cloudStorage/index.html#/mycloud"

        //定时相册
        const val TIME_PHOTO = "timeAlbum"
        const val MINE_TIME_ALBUM = "timeAlbumUser"

        //设备分享服务购买
        const val DEVICE_SHARE_STRATEGY_BUY = "devShareStrategy"
        const val DEFAULT_DEVICE_SHARE = "https://app.vendor" +
                ".example/webFront/domesticBase/selectDevice?chargeType=deviceShareStrategy"

        //与我共享的设备
        const val DEVICE_SHARE_DETAIL = "deviceShareFriendList"
        /**
         * Like TIME_PHOTO, MINE_TIME_ALBUM and SCAN_SHARE_QR_CODE, this key has no paired default
         * URL here.
         */
        const val LCDEVICESHARE = "lcdeviceshare"
        const val DEFAUTL_DEVICE_SHARE_DETAIL = "https://app.vendor.example/webFront/deviceShare/index.html#/shareFromOthers"

        const val SCAN_SHARE_QR_CODE = "scanShareQRCode"

        //订阅消息 手机事件推送提醒
        const val PHONE_ALARM = "phonealarm"
        const val DEFAUTL_PHONE_ALARM = "https://app.vendor" +
                ".example/webFront/domesticBase/index?chargeType=phoneAlarmStrategy"

        //我的好友>新的好友
        const val NEW_FRIEND_LIST = "newFriendList"
        const val DEFAUTL_USER_NEW_FRIEND_LIST = "https://app.vendor.example/webFront/myFriends/index.html#/newFriends"

        //我的好友>我的好友
        const val MY_FRIEND_DETAIL = "friendList"
        const val DEFAUTL_USER_MY_FRIEND_DETAIL = "https://app.vendor" +
                ".example/webFront/myFriends/index.html#/"

        const val DEVICE_OFFLINE_TIPS = "deviceOfflineTips"
        const val DEFAULT_DEVICE_OFFLINE_TIPS="https://app.vendor.example/webFront/agreement/help.html?type=deviceOffline"
        const val DEVICE_FEEDBACK ="deviceSuggest"
        const val DEFAULT_DEVICE_FEEDBACK="https://app.vendor.example/webFront/serverCenter/index.html#/deviceSuggest?"

        const val MINE_DEVICE_SHARE_STRATEGY = "devShareStrategyUser"

        /*访客记录*/
        const val MINE_STRANGER_RECORD = "strangerAlarmStrategyUser"
        const val DEFAULT_STRANGER_MINE ="https://app.vendor" +
                ".example/webFront/strangerAlarm/index.html#/myAlarm"

        //消息通知配置协议
        const val NOTIFY_CONFIG = "msgNotifyConfig"
        /**
         * Paired by name with NOTIFY_CONFIG above.
         */
        const val DEFAULT_NOTIFY_CONFIG = "https://app.vendor.example /webFront/agreement/notifyAgreement.html"

        const val CLOUD_SPACE_DETAIL = "cloudSpaceDetail"
        const val MINE_HUMAN_RECORD = "humanAlarmStrategy"
        const val DEFAUTL_HUMAN_RECORD_SERVICE = "https://app.vendor" +
                ".example/webFront/humanAlarm/index.html#/myHumanAlarm"

        const val MINE_CALL_CENTER = "callCenter"

        //我的界面 商城入口
        const val SHOP = "shop"
        const val MINE_SHOP = "myShop"

        const val POINTS_SYSTEM = "pointsSystem"
        const val LCCLOUDSTORAGE = "lccloudstorage"
        const val LCNEWS = "lcnews"
        const val MINE_LCNAS = "lcnas"

        const val PRIVACY_PROTOCOL = "privacyPolicy"
        /**
         * Built from the privacyPolicy key with a 4updateTime suffix, so the page URL and its
         * update time are stored under separate keys.
         */
        const val KEY_OF_PRIVACY_PROTOCOL_UPDATE_TIME = "privacyPolicy4updateTime"
        /**
         * Ends with a lan= query parameter whose value the constant leaves open.
         */
        const val DEFAULT_PRIVACY_PROTOCOL = "https://static.vendor" +
                ".example/webFront/Base_app/cloudStorage/privacyPolicyNew/privacy_policy_US.html?lan="

        /**
         * Stands alone with no type key of its own, unlike the server-keyed defaults above it.
         */
        const val DEFAULT_LECHANGE_PRIVATE_POLICY_PROTOCOL = "https://www.vendor-cn.example/webFront/agreement/privacy.html"

        /*==============App中已经加载入口的DefaultUrl 默认值==============*/
        //视频加密策略 加密域名
        const val ENCRYPT_STRATEGY_DOMAIN = "encryptStrategyDomain"
        /**
         * Holds a bare host name with no scheme or path, unlike the page URLs in this object.
         */
        const val ENCRYPT_STRATEGY_DEFAULT = "encrypt.vendor.example"

        const val WEATHER_AREA_FILE = "weatherAreaFile"
        /**
         * Follows the same 4updateTime suffix pattern as the privacy policy key, here for the
         * weather area file entry.
         */
        const val KEY_OF_WEATHER_AREA_FILE_UPDATE_TIME = "weatherAreaFile4updateTime"

        const val LIVE_CLOUD_DETAIL = "squareVideo"

        const val DEFAULT_LICENSE_URL = "https://mall.vendor.example/web/activity/171"


        const val SERVER_PROTOCOL = "serverProtocol"

        //发现界面
        const val DISCOVER_HOME = "sightPage"
        const val DEFAUTL_DISCOVER_HOME = "https://app.vendor.example/webFront/Discover/index.html#/discover"

        //用户注册协议
        const val USER_REGISTER_PROTOCOL = "userRegisterProtocol"
        const val DEFAULT_USER_REGISTER_PROTOCOL = "https://static.vendor" +
                ".example/webFront/Base_app/cloudStorage/registerPolicy/register_enUS.html"

        //服务协议
        const val DEFAULT_LECHANGE_SERVICE_POLICY_PROTOCOL = "https://www.vendor-cn.example/webFront/agreement/register.html"

        //协议中心
        const val AGREEMENT_CENTER = "agreementCenter"
        const val DEFAULT_AGREEMENT_CENTER = "https://app.vendor" +
                ".example/webFront/serverCenter/index.html#/agreementCenter"

        //设备解绑申请
        const val UNBIND_APPLY = "deviceUnbundingApplication"
        const val DEFAULT_APPLY_UNBIND = "https://app" +
                ".vendor.example/webFront/serverCenter/index.html#/deviceUnbundling/application"

        //设备解绑详情
        const val UNBIND_DEVICE = "unbindDetail"
        const val DEFAULT_UNBIND_DEVICE = "https://app" +
                ".vendor.example/webFront/serverCenter/index.html#/deviceUnbundling/statusDetail"

        /**
         * Shares a name stem with DEFAULT_APPLY_UNBIND but points to a different page and has no
         * type key here.
         */
        const val DEFAULT_UNBIND_APPLY = "https://app.vendor.example/webFront/unbindDevice/index.html#/"

        const val SYNCH_GROUP = "synchGroup"
        const val DEFAULT_SYNCH_GROUP = "https://app" +
                ".vendor.example/webFront/agreement/help.html?type=synchronization"

        //设备转移
        const val DEVICE_TRANSFER = "deviceTransferFriendList"
        const val DEFAUTL_DEVICE_TRANSFER = "https://app" +
                ".vendor.example/webFront/transferDevice/index.html#/"

        //第三方设备分享规则
        const val BLE_DEV_SHARE_STRATEGY = "bleDevShareStrategy"
        const val DEFAULT_BLE_DEV_SHARE_STRATEGY = "https://app.vendor.example/webFront/deviceShare/index.html#/bluetooth"
        //与我共享的第三方设备
        const val BLE_DEV_SHARE_FREND_LIST = "bleDeviceShareFriendList"
        const val DEFAULT_BLE_DEV_SHARE_FREND_LIST = "https://app.vendor" +
                ".example/webFront/deviceShare/index.html#/bluetooth/detail?type=beShared"

        //第三方设备帮助教程
        const val BLE_DEVICE_HELP = "bleDeviceHelp"
        const val DEFAULT_BLE_DEVICE_HELP = "https://app.vendor.example/webFront/agreement/help.html?type=bluetooth"

        const val ALARM_DETAIL = "alarmDetail"
        const val DEFAULT_ALARM_DETAIL = "www.baidu.com"

        //我的界面投屏帮助详情
        const val MIRROR_CAST_HELP = "oneKeyProjection"
        const val DEFAULT_MIRROR_CAST = "https://app" +
                ".vendor.example/webFront/agreement/help.html?type=oneKeyProjection"

        /**
         * These two keys, like several others in this object, have no default URL defined here.
         */
        const val USER_EXPORT = "accountDevExport"
        const val USER_CANCELLATION = "userCancellation"

        /**
         * Returns true only for a non-null, non-empty string made entirely of ASCII 0-9, so signs,
         * spaces, decimal points and other Unicode digits are all rejected.
         */
        fun isDigitsOnly(str: String?): Boolean {
            // This early return is what makes an empty string fail, because the pattern below
            // would accept it.
            if (TextUtils.isEmpty(str)) {
                return false
            }
            // The star quantifier also matches zero characters. Combined with the empty check
            // above, the string must hold at least one digit.
            val pattern = Pattern.compile("[0-9]*")
            val isNum = pattern.matcher(str)
            // matches() tests the whole string, not a prefix, so "12a" fails while "0042" passes.
            if (!isNum.matches()) {
                return false
            }
            return true
        }

    }
}
