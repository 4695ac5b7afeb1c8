/*
 * Runs a subclass's blocking request() inside an RxJava subscription and reports failure back by
 * message. The handler is held weakly, so if it has been collected, the failure message is not
 * sent. This class sends no message when the request succeeds.
 */
package app.base;

import android.os.Handler;
import android.text.TextUtils;

import app.fileutil.Logger;
import app.ui.util.ActivityStack;

import com.lc.lib.dispatch.util.ActionHelper;
import com.lc.stl.exception.BusinessException;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

/**
 * 子类只需要实现abstract request()，请求在后台线程中执行，
 * 失败时通过持有的Handler发送消息，由Handler所在线程处理
 */
public abstract class HandlerObserver implements io.reactivex.ObservableOnSubscribe {

    public WeakReference<Handler> handlerRef;

    public HandlerObserver(Handler handler) {
        this.handlerRef = new WeakReference<>(handler);
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter emitter) {
        try {
            request();
        } catch (BusinessException e) {
            Handler handler = getHandler();
            if (handler != null) {
                // The failure message uses what = 2, arg1 = errorCode and arg2 = expandCode, with
                // the exception as obj.
                handler.obtainMessage(2, e.errorCode, e.expandCode, e).sendToTarget();
            }

            // A non-empty reminder is also shown through an action routed to the top activity of
            // app.ui.util.ActivityStack, with the text URL-encoded into the query.
            if (!TextUtils.isEmpty(e.errorReminder))
                ActionHelper.doAction(ActivityStack.getTopActivity(), "lc://common/alertErrorDialog?errorReminder=" + URLEncoder.encode(e.errorReminder));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("TelberenResponse Exception saas", e.getMessage());
            Handler handler = getHandler();
            if (handler != null) {
                // Any other exception is turned into the same what = 2 message, with arg1 and arg2
                // both 1 and a new BusinessException with code 1. Handlers therefore see one
                // failure shape.
                handler.obtainMessage(2, 1, 1, new BusinessException(1, "")).sendToTarget();
            }
        }
    }

    /**
     * 具体请求方法，在子线程中执行，请求不成功时抛出BusinessException
     *
     * @throws BusinessException
     */
    public abstract void request() throws BusinessException;

    public Handler getHandler() {return handlerRef.get(); }
}
