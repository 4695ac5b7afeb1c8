package app.init.task;

import android.app.Application;

public interface InitTask {

    /**
     * A task runs once for each id in its array, so threadsBoth makes init run twice unless a
     * success in between skips the second run.
     */
    int[] threadsDefault = new int[]{0};
    int[] threadsBoth = new int[]{2, 0};
    int[] threadsBackground = new int[]{2};

    /**
     * 初始化
     * @param context 上下文
     * @param threadId 线程id
     */
    void init(Application context, int threadId);

    /**
     * 获得初始化任务执行的线程id
     * @return threadId
     */
    int[] getThreadIds();

    /**
     * 是否在线程池中异步执行初始化
     * @return true-是，false-否
     */
    boolean isEnabled();

    /**
     * 获得当前任务的执行优先级, priority越高越早执行
     * @return priority
     */
    int priority();
}
