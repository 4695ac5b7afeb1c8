/*
 * Starts the subclass's run on the background executor from the constructor itself; a
 * BusinessException it throws is logged with its code and description, and other exceptions pass
 * through.
 */
package app.message.handler;

import app.concurrent.BackgroundExecutor;
import app.fileutil.Logger;

import com.lc.stl.exception.BusinessException;

/**
 * Work that starts on a background thread as soon as it is made.
 */
public abstract class BackgroundTask {

    public final Object tag;

    public BackgroundTask(Object tag) {
        this.tag = tag;
        // The task is submitted before any subclass constructor has finished, so run may see the
        // subclass's fields still unset.
        BackgroundExecutor.submitTask(new Runnable() {
            @Override
            public void run() {
                try {
                    BackgroundTask.this.run();
                } catch (BusinessException e) {
                    Logger.error("BackgroundTask", "failed: " + e.errorCode + " " + e.errorDescription);
                }
            }
        });
    }

    public abstract void run() throws BusinessException;
}
