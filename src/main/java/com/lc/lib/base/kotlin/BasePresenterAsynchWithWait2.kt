/*
 * Both calls get the same isPull flag and run concurrently as async children of the receiver
 * scope; func1's result is awaited only for completion and then discarded.
 */
package com.lc.lib.base.kotlin

import android.os.Handler
import android.os.Looper
import app.base.presenter.ApiCallback
import app.fileutil.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * 异步等待, 等待两个异步任务都完成, 然后在主线程把第二个任务的结果传给回调
 */
suspend fun CoroutineScope.basePresenterAsynchWithWait2(
    func1: FuncBoolean,
    isPull: Boolean,
    func2: FuncBoolean,
    callback: ApiCallback?
) {
    val task1 = async(Dispatchers.IO) { func1(isPull) }
    val task2 = async(Dispatchers.IO) { func2(isPull) }

    // A failed task rethrows from await, so the callback is never posted.
    task1.await()
    val data = task2.await()


    Logger.trace("asynchWithWait", "complete, test1 ==" + task1 + "  , test2 == " + task2 + ",  ")
    Handler(Looper.getMainLooper()).post {
        callback?.onSuccess(data)
    }
}
