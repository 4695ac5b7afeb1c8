/*
 * Runs func on IO and gives the ApiCallback a list wrapping its result, with the same
 * business-error routing as basePresenterAsynch1 but no dialog.
 */
package com.lc.lib.base.kotlin

import app.base.presenter.ApiCallback
import app.fileutil.AppState
import app.fileutil.ErrorCodes
import com.lc.stl.exception.BusinessException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun basePresenterAsynchAssembleResp1(func: Func, callback : ApiCallback?) {
    try {
       var response = withContext(Dispatchers.IO) {
            val lists = ArrayList<Any>()
            // A null result is not added, so onSuccess gets an empty list rather than null; a
            // non-null result gives a one-element list.
            func()?.let { lists.add(it) }

            lists
        }

        callback?.onSuccess(response)
    } catch (e: BusinessException) {
        if (ErrorCodes.isMappedCode(e.errorCode)) {
            AppState.handleErrorCode(e.errorCode)
        } else {
            callback?.onFailure(e)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        callback?.onFailure(e)
    }

}
