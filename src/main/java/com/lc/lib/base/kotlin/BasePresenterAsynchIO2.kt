/*
 * Calls func on the caller's dispatcher and returns its result, or null after a BusinessException.
 */
package com.lc.lib.base.kotlin

import app.fileutil.AppState
import app.fileutil.ErrorCodes
import com.lc.stl.exception.BusinessException

suspend fun basePresenterAsynchIO2(func: Func) : Any? {
    var restul : Any? = null
    try {
        // Other exception types are not caught and propagate.
        restul = func()
    } catch (e: BusinessException) {
        e.printStackTrace()
        if (ErrorCodes.isMappedCode(e.errorCode)) {
            AppState.handleErrorCode(e.errorCode)
        }
    }

    return restul

}
