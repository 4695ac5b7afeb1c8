package app.home.presenter.contract;

import app.base.BaseView;

/**
 * @brief  设备列表View接口
 */
public interface DeviceListView extends BaseView {
}
