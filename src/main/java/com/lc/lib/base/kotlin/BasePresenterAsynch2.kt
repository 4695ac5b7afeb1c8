/*
 * Follows the same flow as basePresenterAsynch1 but for a LegacyApiCallback, without logging or an
 * error dialog, and always passes null as the second onFailure argument.
 */
package com.lc.lib.base.kotlin

import app.fileutil.AppState
import app.fileutil.ErrorCodes
import com.lc.stl.exception.BusinessException
import app.kit.api.callback.LegacyApiCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun basePresenterAsynch2(func: Func, callback : LegacyApiCallback?) {
    try {
        val response = withContext(Dispatchers.IO) {
            func()
        }
        callback?.onSuccess(response)
    } catch (e: BusinessException) {
        if (ErrorCodes.isMappedCode(e.errorCode)) {
            AppState.handleErrorCode(e.errorCode)
        } else {
            callback?.onFailure(e, null)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        callback?.onFailure(e, null)
    }

}
