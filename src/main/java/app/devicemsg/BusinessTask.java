package app.devicemsg;

import android.os.Handler;

import com.lc.stl.exception.BusinessException;

import app.concurrent.BackgroundExecutor;

/**
 * A cloud call run off the main thread as soon as it is built. A BusinessException goes to the
 * handler as message 2 with the error code in arg1.
 */
public abstract class BusinessTask {

    private final Handler handler;

    public BusinessTask(Handler handler) {
        this.handler = handler;
        BackgroundExecutor.submitTask(new Runnable() {
            @Override
            public void run() {
                try {
                    execute();
                } catch (BusinessException e) {
                    if (BusinessTask.this.handler != null) {
                        BusinessTask.this.handler.obtainMessage(2, e.errorCode, 0, e).sendToTarget();
                    }
                }
            }
        });
    }

    public abstract void execute() throws BusinessException;
}
