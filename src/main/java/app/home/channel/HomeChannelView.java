package app.home.channel;

import app.base.BaseView;

import com.lc.lib.entity.HomeChannelInfo;

import java.util.List;

/**
 * @Description 注册通道列表
 */
public interface HomeChannelView extends BaseView {
    /**
     * 显示数据
     *
     * @param data data
     */
    void showChannels(List<HomeChannelInfo> data);

    /**
     * 更新刷新状态
     */
    void setRefreshing(boolean refreshing);
}
