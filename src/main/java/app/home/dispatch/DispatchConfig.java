/*
 * Lazily created singleton holding the pluggable parts of URL dispatch: the navigator that opens a
 * URL from an activity, the loader of ParamTransformer's string map, and the provider of accepted
 * URL schemes. Defaults are set at construction, and the setters swap them. Setting a loader also
 * starts a background reload of the transform map. Setting a provider splits its pipe-separated
 * string into the schemes list. The schemes list stays empty until setSchemeProvider is called,
 * even though a default provider is set.
 */
package app.home.dispatch;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lc.lib.dispatch.parser.IParamTransformLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DispatchConfig {

    /**
     * 导航执行器
     */
    public ActivityNavigator navigator = ActivityNavigator.DEFAULT;

    public IParamTransformLoader paramTransformLoader = IParamTransformLoader.DEFAULT_PARAM_TRANSFORM_LOADER;
    /**
     * 配置url schemes
     */
    public UrlSchemeProvider schemeProvider = UrlSchemeProvider.DEFAULT;

    public List<String> schemes = new ArrayList<>();

    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    public static volatile DispatchConfig instance;

    public static DispatchConfig getInstance() {
        if (instance == null) {
            synchronized (DispatchConfig.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new DispatchConfig();
                }
            }
        }
        return instance;
    }

    public ActivityNavigator getNavigator() {
        return navigator;
    }

    public List<String> getSchemes() {
        return schemes;
    }

    public IParamTransformLoader getParamTransformLoader() {
        return paramTransformLoader;
    }

    public UrlSchemeProvider getSchemeProvider() {
        return schemeProvider;
    }

    public void setNavigator(ActivityNavigator navigator) {
        this.navigator = navigator;
    }

    public void setParamTransformLoader(IParamTransformLoader paramTransformLoader) {
        this.paramTransformLoader = paramTransformLoader;
        // The reload runs on its own thread, so the transform map may still hold the old entries
        // right after this returns.
        ParamTransformer.loadTransformMap();
    }

    public void setSchemeProvider(UrlSchemeProvider schemeProvider) {
        this.schemeProvider = schemeProvider;
        if (schemeProvider != null) {
            this.schemes = Arrays.asList(schemeProvider.getSchemes().split("\\|"));
        }
    }

    public interface UrlSchemeProvider {
        UrlSchemeProvider DEFAULT = new UrlSchemeProvider() {
            @Override
            public String getSchemes() {
                // Delegates to SchemeConfig, which returns a fixed pipe-separated string.
                return SchemeConfig.getSchemes(this);
            }

            @Override
            public String getFallbackScheme() {
                return "lchg://";
            }
        };

        String getSchemes();

        String getFallbackScheme();
    }

    public interface ActivityNavigator {
        ActivityNavigator DEFAULT = new ActivityNavigator() {
            @Override
            public void navigate(Activity activity, String url) {
                // Opens the URL through an ARouter route to a web activity, passing it as the
                // "url" string extra.
                ARouter.getInstance().build("/LCBridgeModule/activity/CommonWebActivity").withString("url", url).navigation(activity);
            }
        };

        void navigate(Activity activity, String url);
    }
}
