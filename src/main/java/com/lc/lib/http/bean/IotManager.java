/*
 * Runs service calls and property writes as FutureTasks on one shared thread pool, each as a
 * single request through the HttpScheduler that ARouter provides. submit wraps the request, adds
 * the task to this manager's list and registers it with TagUtils under tag and a process-wide id.
 * deliver then posts the parsed ApiResponse to the main thread, removes the task from the list and
 * passes the result to the callback. cancelAll cancels whatever is still listed. doServiceSync
 * makes the same service request on the caller's thread instead.
 */
package com.lc.lib.http.bean;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import app.context.AppContext;
import app.core.framework.http.tag.TagUtils;
import app.core.lib.request.ApiCall;
import app.core.lib.request.HttpResponse;
import app.core.lib.request.HttpScheduler;
import app.core.lib.task.TaskRegistry;
import app.handler2.ErrorMessages;
import app.http.ApiResponse;
import app.iot.api.IotApi;
import app.response.ErrorFactory;
import app.ui.base.callback.ResultCallback;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lc.lib.http.http.LCRequest;
import com.lc.lib.http.iot.device.BasicInfoCacheManager;
import com.lc.stl.exception.BusinessException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Calls device services and writes device properties through the thing model (identifiers become
 * refs), off the main thread; each result goes to its callback on the main thread. A failure the
 * callback does not handle is shown as a toast when the callback allows it.
 */
public class IotManager {

    /**
     * Shared by every IotManager; a cached pool starts a new thread when none is idle, so calls do
     * not wait behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Static, so ids are unique across all managers; each id pairs with tag to register and
     * unregister one task in TagUtils.
     */
    private static final AtomicLong IDS = new AtomicLong();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Added to on the submitting thread and removed from on the main thread; the copy-on-write
     * list lets cancelAll iterate while that happens.
     */
    private final List<FutureTask<?>> tasks = new CopyOnWriteArrayList<>();
    /** A name for this manager's tasks (in logs and task tags); never an address. */
    private final String tag;

    public IotManager() {
        this("IotManager");
    }

    public IotManager(String tag) {
        this.tag = tag;
    }

    public FutureTask doService(IOTServiceParam param, ResultCallback callback) {
        return submit(IotApi.setServiceSlow, param, callback, null);
    }

    /** Calls the device service on this thread; a non-zero answer code is thrown. */
    @SuppressWarnings("unchecked")
    public <T> ApiResponse<T> doServiceSync(IOTServiceParam param, Class<T> type) throws BusinessException {
        HttpScheduler scheduler = (HttpScheduler) ARouter.getInstance().build("/Btl/provider/IHttpSchedulerProvider").navigation();
        LCRequest request = LCRequest.instance(IotApi.setServiceSlow, param);
        HttpResponse answer = scheduler.newCall(request).execute();
        ApiResponse<T> response = IotApi.setServiceSlow.getResultParser().parseResult(answer, request);
        if (!response.isSuccess()) {
            throw new BusinessException(response.getCode(), response.desc());
        }
        return response;
    }

    public FutureTask setProperties(final IOTPropSetParam param, ResultCallback callback) {
        // Built only when the param asks for it. submit runs it on the worker thread after a
        // successful response and before the result is posted, so the cache already holds the new
        // values when onSuccess runs. A RuntimeException from it turns the result into the -88888
        // failure.
        Runnable sync = !param.isSyncLocalCache() ? null : new Runnable() {
            @Override
            public void run() {
                // the converted values, keyed by ref, as the device reports them
                Map<String, Object> props = param.getProperties();
                // An empty or null channel id means the values belong to the device itself;
                // otherwise they go on that channel of the cached device.
                if (TextUtils.isEmpty(param.getChannelId())) {
                    BasicInfoCacheManager.INSTANCE.updateDeviceProperties(param.getProductId(), param.getDeviceId(), props);
                } else {
                    BasicInfoCacheManager.INSTANCE.updateChannelProperties(param.getProductId(), param.getDeviceId(), param.getChannelId(), props);
                }
            }
        };
        return submit(IotApi.setPropertiesSlow, param, callback, sync);
    }

    /** Cancels this manager's calls that have not finished; their callbacks are not called. */
    public void cancelAll() {
        for (FutureTask<?> task : tasks) {
            // cancel(true) also interrupts a running worker. A task cancelled before it starts
            // never runs, so it never reaches deliver.
            task.cancel(true);
        }
        tasks.clear();
    }

    @SuppressWarnings("unchecked")
    private FutureTask submit(final ApiCall api, final Object param, final ResultCallback callback, final Runnable onSuccess) {
        final long id = IDS.incrementAndGet();
        // A one-element array lets the Runnable refer to its own FutureTask, which exists only
        // after the constructor returns; it is filled before the task reaches the executor.
        final FutureTask<Void>[] self = new FutureTask[1];
        FutureTask<Void> task = new FutureTask<>(new Runnable() {
            @Override
            public void run() {
                // Set for this request only; the finally block clears it whatever the outcome,
                // because pool threads are reused for other tasks.
                TaskRegistry.setInfo(tag, id);
                ApiResponse response;
                try {
                    HttpScheduler scheduler = (HttpScheduler) ARouter.getInstance().build("/Btl/provider/IHttpSchedulerProvider").navigation();
                    LCRequest request = LCRequest.instance(api, param);
                    HttpResponse answer = scheduler.newCall(request).execute();
                    response = api.getResultParser().parseResult(answer, request);
                    if (response.isSuccess() && onSuccess != null) {
                        onSuccess.run();
                    }
                } catch (BusinessException e) {
                    // A BusinessException keeps its code, description and reminder; any other
                    // runtime failure becomes code -88888 with the exception's text as its
                    // description.
                    response = ErrorFactory.businessFailure(e.errorCode, e.errorDescription, e.errorReminder);
                } catch (RuntimeException e) {
                    response = ErrorFactory.failure(-88888, String.valueOf(e));
                } finally {
                    TaskRegistry.clear();
                    TagUtils.unregister(tag, id);
                }
                // Runs after the finally block, so the tag is already unregistered when the result
                // is posted.
                deliver(self[0], response, callback);
            }
        }, null);
        self[0] = task;
        // Listed and registered before execute, so cancelAll and TagUtils can reach the task from
        // the moment it may start.
        tasks.add(task);
        TagUtils.register(tag, id, task);
        EXECUTOR.execute(task);
        return task;
    }

    @SuppressWarnings("unchecked")
    private void deliver(final FutureTask<?> task, final ApiResponse response, final ResultCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                tasks.remove(task);
                // A null callback is allowed: the request and any cache update still run, and only
                // the result is dropped.
                if (task.isCancelled() || callback == null) {
                    return;
                }
                if (response.isSuccess()) {
                    callback.onSuccess(response);
                } else if (!callback.onFailure(response) && callback.showToast) {
                    Toast.makeText(AppContext.getAppContext(), ErrorMessages.getErrorStringRes(response.getCode()), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
