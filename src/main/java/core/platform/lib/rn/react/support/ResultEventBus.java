package core.platform.lib.rn.react.support;

import org.greenrobot.eventbus.EventBus;

import core.platform.lib.rn.react.bean.ResultEvent;

/**
 * Posts RN page results on the app's event bus.
 */
public final class ResultEventBus {

    private ResultEventBus() {
    }

    public static void post(ResultEvent event) {
        EventBus.getDefault().post(event);
    }
}
