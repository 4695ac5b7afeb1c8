/*
 * Queues video-record downloads and runs them one at a time through a single dispatch thread that
 * is started with the singleton. createTasks turns RecordInfo lists into DownloadTask objects,
 * stores the ones whose files already exist and queues the rest on a background thread. The
 * dispatch thread takes the head of preparedTasks only when no worker is registered and the
 * storage check passes. It then starts a DownloadWorker on the main thread and submits a side
 * download to BackgroundExecutor. The worker reports back through the ManagerListener callbacks,
 * which update status and progress, notify per-task listeners and remove the task from the maps,
 * waking the dispatch thread for the next task. Every record-store write is posted to the
 * main-thread Handler; preparedTasks is guarded by its own monitor, and the wait/notify handshake
 * by lock and pendingSignal.
 */
package app.download

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import app.concurrent.BackgroundExecutor
import app.cache.MediaChannelCache
import app.decode.DhFileDecoder
import app.decode.ProtectedFileDecoder
import app.download.data.DownloadRecordStore
import download.task.DownloadTask
import app.download.listener.DownloadEventListener
import app.download.listener.StopErrorListener
import app.download.task.EmptyTaskRef
import app.download.task.TaskRef
import app.download.task.TaskRefReader
import app.download.task.TaskRefWriter
import app.feature.download.util.RecordTypeCodes
import app.base.CachePaths
import app.fileutil.FileUtil
import app.fileutil.Logger
import app.media.RecordFileUtils
import app.account.AccountManager
import app.context.AppContext
import com.common.view.R
import com.tellaza.pad.entity.RecordInfo
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue

/**
 * 录像下载管理器（单例）。
 *
 * 管理下载任务的入队、调度、执行和取消，与存储层（[DownloadRecordStore]）通信来持久化状态。
 * 下载采用串行执行：同时只处理一个下载任务。
 */
class ProcessDownloadManager private constructor(context: Context) :
    DownloadWorker.ManagerListener<DownloadTask> {

    /** 任务级下载事件监听器映射表 */
    private val taskListeners = ConcurrentHashMap<DownloadTask, LinkedBlockingQueue<DownloadEventListener>>()

    /** 当前正在执行下载的任务 -> Worker 映射 */
    private val workers = ConcurrentHashMap<DownloadTask, StopErrorListener>()

    /** 待下载的任务队列（排队中，尚未开始执行） */
    private val preparedTasks: MutableList<DownloadTask> =
        Collections.synchronizedList(LinkedList<DownloadTask>())

    /** 标记位：管理器是否已停止 */
    @Volatile
    private var stopped = false

    /** Deliver 线程：负责从准备队列中取任务调度执行 */
    private var deliverThread: Thread? = null

    /** 主线程 Handler，用于在主线程分发事件和更新数据库 */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** 调度锁，用于 Deliver 线程的等待/唤醒 */
    private val lock = Object()

    /** 是否有尚未被 Deliver 线程消费的唤醒信号，受 lock 保护 */
    private var pendingSignal = false

    // ---- 单例 ----

    companion object {
        /**
         * Volatile so that the unlocked null check in getInstance sees a fully constructed
         * instance written by another thread.
         */
        @Volatile
        private var instance: ProcessDownloadManager? = null

        /** 获取下载管理器单例，首次创建时启动 Deliver 线程 */
        fun getInstance(context: Context): ProcessDownloadManager {
            // Double-checked locking: the outer check skips the lock once the instance exists, and
            // the inner check stops two threads that both saw null from each building a manager.
            if (instance == null) {
                synchronized(ProcessDownloadManager::class.java) {
                    if (instance == null) {
                        instance = ProcessDownloadManager(context).also {
                            // Runs inside the class lock, so the Deliver thread is started exactly
                            // once, together with the single instance.
                            it.startDeliverThread()
                        }
                    }
                }
            }
            // Cannot be null here, because both branches above leave instance set.
            return instance!!
        }
    }

    // ================================================================
    //  公共 API -- 任务生命周期管理
    // ================================================================

    /**
     * 注册下载事件监听器。
     *
     * @param downloadTask 关联的下载任务
     * @param listener     事件监听器
     */
    fun registerListener(downloadTask: DownloadTask, listener: DownloadEventListener) {
        // Locking the map makes the contains-then-put step atomic, so two concurrent registrations
        // for a new task cannot each create a queue and lose one listener. The queue keeps
        // duplicates, so a listener registered twice is notified twice.
        synchronized(taskListeners) {
            val listenerQueue: LinkedBlockingQueue<DownloadEventListener>?
            if (taskListeners.containsKey(downloadTask)) {
                listenerQueue = taskListeners[downloadTask]
                listenerQueue?.add(listener)
            } else {
                listenerQueue = LinkedBlockingQueue()
                listenerQueue.add(listener)
                taskListeners[downloadTask] = listenerQueue
            }
        }
    }

    /**
     * 注销下载事件监听器。当监听器队列为空时自动移除该任务的监听器映射。
     *
     * @param downloadTask 关联的下载任务
     * @param listener     要移除的事件监听器
     */
    fun unregisterListener(downloadTask: DownloadTask, listener: DownloadEventListener) {
        // Uses the same monitor as registerListener, so removing an emptied queue cannot race with
        // a registration that is adding to it; remove drops only one occurrence of the listener.
        synchronized(taskListeners) {
            if (taskListeners.containsKey(downloadTask)) {
                val listenerQueue = taskListeners[downloadTask]
                listenerQueue?.remove(listener)
                if (listenerQueue != null && listenerQueue.isEmpty()) {
                    taskListeners.remove(downloadTask)
                }
            }
        }
        Logger.log("SamLe", "unregisterDownloadListener")
    }

    /**
     * 将录像记录转换为下载任务并加入下载队列。
     *
     * @param arrayList 待下载的录像记录列表
     * @param deviceSN  设备序列号
     * @param cid       通道号
     * @param pid       产品 ID
     * @param password  设备密码
     * @return 待下载的任务列表
     */
    fun createTasks(
        arrayList: ArrayList<RecordInfo>,
        deviceSN: String,
        cid: String,
        pid: String,
        password: String,
    ): List<DownloadTask> {
        // The stream mode is looked up once, from the given device, channel and product, and
        // applied to the whole batch.
        val isDefaultStream = isDefaultStreamMode(deviceSN, cid, pid)
        // Queueing happens later on a background thread, so the returned tasks may not yet be
        // queued when this returns. Tasks whose files already exist are left out of the result.
        return buildTasks(arrayList, deviceSN, password, isDefaultStream)
    }

    /**
     * 停止任务：正在执行的交由 Worker 处理，等待中的移出队列。
     */
    fun pauseTask(downloadTask: DownloadTask) {
        // Unlike cancel, a waiting task ends through onError with status 3 and keeps its stored
        // record; cancel deletes the record.
        prepareStop(downloadTask)
    }

    /**
     * 取消任务。
     */
    fun cancel(downloadTask: DownloadTask) {
        cancelTask(downloadTask)
    }

    /**
     * 检查任务是否已在队列中或正在执行。
     *
     * @param task 待检查的任务
     * @return true 表示任务已在队列或正在运行
     */
    fun isTaskQueued(task: DownloadTask): Boolean {
        // The queue's monitor keeps preparedTasks stable during contains; workers is a concurrent
        // map and is read without it.
        synchronized(preparedTasks) {
            if (workers.containsKey(task) || preparedTasks.contains(task)) {
                return true
            }
        }
        return false
    }

    /** 释放所有资源。 */
    fun release() {
        releaseAll()
    }

    /**
     * 获取当前正在执行的任务列表（副本）。
     */
    fun getAllTasks(): List<DownloadTask> {
        // Holds only running tasks, not queued ones, and is a new list, so the caller can iterate
        // it while workers changes.
        val tasks = LinkedList<DownloadTask>()
        tasks.addAll(workers.keys)
        return tasks
    }

    /**
     * 根据录像信息列表查找匹配的下载任务。
     *
     * 在正在运行的 workers 和等待队列中搜索匹配的录像 ID。
     *
     * @param selectedItems 待匹配的录像记录列表
     * @return 匹配到的下载任务列表
     */
    fun getTasksByRecords(selectedItems: List<RecordInfo>): List<DownloadTask> {
        // A task that matches more than one selected record is added once per match. Results
        // follow the order of selectedItems, with running tasks listed before queued ones for each
        // record.
        val found = LinkedList<DownloadTask>()

        // Iterating a synchronizedList needs its monitor held, otherwise a concurrent add or
        // remove could throw during the loop.
        synchronized(preparedTasks) {
            for (record in selectedItems) {
                val recordId = record.stringId

                // 检查正在运行的 workers
                for (worker in workers.keys) {
                    if (worker.isSameRecord(recordId)) {
                        found.add(worker)
                    }
                }

                // 检查等待队列
                for (queued in preparedTasks) {
                    if (queued.isSameRecord(recordId)) {
                        found.add(queued)
                    }
                }
            }
        }

        return found
    }

    // ================================================================
    //  内部实现
    // ================================================================

    /**
     * 启动 Deliver 线程。
     *
     * 该线程是下载调度的核心，循环从 preparedTasks 队列中取任务开始下载，并在后台下载其缩略图。
     * - 当 preparedTasks 为空、已有任务在执行或存储空间不足时，线程进入 wait 状态
     * - 通过 [wakeDeliverThread] 唤醒后继续处理
     */
    private fun startDeliverThread() {
        deliverThread = Thread(object : Runnable {
            override fun run() {
                // Each pass starts at most one task. Once started, the task sits in workers, so
                // shouldWait stays true until removeFromMaps wakes this thread after the task
                // ends.
                while (true) {
                    if (stopped) {
                        Logger.log("DownloadTask", "Deliver Download Task Thread stop")
                        break
                    }

                    // 内层等待循环：暂不能开始时阻塞
                    while (shouldWait() && !stopped) {
                        waitForSignal()
                    }

                    // Checked again after waiting, because the flag may have changed while the
                    // thread was blocked.
                    if (stopped) {
                        Logger.log("DownloadTask", "Deliver Download Task Thread stop")
                        break
                    }

                    // 从准备队列中取出下一个任务执行
                    if (preparedTasks.size > 0) {
                        Logger.log("DownloadTask", "Deliver Download start pop task!!!")
                        // If another thread emptied the queue between the size check and this lock
                        // (clearPrepared, cancel, pause), the pop yields null and continue
                        // restarts the loop.
                        val nextTask = synchronized(preparedTasks) {
                            if (preparedTasks.isEmpty()) null else preparedTasks.removeAt(0)
                        } ?: continue
                        // prepareStart registers the worker before the side download is submitted.
                        // DownloadRunnable then runs on BackgroundExecutor at the same time as the
                        // worker.
                        prepareStart(nextTask)
                        BackgroundExecutor.submitTask(DownloadRunnable(nextTask))
                    }
                }
            }
        })
        deliverThread?.start()
    }

    /** 唤醒 Deliver 线程，通知其处理新的任务 */
    private fun wakeDeliverThread() {
        // Does nothing once stopped, so the Deliver thread is not woken after it has exited.
        if (!stopped) {
            synchronized(lock) {
                // pendingSignal records the wake even when the Deliver thread is not yet waiting,
                // so a notify that arrives between shouldWait and wait is not lost.
                pendingSignal = true
                lock.notifyAll()
            }
        }
    }

    /** Deliver 线程等待信号 */
    private fun waitForSignal() {
        if (!stopped) {
            synchronized(lock) {
                try {
                    // The wait is skipped if a signal is already pending; the signal is consumed
                    // on both paths, including after an interruption.
                    if (!pendingSignal) {
                        lock.wait()
                    }
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                // Reset after each wake, so one signal releases exactly one re-evaluation of
                // shouldWait.
                pendingSignal = false
            }
        }
    }

    /**
     * 将多个任务加入下载队列。
     *
     * 仅处理尚未在队列中或执行中的任务，入队后发送事件。
     *
     * @param tasks    待入队的任务列表
     * @param appendTail 是否追加到队尾（true）还是插到队头（false）
     * @return 成功入队的任务列表
     */
    private fun enqueueTasks(tasks: List<DownloadTask>, appendTail: Boolean): List<DownloadTask> {
        val enqueued = LinkedList<DownloadTask>()

        // The monitor is held for the whole batch, so the duplicate check and the insertion for
        // each task happen as one step with respect to other queue users.
        synchronized(preparedTasks) {
            for (task in tasks) {
                // isTaskQueued locks preparedTasks again, which is already held here. Tasks that
                // are already queued or running are skipped and left out of the returned list.
                if (!isTaskQueued(task)) {
                    if (appendTail) {
                        preparedTasks.add(task)
                    } else {
                        // Inserting each task at index 0 reverses the batch: a list [A, B] ends up
                        // as B, A at the front of the queue.
                        preparedTasks.add(0, task)
                    }
                    enqueued.add(task)
                    // Status 2 marks a task as queued; a TaskRef event is posted for every
                    // accepted task while the queue lock is still held.
                    task.status = 2
                    EventBus.getDefault().post(TaskRef(task))
                }
            }
        }

        return enqueued
    }

    /**
     * 释放全部资源：重置数据库、清空队列、停止所有 Worker。
     */
    private fun releaseAll() {
        // The reset is posted to the main thread, so it runs after any saves posted earlier, in
        // Handler FIFO order.
        postResetDb()
        preparedTasks.clear()
        taskListeners.clear()
        // onStop is called on every worker, and the map is cleared regardless of how the worker
        // responds. stopped is left unchanged, so the Deliver thread keeps running and new tasks
        // can still be queued.
        for (entry in workers.entries) {
            entry.value.onStop()
        }
        workers.clear()
        DownloadWorker.Companion.cancelTimer()
    }

    /**
     * 直接暂停正在执行的下载 Worker（仅运行时）。
     */
    private fun pauseRunning(task: DownloadTask) {
        // Does nothing for a task that is not running.
        if (workers.containsKey(task)) {
            val worker = workers[task]
            if (worker != null) {
                worker.onStop()
            }
        }
    }

    /**
     * 取消任务：正在执行的暂停，等待中的移除并通知取消。
     */
    private fun cancelTask(task: DownloadTask) {
        // A running task only receives onStop, and what follows depends on the worker's callbacks.
        // A waiting task is removed and passed to onCancelled, which deletes its record and temp
        // file. A task in neither place is ignored.
        if (isRunning(task)) {
            pauseRunning(task)
        } else {
            synchronized(preparedTasks) {
                if (preparedTasks.contains(task)) {
                    preparedTasks.remove(task)
                    onCancelled(task)
                }
            }
        }
    }

    /**
     * 启动下载任务。
     *
     * - 生成本地保存路径（如果尚未设置）
     * - 创建 [DownloadWorker] 并放入 workers 映射
     * - 调用 onStart，并在主线程启动 Worker
     */
    private fun startTask(task: DownloadTask) {
        EventBus.getDefault().post(TaskRefWriter(task))

        // The tag holds the temporary download path: onDone renames it to filePath, while
        // onCancelled and onError delete it. It is computed only when absent, and buildTasks
        // already sets it.
        if (task.getTag() == null) {
            val filePath = task.filePath
            val userId = AccountManager.getCurrent().userId
            // The tag is the download dir plus the part of filePath after the first prefixLen
            // characters; with a root dir of length 10 and a filePath of 25 characters, the last
            // 15 characters are kept.
            val prefixLen = CachePaths.getRootDir(userId).length
            val dynamicDir = CachePaths.getDownloadDir(userId)
            task.setTag(dynamicDir + File.separator + filePath.substring(prefixLen))
        }

        task.status = 0
        val worker = DownloadWorker(this, task, mainHandler)
        // When the manager is stopped, the worker is built but never registered or started.
        if (!stopped) {
            // The worker is registered before its start is posted, so shouldWait already sees a
            // running task and the Deliver thread will not pop the next one.
            workers[task] = worker
            onStart(task)
            // The start runs later on the main thread, and stopped is checked again at that
            // moment.
            mainHandler.post(object : Runnable {
                override fun run() {
                    if (!stopped) {
                        worker.start()
                    }
                }
            })
        }
    }

    /**
     * 停止下载任务。
     *
     * - 正在执行：以 0 通知 Worker 出错
     * - 等待中：从队列中移除，状态置为 3 并保存
     */
    private fun stopTask(task: DownloadTask) {
        // A running task is passed to worker.onError(0), and its outcome comes back through the
        // worker's callbacks. A waiting task gets status 3 and a save, but no listener is
        // notified.
        if (workers.containsKey(task)) {
            val worker = workers[task]
            worker?.onError(0)
        } else {
            synchronized(preparedTasks) {
                if (preparedTasks.contains(task)) {
                    preparedTasks.remove(task)
                    task.status = 3
                    postRemoveTask(task)
                }
            }
        }
    }

    /**
     * 批量将下载任务追加到队尾并启动。
     */
    fun startTasks(list: List<DownloadTask>) {
        // Appends to the tail; the records of accepted tasks are saved with saveAll.
        enqueueAndDeliver(list, true, false)
    }

    /**
     * 从监听器与 Worker 映射中移除任务；若无执行中的任务且队列非空，唤醒 Deliver 线程。
     */
    private fun removeFromMaps(task: DownloadTask) {
        if (taskListeners.containsKey(task)) {
            taskListeners.remove(task)
        }
        if (workers.containsKey(task)) {
            workers.remove(task)
        }
        // Wakes the Deliver thread only when no worker is left. With serial execution, that means
        // the task that just ended was the only running one.
        if (workers.size < 1 && !preparedTasks.isEmpty() && !stopped) {
            wakeDeliverThread()
        }
    }

    /**
     * 将任务插到队头并启动。
     */
    fun addAndStart(task: DownloadTask) {
        // Set before enqueueing, so a task that is already queued or running still has its status
        // overwritten to 2, even though nothing new is queued.
        task.status = 2
        val tasks = LinkedList<DownloadTask>()
        tasks.add(task)
        // Inserted at the head so it runs next; accepted records are written with updateAll
        // instead of saveAll.
        enqueueAndDeliver(tasks, false, true)
    }

    // ================================================================
    //  ManagerListener 回调（由 DownloadWorker 调用）
    // ================================================================

    /** 下载完成回调。更新状态、重命名文件、删除旧缓存，发送媒体扫描广播。 */
    override fun onDone(downloadTask: DownloadTask) {
        EventBus.getDefault().post(TaskRefReader(downloadTask))
        EventBus.getDefault().post(TaskRefWriter(downloadTask))

        if (taskListeners.containsKey(downloadTask)) {
            val listeners = taskListeners[downloadTask]
            if (listeners != null) {
                for (listener in listeners) {
                    listener.onPause()
                }
            }
        }

        try {
            // The task is saved with status 1 and removed from the maps before the file work
            // below. That wakes the Deliver thread, so the next download can start while this file
            // is being renamed.
            downloadTask.progress = 1.0f
            downloadTask.status = 1
            postRemoveTask(downloadTask)
            removeFromMaps(downloadTask)

            // 删除同名的旧缓存文件
            val recordFiles = ArrayList<String>()
            // Every .mp4 in the record dir whose extra part equals this task's is deleted first,
            // which includes an existing file at filePath itself, so the rename below has a free
            // target.
            FileUtil.collectFilePaths(RecordFileUtils.getRecordDir(), recordFiles, ".mp4")
            val currentExtra = RecordFileUtils.extractExtraPart(downloadTask.filePath)
            for (filePath in recordFiles) {
                if (RecordFileUtils.extractExtraPart(filePath) == currentExtra) {
                    FileUtil.deleteIfExists(filePath)
                }
            }

            // Moves the finished temp file at the tag to its final filePath.
            FileUtil.renameFile(downloadTask.getTag(), downloadTask.filePath)
        } catch (e: Exception) {
            // Any exception here is only logged; the task has already been stored with status 1
            // and removed from the maps.
            e.printStackTrace()
        } finally {
            // The broadcasts are sent even when the rename or deletion failed; neither intent
            // carries a data URI.
            val appCtx = AppContext.getAppContext()
            appCtx.applicationContext
                .sendBroadcast(Intent("com.android.camera.NEW_PICTURE"))
            appCtx.applicationContext
                .sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE"))
        }
    }

    /** 下载开始回调。通知监听器并更新状态为开始下载，持久化到数据库。 */
    override fun onStart(downloadTask: DownloadTask) {
        // On the startTask path this runs on the Deliver thread, not the main thread.
        Logger.log("DownloadTask", "processDownStart!!!")
        if (taskListeners.containsKey(downloadTask)) {
            val listeners = taskListeners[downloadTask]
            if (listeners != null) {
                for (listener in listeners) {
                    Logger.log(
                        "DownloadTask",
                        "processDownStart_downloadListener -->onDownloadStart()"
                    )
                    listener.onFinish()
                }
            }
        }
        // Progress is reset and status 0 is saved through the main thread.
        downloadTask.progress = 0F
        downloadTask.status = 0
        postRemoveTask(downloadTask)
    }

    /** 下载出错回调。通知监听器。 */
    override fun onKeyError(downloadTask: DownloadTask, errorCode: Int) {
        // Only listeners are told. The task stays in workers, so the Deliver thread stays blocked
        // until onDone, onError or onCancelled removes it.
        Logger.log("DownloadTask", "processDownError!!! ,errorCode == $errorCode")
        if (taskListeners.containsKey(downloadTask)) {
            val listeners = taskListeners[downloadTask]
            if (listeners != null) {
                for (listener in listeners) {
                    listener.onFail(errorCode)
                }
            }
        }
    }

    /** 下载取消回调。删除记录、通知监听器、清理映射并删除临时文件。 */
    override fun onCancelled(downloadTask: DownloadTask) {
        // Deletes the stored record on the main thread; AddTaskRunnable calls deleteRecord.
        postDeleteRecord(downloadTask)
        if (taskListeners.containsKey(downloadTask)) {
            val listeners = taskListeners[downloadTask]
            if (listeners != null) {
                for (listener in listeners) {
                    listener.onStart()
                }
            }
        }
        // Removing the task from the maps may wake the Deliver thread; the temp file at the tag is
        // deleted afterwards.
        removeFromMaps(downloadTask)
        FileUtil.deletePath(downloadTask.getTag())
    }

    /** 下载进度更新回调。状态为 3 时忽略。 */
    override fun onProgress(downloadTask: DownloadTask, finishedSize: Long, totalSize: Long, speed: Int) {
        Logger.log("DownloadTask", "processDownloadProgress ,finishedSize = $finishedSize totalSize = $totalSize")
        Logger.log(
            "DownloadTask", "processDownloadProgress,downloadTask.state == " + downloadTask.status +
                    ", downloadTask == " + downloadTask.toString() + " , mTaskToListener.size == " + taskListeners.size
        )
        // Status 3 is set by prepareStop, stopTask and removeTasks, so progress that arrives late
        // for a stopped task is dropped.
        if (downloadTask.status != 3) {
            // The division is done in Double, so 512 of 2048 gives 0.25, and a totalSize of 0
            // gives NaN or Infinity instead of throwing.
            downloadTask.progress = (finishedSize.toDouble() / totalSize).toFloat()

            if (taskListeners.containsKey(downloadTask)) {
                val listeners = taskListeners[downloadTask]
                Logger.log("DownloadTask", "processDownloadProgress ," + "list == " + listeners?.size)
                if (listeners != null) {
                    for (listener in listeners) {
                        listener.onProgress(finishedSize, totalSize, speed)
                    }
                }
            }
        }
    }

    /** 下载终止回调。重置进度、写入状态、通知监听器并清理临时文件。 */
    override fun onError(downloadTask: DownloadTask, errorCode: Int, reason: Int) {
        // The offset is reset and the temp file is deleted below, so a later start of this task
        // begins from zero.
        downloadTask.offset = 0
        downloadTask.progress = 0F
        // The status takes the error code; prepareStop passes 3 for a task that was still waiting.
        downloadTask.status = errorCode
        postRemoveTask(downloadTask)

        EventBus.getDefault().post(TaskRefWriter(downloadTask))

        if (taskListeners.containsKey(downloadTask)) {
            val listeners = taskListeners[downloadTask]
            if (listeners != null) {
                for (listener in listeners) {
                    listener.onPositionChanged(reason)
                }
            }
        }
        // Same cleanup as onCancelled, except that the stored record is kept and saved with the
        // new status.
        removeFromMaps(downloadTask)
        FileUtil.deletePath(downloadTask.getTag())
    }

    // ================================================================
    //  数据库操作 / 辅助方法
    // ================================================================

    /** 检查任务是否正在执行（workers 中是否存在）。 */
    fun isRunning(downloadTask: DownloadTask): Boolean {
        return workers.containsKey(downloadTask)
    }

    /** 检查是否有待处理的任务（正在执行或排队中）。 */
    fun hasPendingTasks(): Boolean {
        // Both reads are unlocked, so the answer can be stale by the time the caller acts on it.
        return !workers.isEmpty() || !preparedTasks.isEmpty()
    }

    /** 检查指定任务是否正在执行中。 */
    private fun isWorking(task: DownloadTask): Boolean {
        return workers.containsKey(task)
    }

    /**
     * 在下载即将开始前的准备工作。
     *
     * - 如果任务已经在执行中，唤醒 Deliver 线程处理队列
     * - 否则直接开始下载
     */
    private fun prepareStart(task: DownloadTask) {
        // A task that is already in workers is not started twice; the Deliver thread is only woken
        // so it can look at the queue again.
        if (!isWorking(task)) {
            Logger.log("DownloadTask", "prepareStart_realStart!!!")
            startTask(task)
        } else {
            Logger.log("DownloadTask", "prepareStart_notifyDeliverThread!!!")
            wakeDeliverThread()
        }
    }

    /**
     * 在下载即将停止前的准备工作。
     *
     * - 正在执行：交由 [stopTask] 处理
     * - 等待中：从队列中移除并以状态 3 回调 onError
     */
    private fun prepareStop(task: DownloadTask) {
        // A running task goes to stopTask and so to worker.onError(0). A waiting task is passed to
        // onError(3, 0) directly on the caller's thread while the queue lock is held. That saves
        // status 3, notifies listeners and deletes the temp file.
        if (isRunning(task)) {
            stopTask(task)
        } else {
            synchronized(preparedTasks) {
                if (preparedTasks.contains(task)) {
                    preparedTasks.remove(task)
                    onError(task, 3, 0)
                }
            }
        }
    }

    /** 将任务列表分发给主线程保存到数据库。 */
    private fun notifyTasks(tasks: List<DownloadTask>) {
        // The list object is posted as is and saved later on the main thread, so changes made to
        // it before the runnable runs will be saved.
        mainHandler.post(NotifyTasksRunnable(tasks))
    }

    // ---- Runnables ----

    /** 主线程：批量保存任务记录。 */
    private class NotifyTasksRunnable(private val tasks: List<DownloadTask>) : Runnable {
        override fun run() {
            DownloadRecordStore.getInstance().saveAll(tasks)
        }
    }

    /** 主线程：保存单个任务状态。 */
    private class RemoveTaskRunnable(private val task: DownloadTask) : Runnable {
        override fun run() {
            DownloadRecordStore.getInstance().saveRecord(task)
        }
    }

    /** 主线程：批量更新任务状态。 */
    private class RemoveTasksRunnable(private val tasks: List<DownloadTask>) : Runnable {
        override fun run() {
            DownloadRecordStore.getInstance().updateAll(tasks)
        }
    }

    /** 存储空间不足：提示用户，并将等待中的任务置为状态 3 后清空队列。 */
    private fun showSdCardFull() {
        // The toast must be shown on the main thread; the queue purge is then handed back to a
        // background thread.
        mainHandler.post(object : Runnable {
            override fun run() {
                val appContext = AppContext.getAppContext()
                Toast.makeText(
                    appContext,
                    appContext.resources.getString(R.string.play_module_download_manager_fail_sdcard_full),
                    Toast.LENGTH_SHORT
                ).show()

                BackgroundExecutor.submitTask(object : Runnable {
                    override fun run() {
                        // This is a copy of the queue. removeTasks marks whatever is queued when
                        // this runs, and clearPrepared then empties the live list.
                        val staleTasks = synchronized(preparedTasks) { ArrayList(preparedTasks) }
                        removeTasks(staleTasks)
                        clearPrepared()
                    }
                })
            }
        })
    }

    /**
     * 将任务状态置为 3，发送事件并批量更新记录。
     */
    private fun removeTasks(tasks: List<DownloadTask>) {
        // Every task is marked 3, one EmptyTaskRef is posted whatever the count, and the batch
        // update is posted to the main thread.
        for (task in tasks) {
            task.status = 3
        }

        EventBus.getDefault().post(EmptyTaskRef())
        postRemoveTasks(tasks)
    }

    /** 通知主线程保存下载记录。 */
    private fun postRemoveTask(task: DownloadTask) {
        mainHandler.post(RemoveTaskRunnable(task))
    }

    /** 通知主线程批量更新下载记录。 */
    private fun postRemoveTasks(tasks: List<DownloadTask>) {
        mainHandler.post(RemoveTasksRunnable(tasks))
    }

    /** 通知主线程删除下载记录。 */
    private fun postDeleteRecord(task: DownloadTask) {
        mainHandler.post(AddTaskRunnable(task))
    }

    /** 通知主线程重置数据库。 */
    private fun postResetDb() {
        mainHandler.post(ResetRunnable())
    }

    /** 清空准备队列：移除所有等待中的任务。 */
    private fun clearPrepared() {
        // Listeners of queued tasks are dropped with them; listeners of running tasks stay in
        // place.
        synchronized(preparedTasks) {
            for (task in preparedTasks) {
                if (taskListeners.containsKey(task)) {
                    taskListeners.remove(task)
                }
            }
            preparedTasks.clear()
        }
    }

    /** 主线程：重置数据库。 */
    private class ResetRunnable : Runnable {
        override fun run() {
            DownloadRecordStore.getInstance().clearAll()
        }
    }

    /** 主线程：从数据库删除下载记录。 */
    private class AddTaskRunnable(private val task: DownloadTask) : Runnable {
        override fun run() {
            DownloadRecordStore.getInstance().deleteRecord(task)
        }
    }

    /**
     * 下载任务缩略图的 Runnable。
     */
    private class DownloadRunnable(private val task: DownloadTask) : Runnable {
        override fun run() {
            // Fetches from getRawSavePath into dirName through a ProtectedFileDecoder built from
            // the task's download URL and device ID. Only IOException is caught here, so other
            // exceptions reach the executor. A failure never changes the task's status.
            try {
                Logger.log(
                    "DownloadTask",
                    "thumbUrl == " + task.getRawSavePath() + " , path == " + task.dirName
                )
                FileUtil.downloadFile(
                    task.getRawSavePath(),
                    task.dirName,
                    ProtectedFileDecoder(
                        DhFileDecoder.identity(task.downloadUrl), task.deviceId,
                    ),
                )
            } catch (e: IOException) {
                Logger.log("DownloadTask", "downLoad_exception=" + e.stackTrace.toString())
                e.printStackTrace()
            }
        }
    }

    /**
     * 将任务加入队列并在需要时唤醒 Deliver 线程。
     *
     * @param tasks      待入队的任务列表
     * @param appendTail true=追加到队尾，false=插入到队头
     * @param updateRecords true=批量更新记录，false=保存记录
     */
    private fun enqueueAndDeliver(tasks: List<DownloadTask>, appendTail: Boolean, updateRecords: Boolean) {
        val enqueued = enqueueTasks(tasks, appendTail)
        // When every task was rejected as a duplicate, nothing is woken and nothing is saved.
        if (!enqueued.isEmpty()) {
            wakeDeliverThread()
            // Persistence takes two hops: to a background thread here, then to the main thread
            // through notifyTasks or postRemoveTasks.
            BackgroundExecutor.submitTask(object : Runnable {
                override fun run() {
                    if (!updateRecords) {
                        notifyTasks(enqueued)
                    } else {
                        postRemoveTasks(enqueued)
                    }
                }
            })
        }
    }

    /** 清空所有内部队列。以 0 通知所有 Worker 出错并清空任务/监听器映射。 */
    fun clearQueues() {
        // Each worker is told onError(0), and the map is cleared regardless of the result. Queued
        // tasks are then dropped without callbacks or record changes.
        synchronized(workers) {
            for (entry in workers.entries) {
                entry.value.onError(0)
            }
            workers.clear()
        }
        preparedTasks.clear()
        taskListeners.clear()
    }

    /**
     * 查询当前通道的默认流模式。
     *
     * 调用 [MediaChannelCache] 获取通道配置，检查视频流显示模式是否为 0。
     *
     * @param did        设备 DID
     * @param cid     通道号
     * @param pid        产品 ID
     * @return true 表示视频流显示模式为 0
     */
    private fun isDefaultStreamMode(did: String?, cid: String?, pid: String): Boolean {
        // A null did or cid becomes an empty string in the channel key.
        val channelKey = MediaChannelCache.getInstance().buildChannelKey(did ?: "", cid ?: "", pid)
        val mediaChannel = MediaChannelCache.getChannel(channelKey)

        if (mediaChannel != null) {
            val mediaConfig = mediaChannel.mediaConfig
            if (mediaConfig != null) {
                // Only mode 0 returns true; a missing channel or config returns false.
                if (mediaConfig.videoStreamShowMode == 0) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * 将录像信息列表转换为下载任务列表。
     *
     * 对每条录像记录：
     * 1. 生成文件路径并按时长重命名已有文件
     * 2. 创建 DownloadTask 并填入参数
     * 3. 本地已存在的记为已完成，其余待下载
     * 之后在后台与数据库记录比对，并将待下载任务入队。
     *
     * @param records 录像信息列表
     * @param did     设备 ID
     * @param password 设备密码
     * @param isDefaultStream  是否使用默认流模式
     * @return 待下载的任务列表
     */
    private fun buildTasks(
        records: ArrayList<RecordInfo>,
        did: String?,
        password: String?,
        isDefaultStream: Boolean,
    ): List<DownloadTask> {
        val pendingTasks = LinkedList<DownloadTask>()
        val completedTasks = LinkedList<DownloadTask>()
        // A null listing is treated as no files present, so every record becomes pending.
        val recordFiles = RecordFileUtils.listRecordFiles(RecordFileUtils.getRecordDir(), ".mp4")

        var currentDid = did
        var currentPassword = password
        var defaultStream = isDefaultStream

        for (record in records) {
            // Runs only for a null did. The first record then supplies the device and stream mode
            // for all later records, because currentDid is no longer null afterwards.
            if (currentDid == null) {
                currentDid = record.did
                val streamMode = record.cid.toString()
                defaultStream = isDefaultStreamMode(currentDid, streamMode, record.pid)
            }

            if (currentPassword == null) {
                // A null password falls back to the record's device ID.
                currentPassword = record.did
            }

            // 加密模式为 0 时使用设备 ID，否则使用密码；为空时回退为设备 ID
            val encryptKey = if (record.encryptMode == 0) currentDid else currentPassword
            // With encryptMode 0 the key is the device ID. Otherwise it is the password, and an
            // empty password falls back to the device ID again.
            val deviceKey = if (TextUtils.isEmpty(encryptKey)) currentDid else encryptKey

            val createTime = SimpleDateFormat("yy/MM/dd HH:mm:ss", Locale.getDefault()).format(Date())
            val rawNamePair = RecordTypeCodes.getLookupKeys(record, defaultStream)
            // The difference is divided by 1000; for example, 125000 gives 125.
            val getDuration = ((record.endTime - record.startTime) / 1000).toInt()
            // The stem comes from the path before it is renamed, and it serves both as a task
            // argument and as the key for the existence check below.
            val recordStem = RecordFileUtils.extractExtraFromPath(rawNamePair[0])
            val newFileName = RecordFileUtils.replaceIndex(rawNamePair[0], getDuration)
            val updatedNamePair2 = RecordFileUtils.replaceIndex(rawNamePair[1], getDuration)

            Logger.log("29217", "startDownload(ProcessDownloadManager.java:316)------->>$newFileName")

            // Existing files are renamed so that their names carry the duration index that the
            // task paths now use.
            FileUtil.tryRenameFile(rawNamePair[0], newFileName)
            FileUtil.tryRenameFile(rawNamePair[1], updatedNamePair2)

            val downloadTask = DownloadTask(
                System.currentTimeMillis().toString(),
                recordStem, currentDid, record.cid, record.pid, newFileName, record.stringId,
                record.region, record.cloudUrl, record.size.toLong(), 0L, 0f,
                createTime, 2, getDuration.toLong(), record.backgroudThumbUrl,
                updatedNamePair2, deviceKey, -1, if (record.eventType == null) "" else record.eventType.description,
                record.startTime, record.endTime, record.type, false,
            )

            downloadTask.lastUpdate = record.startTime
            downloadTask.lastActiveTime = record.endTime

            val userId = AccountManager.getCurrent().userId
            val pathPrefixLen = CachePaths.getRootDir(userId).length
            // Built with the same formula as in startTask, so startTask leaves this tag in place.
            downloadTask.setTag(
                CachePaths.getDownloadDir(
                    AccountManager.getCurrent().userId,
                ) + File.separator + rawNamePair[0]!!.substring(pathPrefixLen),
            )

            // A record whose stem is already listed is marked done (status 1); it is neither
            // returned nor queued.
            if (recordFiles != null && recordFiles.contains(recordStem)) {
                downloadTask.status = 1
                completedTasks.add(downloadTask)
            } else {
                pendingTasks.add(downloadTask)
            }
        }

        BackgroundExecutor.submitTask(object : Runnable {
            override fun run() {
                val dbRecords = DownloadRecordStore.getInstance().loadAll()
                val missingTasks = LinkedList<DownloadTask>()

                // When the store is null or empty, every completed task is saved.
                if (dbRecords != null && dbRecords.size != 0) {
                    // 补充已下载但数据库缺失的记录
                    for (completed in completedTasks) {
                        var exists = false
                        for (dbRecord in dbRecords) {
                            if (completed.isSameRecord(dbRecord.recordId)) {
                                exists = true
                                break
                            }
                        }
                        if (!exists) {
                            missingTasks.add(completed)
                        }
                    }

                    // 用数据库数据更新 pending 记录
                    for (pending in pendingTasks) {
                        // A pending task takes the download URL of the first stored record with
                        // the same ID.
                        for (dbRecord in dbRecords) {
                            if (pending.isSameRecord(dbRecord.recordId)) {
                                pending.downloadUrl = dbRecord.downloadUrl
                                break
                            }
                        }
                    }

                    notifyTasks(missingTasks)
                } else {
                    missingTasks.addAll(completedTasks)
                    notifyTasks(missingTasks)
                }

                // Runs after notifyTasks, so the save of missing records is posted before the
                // saves for the newly queued pending tasks.
                startTasks(pendingTasks)
            }
        })

        // Returned before the background step runs, so downloadUrl and status can still change on
        // these objects after the call returns.
        return pendingTasks
    }

    /**
     * 判断 Deliver 线程是否需要继续等待。
     *
     * 队列为空，或队首任务暂不能开始时返回 true。
     */
    private fun shouldWait(): Boolean {
        // Returns false (start now) only when the queue has a head and shouldWaitFor lets it
        // through; otherwise the thread waits.
        if (!preparedTasks.isEmpty()) {
            if (preparedTasks.size <= 0) {
                return false
            }
            // The head is read under the queue's monitor; if the queue was emptied in between, the
            // thread waits.
            val first = synchronized(preparedTasks) { preparedTasks.firstOrNull() } ?: return true
            if (!shouldWaitFor(first)) {
                return false
            }
        }
        return true
    }

    /** 判断队首任务是否暂不能开始：队列为空、已有任务在执行或存储空间不足。 */
    private fun shouldWaitFor(task: DownloadTask): Boolean {
        // Any registered worker blocks the next start, which is what keeps downloads serial.
        val hasRunning = workers.size >= 1
        // Storage is checked on every evaluation, so each time space is insufficient another toast
        // and queue purge are posted.
        val spaceInsufficient = !checkStorage(task)
        return preparedTasks.isEmpty() || hasRunning || spaceInsufficient
    }

    /**
     * 检查目标存储设备空间是否充足，不足时提示并清空等待队列。
     *
     * @param task 待下载任务
     * @return true 表示空间充足
     */
    private fun checkStorage(task: DownloadTask): Boolean {
        // The check passes when FileUtil.getExternalAvailableSize() is at least the value returned
        // by task.getCreateTime().
        val available = FileUtil.getExternalAvailableSize() >= task.getCreateTime()
        if (!available) {
            showSdCardFull()
        }
        return available
    }

}
