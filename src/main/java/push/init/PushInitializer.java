/*
 * Startup task that wires up the push module. It initialises the account manager, registers the
 * Google and MQTT push channels with a JSON parser, maps device event names to transform objects,
 * and installs URL navigation hooks. doInit runs these steps in that order. Transforms are held by
 * the EventTransformRegistry singleton and navigation hooks by DispatchConfig, so later pushes and
 * dispatched URLs are resolved through what is set here.
 */
package push.init;

import android.app.Activity;
import android.app.Application;

import app.account.AccountManager;
import app.fileutil.Logger;
import push.manager.PushChannelManager;
import push.channel.impl.GoogleChannel;
import push.channel.impl.MqttChannel;
import app.main.push.parser.JsonMessageParser;
import app.event2.AlarmSoundTransform;
import app.event2.DefaultEventTransform;
import app.event2.DeviceEventForwarder;
import app.event2.DeviceStatusChangedTransform;
import app.event2.EmptyBooleanTransform;
import app.event2.EmptyEventTransform;
import app.event2.SdcardStatusTransform;
import app.event2.SosStopTransform;
import app.event2.StorageCapacityTransform;
import app.event2.SwitchStatusTransform;
import app.event2.UpgradeEventTransform;
import app.home.dispatch.DispatchConfig;
import app.home.dispatch.SchemeConfig;
import app.iot.api.EventTransformRegistry;
import app.init.task.AbstractInitTask;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lc.lib.dispatch.parser.IParamTransformLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送模块初始化器
 */
@com.lc.annotation.AppInit(module = "ImouPushModule")
public class PushInitializer extends AbstractInitTask {

    @Override
    public int[] getThreadIds() {
        return new int[]{4, 3};
    }

    /**
     * The chain adds both channels and sets the parser before init(application) runs, so the
     * manager has both when it initialises.
     */
    @Override
    public boolean doInit(Application application) {
        Logger.info("PushInit", "doInit");
        
        // 初始化账号管理器
        AccountManager.getInstance().init(application);
        
        // 配置推送通道及消息解析器
        PushChannelManager.getInstance()
                .addChannel(new GoogleChannel())
                .addChannel(new MqttChannel())
                .setParser(new JsonMessageParser()) // JSON 消息解析器
                .init(application);
        
        // 注册设备事件转换器
        registerDeviceStatusHandlers();
        
        // 注册导航处理器
        registerNavigationHandlers();

        // Returns true whenever the steps above finish without throwing.
        return true;
    }
    
    /**
     * 注册设备事件转换器
     */
    public final void registerDeviceStatusHandlers() {
        // 警灯事件转换
        EventTransformRegistry.getInstance().register(
            "searchLight", 
            new AlarmSoundTransform()
        );
        
        // 白光灯事件转换
        EventTransformRegistry.getInstance().register(
            "whiteLight", 
            new AlarmSoundTransform()
        );
        
        // 警笛事件转换
        EventTransformRegistry.getInstance().register(
            "siren", 
            new AlarmSoundTransform()
        );
        
        // 隐私遮蔽（闭口相机）事件转换
        EventTransformRegistry.getInstance().register(
            "closeCamera", 
            new SwitchStatusTransform()
        );
        
        // 门磁事件转换
        EventTransformRegistry.getInstance().register(
            "door_contact_status", 
            new EmptyBooleanTransform()
        );
        
        // 门锁状态事件转换
        EventTransformRegistry.getInstance().register(
            "doorLockStatus", 
            DefaultEventTransform.getInstance()
        );
        
        // 低功耗相关
        EventTransformRegistry.getInstance().register(
            "e_powerSavedIn", 
            new EmptyEventTransform()
        );
        // The power-saving entry event is registered again under a key that differs only by a
        // capital N, with its own EmptyEventTransform.
        EventTransformRegistry.getInstance().register(
            "e_powerSavedIN", 
            new EmptyEventTransform()
        );
        // Transforms taken from getInstance in this method are shared across several keys. Those
        // made with new are one per key, except the DeviceEventForwarder, which registerAll binds
        // to battery, batteryAdapter and adapter together. The two power mode switch events go to
        // the same UpgradeEventTransform as the upgrade events.
        EventTransformRegistry.getInstance().register(
            "e_powerSavedOut", 
            new EmptyEventTransform()
        );
        
        // 休眠事件
        EventTransformRegistry.getInstance().register(
            "sleep", 
            new DeviceStatusChangedTransform()
        );
        
        // 停止 SOS 报警事件
        EventTransformRegistry.getInstance().register(
            "e_sosStopAlarm", 
            new SosStopTransform()
        );
        
        // 存储容量信息事件
        EventTransformRegistry.getInstance().register(
            "storageCapacity", 
            new StorageCapacityTransform()
        );
        
        // 电池事件
        EventTransformRegistry.getInstance().registerAll(
            new DeviceEventForwarder(),
            "battery",
            "batteryAdapter",
            "adapter"
        );
        
        // 升级失败事件
        EventTransformRegistry.getInstance().register(
            "e_accessUpgradeFail", 
            UpgradeEventTransform.getInstance()
        );
        
        // 升级成功事件
        EventTransformRegistry.getInstance().register(
            "e_accessUpgradeSuccess", 
            UpgradeEventTransform.getInstance()
        );
        
        // AP 升级成功事件
        EventTransformRegistry.getInstance().register(
            "e_apUpgradeSuccess", 
            UpgradeEventTransform.getInstance()
        );
        
        // AP 升级失败事件
        EventTransformRegistry.getInstance().register(
            "e_apUpgradeFail", 
            UpgradeEventTransform.getInstance()
        );
        
        // 通用升级失败事件
        EventTransformRegistry.getInstance().register(
            "e_upgradeFail", 
            UpgradeEventTransform.getInstance()
        );
        
        // 通用升级成功事件
        EventTransformRegistry.getInstance().register(
            "e_upgradeSuccess", 
            UpgradeEventTransform.getInstance()
        );
        
        // SD 卡异常事件
        EventTransformRegistry.getInstance().register(
            "e_storageAbnormal", 
            SdcardStatusTransform.getInstance()
        );
        
        // SD 卡存储为空事件
        EventTransformRegistry.getInstance().register(
            "e_storageEmpty", 
            SdcardStatusTransform.getInstance()
        );
        
        // SD 卡恢复失败事件
        EventTransformRegistry.getInstance().register(
            "e_storageRecoverFail", 
            SdcardStatusTransform.getInstance()
        );
        
        // SD 卡恢复成功事件
        EventTransformRegistry.getInstance().register(
            "e_storageRecoverOk", 
            SdcardStatusTransform.getInstance()
        );
        
        // 撤防事件
        EventTransformRegistry.getInstance().register(
            "e_Disarm", 
            DefaultEventTransform.getInstance()
        );
        
        // 布防离家事件
        EventTransformRegistry.getInstance().register(
            "e_Away", 
            DefaultEventTransform.getInstance()
        );
        
        // 布防在家事件
        EventTransformRegistry.getInstance().register(
            "e_Home", 
            DefaultEventTransform.getInstance()
        );
        
        // 设备分享信息更新事件
        EventTransformRegistry.getInstance().register(
            "modifyShareDeviceFunctions", 
            DefaultEventTransform.getInstance()
        );
        
        // 电源模式切换事件
        EventTransformRegistry.getInstance().register(
            "e_powerModeSwitch", 
            UpgradeEventTransform.getInstance()
        );
        
        // 电源模式切换通知事件
        EventTransformRegistry.getInstance().register(
            "e_powerModeSwitchNotify", 
            UpgradeEventTransform.getInstance()
        );
    }
    
    /**
     * 注册导航处理器
     */
    public final void registerNavigationHandlers() {
        // 设置Activity导航器（使用ARouter）
        DispatchConfig.getInstance().setNavigator(new DispatchConfig.ActivityNavigator() {
            // Every URL, whatever its scheme, opens the shared web page: it is passed as the "url"
            // extra and started from the given activity.
            @Override
            public void navigate(Activity activity, String url) {
                // 使用ARouter导航到公共WebView页面
                ARouter.getInstance().build("/ReactNativeModule/activity/CommonWebActivity")
                    .withString("url", url)
                    .navigation(activity);
            }
        });
        
        // 设置Scheme提供者
        DispatchConfig.getInstance().setSchemeProvider(new DispatchConfig.UrlSchemeProvider() {
            @Override
            public String getSchemes() {
                // The scheme list comes from SchemeConfig, called with this provider as its
                // argument.
                return SchemeConfig.getSchemes(this);
            }
            
            @Override
            public String getFallbackScheme() {
                // A constant; unlike getSchemes it does not depend on SchemeConfig.
                return "demoapp://";
            }
        });
        
        // 设置URL参数转换Map加载器
        DispatchConfig.getInstance().setParamTransformLoader(new IParamTransformLoader() {
            // Builds a fresh HashMap on each call, so a caller that changes the returned map does
            // not affect later lookups.
            @Override
            public Map<String, String> getTransformMap() {
                Map<String, String> map = new HashMap<>();
                // 处理短参数别名
                map.put("mn", "moduleName");      // mn -> moduleName
                map.put("mk", "moduleKey");           // mk -> moduleKey
                map.put("ext", "extendParam"); // ext -> extendParam
                return map;
            }
        });
    }
}
