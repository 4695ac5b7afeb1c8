package app.home.presenter;

import app.base.LifecycleCallback;

import com.tellaza.pad.home.entity.DHGroup;
import com.lc.lib.cache.HomeDeviceCacheManager;
import com.lc.lib.entity.HomeChannelInfo;

import java.util.List;

/**
 * @brief  HomeDevice接口
 */
public interface HomeDeviceContract extends LifecycleCallback {

    // 重新加载分组数据
    void loadGroups();

    // 获取当前分组的通道数据
    List<HomeChannelInfo> getChannels();

    // 设置当前展示的分组id
    void setGroupId(long groupId);

    // 免打扰开关开否
    void toggleDisturb();

    // 免打扰点击事件
    void onDisturbClicked();

    // 重新加载免打扰状态
    void loadDisturbState();

    // 获取缓存更新时间
    long getCacheUpdateTime();

    // 添加分组下的所有通道
    void addGroupChannels(DHGroup group);

    // 获取设备列表的排序点击状态
    HomeDeviceCacheManager.ListSortState getSortState();

    // 确认免打扰提示内容
    void confirmDisturbDialog(boolean cancel);
}
