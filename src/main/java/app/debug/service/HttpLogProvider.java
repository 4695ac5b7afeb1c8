/*
 * ARouter provider that hands out the log listener and the result callback used for HTTP logging.
 */
package app.debug.service;

import app.debug.callback.ResultCallback;
import app.debug.listener.LogListener;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface HttpLogProvider extends IProvider {
    LogListener getLogListener();
    ResultCallback getResultCallback();
}
