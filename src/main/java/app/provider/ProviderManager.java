/*
 * Each call looks the provider up by its interface through ARouter, with no caching here. ARouter
 * resolves the interface to the implementation registered for it.
 */
package app.provider;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Finds the app-wide providers that the modules register with ARouter.
 */
public final class ProviderManager {

    private ProviderManager() {
    }

    public static AppProvider getAppProvider() {
        return ARouter.getInstance().navigation(AppProvider.class);
    }

    public static MessageProvider getMessageProvider() {
        return ARouter.getInstance().navigation(MessageProvider.class);
    }

    public static PushConfigProvider getPushConfigProvider() {
        return ARouter.getInstance().navigation(PushConfigProvider.class);
    }
}
