/*
 * Runs func on the IO dispatcher and reports the outcome to an optional ApiCallback after resuming
 * on the caller's context. Mapped business error codes go to AppState instead of the callback, and
 * other business errors may first open an error dialog.
 */
package com.lc.lib.base.kotlin

import android.text.TextUtils
import app.base.presenter.ApiCallback
import app.fileutil.AppState
import app.fileutil.ErrorCodes
import app.fileutil.Logger
import app.ui.util.ActivityStack
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.stl.exception.BusinessException
import java.net.URLEncoder
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun basePresenterAsynch1(func: Func, callback : ApiCallback?) {
    try {
        // withContext suspends until func returns, so onSuccess below runs back on the caller's
        // dispatcher.
        val response = withContext(Dispatchers.IO) {
            Logger.log("test_asynch", "start _thread_time_start")
            Logger.log("test_asynch", "start _thread_time_end")
            func()
        }
        Logger.log("test_asynch", "start _thread_time_success")

        callback?.onSuccess(response)
    } catch (e: BusinessException) {
        // For a mapped code, neither onSuccess nor onFailure is called.
        if (ErrorCodes.isMappedCode(e.errorCode)) {
            AppState.handleErrorCode(e.errorCode)
        } else {
            Logger.log("test_asynch", "start _thread_error_1")
            if (!TextUtils.isEmpty(e.errorReminder)) {
                // The reminder is URL-encoded so characters like & or = stay inside the query
                // value; an empty reminder skips the dialog but still reaches onFailure.
                ActionHelper.doAction(
                    ActivityStack.getTopActivity(),
                    "lc://common/alertErrorDialog?errorReminder=" + URLEncoder.encode(e.errorReminder)
                )
            }
            callback?.onFailure(e)
        }
    }catch (e : CancellationException){
        // cancelled: no callback is called
    }
    catch (e: Exception) {
        e.printStackTrace()
        Logger.log("test_asynch", "start _thread_error_2")
        callback?.onFailure(e)
    }

}
