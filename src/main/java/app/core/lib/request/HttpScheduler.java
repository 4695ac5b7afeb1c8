package app.core.lib.request;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The provider that turns requests into calls (registered with ARouter).
 */
public abstract class HttpScheduler implements IProvider {

    public abstract HttpScheduler getHttpScheduler();

    public abstract HttpCall newCall(ApiRequest request);
}
