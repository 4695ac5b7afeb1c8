package app.home.presenter;

import app.base.BaseView;

import com.tellaza.pad.home.entity.DHGroup;

import java.util.List;

/**
 * @brief  HomeDeviceView接口
 */
public interface HomeDeviceView extends BaseView {
    /**
     * 显示分组信息
     */
    void showGroups(List<DHGroup> groups);

    /**
     * 显示加载失败
     */
    void showLoadError();

    /**
     * 加载或取消显示UI变化
     *
     * @param loading false表示取消显示
     */
    void setLoading(boolean loading);

    /**
     * 免打扰开关初始状态
     */
    void setDisturbState(boolean off);

    /**
     * 显示免打扰对话框
     */
    void showDisturbDialog();

}
