/*
 * Runs presenter work in coroutines and reports results through Callback2. asynch launches on the
 * main dispatcher, runs func on IO, then calls the callback back on the main thread, storing each
 * Job in jobs so cancelAll and release can cancel it. The view is held only weakly between
 * attachView and detachView. The other helpers wrap a direct call, or two parallel calls, with
 * similar error handling.
 */
package com.tellaza.pad.base

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.dialog2.AsyncLoader
import app.dialog2.Callback2
import app.dialog2.PlayerControl
import app.fileutil.AppState
import app.fileutil.ErrorCodes
import app.fileutil.Logger
import app.ui.util.ActivityStack
import com.lc.lib.dispatch.util.ActionHelper
import com.lc.stl.exception.BusinessException
import java.lang.ref.WeakReference
import java.net.URLEncoder
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 基类
 */
open class BasePresenter<T : PlayerControl> : AsyncLoader<T> {

    val jobs = HashMap<String, Job>()

    /**
     * IO 任务，异步处理：在 IO 线程执行 func，在主线程回调结果
     */
    override fun <T> asynch(
            callback: Callback2<T>?,
            start: CoroutineStart,
            func: () -> T
    ): Job {
        // Jobs are keyed by func.toString() plus the map size, so every job keeps its own entry
        // and stays reachable by cancelAll.
        val job = GlobalScope.launch(Dispatchers.Main, start = start) {
            // Only func runs inside withContext on IO; callbacks and error handling run on the
            // main dispatcher, so callbacks may touch the UI.
            try {
                val response: T = withContext(Dispatchers.IO) {
                    Logger.log("test_asynch", "start _thread_time_start")
                    Logger.log("test_asynch", "start _thread_time_end")
                    //执行指定函数
                    return@withContext func()
                }
                Logger.log("test_asynch", "start _thread_time_success")

                //执行成功
                callback?.onSuccess(response)
            } catch (e: BusinessException) {
                //业务异常
                if (ErrorCodes.isMappedCode(e.errorCode)) {
                    //自动对错误码进行处理

                    AppState.handleErrorCode(e.errorCode)
                } else {
                    // An unmapped code with a non-empty errorReminder opens the dialog action,
                    // URL-encoding the text into its query, before onFailure; a mapped code is
                    // left to AppState and the callback is not told.
                    Logger.log("test_asynch", "start _thread_error_1")
                    if (!TextUtils.isEmpty(e.errorReminder)) {
                        ActionHelper.doAction(
                                ActivityStack.getTopActivity(),
                                "lc://common/alertErrorDialog?errorReminder=" + URLEncoder.encode(e.errorReminder)
                        )
                    }
                    //抛错误给回调
                    callback?.onFailure(e)
                }
            } catch (e: CancellationException) {

                // Cancellation, for example from cancelAll, is caught before the generic Exception
                // catch, so a cancelled job never calls onFailure.
                e.printStackTrace()

                Logger.log("test_asynch cancel", "start _thread_error_2")

            } catch (e: Exception) {
                e.printStackTrace()
                Logger.log("test_asynch", "start _thread_error_2")

                //抛错误给回调
                callback?.onFailure(e)
            }
        }
        jobs[func.toString() + "#" + jobs.size] = job
        // With CoroutineStart.LAZY this Job does nothing until the caller starts it.
        return job

    }

    //简单实现 View 弱引用
    private var viewRef: WeakReference<T>? = null

    /**
     * Null before attachView or after detachView; get() on the reference can also return null once
     * the view is collected.
     */
    fun getViewRef(): WeakReference<T>? {
        return viewRef
    }

    open fun attachView(view: T) {
        viewRef = WeakReference(view)
    }

    /**
     * 取消所有的coroutine
     */
    open fun cancelAll() {
        // Cancelling does not interrupt a func already running on IO; the cancellation takes
        // effect when withContext returns, so the callback is skipped.
        for (item in this.jobs) {
            item.value.cancel()
        }
    }

    open fun detachView() {
        viewRef = null
    }

    /**
     * Cancels the presenter's running work; its plugin is going away.
     */
    open fun release() {
        cancelAll()
    }

    suspend fun asynchAssembleResp(
            func: () -> Any?,
            callback: Callback2<java.util.ArrayList<Any>>?
    ) {
        try {
            val response: java.util.ArrayList<Any> = withContext(Dispatchers.IO) {
                java.util.ArrayList<Any>()
            }
            //执行成功
            callback?.onSuccess(response)
        } catch (e: BusinessException) {
            //业务异常：未映射的错误码抛给回调
            if (!ErrorCodes.isMappedCode(e.errorCode)) {
                callback?.onFailure(e)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            //抛错误给回调
            callback?.onFailure(e)
        }
    }


    /**
     * 执行 func，发生业务异常时返回 null
     */
    fun asynchIO(func: () -> Any?): Any? {
        // Runs func on the calling thread; a BusinessException yields null, while other exceptions
        // reach the caller.
        var a: Any? = null
        try {
            a = func()
            //执行成功
        } catch (e: BusinessException) {
            e.printStackTrace()

            //业务异常
            ErrorCodes.isMappedCode(e.errorCode)
        }

        return a
    }

    suspend fun CoroutineScope.asynchWithWait(
            func1: (isPull:Boolean) -> Any?, isPull:Boolean,
            func2: (isPull:Boolean) -> Any?, callback: Callback2<Any?>?
    ) {
        // Both functions start at once on IO within the receiver scope, so they run in parallel.
        val test1 = this.async(Dispatchers.IO) {
            func1(isPull)
        }

        val test2 = this.async(Dispatchers.IO) {
            func2(isPull)
        }

        // func1 is awaited only to wait for it and rethrow its error; only func2's result reaches
        // the callback.
        test1.await()
        val result = test2.await()

        Logger.debug("asynchWithWait", "complete, test1 ==" + test1 + "  , test2 == " + test2 + ",  ")
        // Posting to the main looper delivers onSuccess on the main thread, whatever dispatcher
        // the scope uses.
        var h = Handler(Looper.getMainLooper())
        h.post {
            callback?.onSuccess(result)
        }
    }

}
