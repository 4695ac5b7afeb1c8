package app.init.task;

import android.app.Application;

import androidx.annotation.CallSuper;

/**
 * Runs doInit at most once per successful result, unless shouldSkipReinit is overridden.
 */
public abstract class AbstractInitTask implements InitTask {
    public boolean initialized = false;

    @Override
    public int[] getThreadIds() {
        return InitTask.threadsDefault;
    }

    /**
     * 是否允许重复初始化，true - 只允许一次，false - 允许任意多次
     *
     * @return boolean
     */
    public boolean shouldSkipReinit() {
        return true;
    }

    @Override
    public final void init(Application context, int threadId) {
        // A false result leaves initialized false, so the next call tries again.
        if (initialized && shouldSkipReinit()) {
            return;
        }
        // A task listed for several thread ids reaches here once per id. After the first success,
        // later calls are skipped.
        initialized = initWith(context, threadId);
    }

    /**
     * 返回 초기화결과, 작업이 없다고하여도 true를 반환해야한다.
     * @param context 어플리케이션 콘택스트
     * @return true - 성공, false - 실패<p>
     * 본문 구현 시 비동기로 이루어진 작업은 신뢰할 수 없다고 판단하기 때문에 이를 신뢰하여 true를 반환하면 안된다.
     */
    @Deprecated
    public abstract boolean doInit(Application context);

    /**
     * 초기화 작업을 시작하고 초기화 결과를 반환한다.
     * @param context application
     * @param threadId 스레드 id
     * @return 초기화 결과, true - 성공, false - 실패
     */
    @CallSuper
    public boolean initWith(Application context, int threadId) {
        // Subclasses that override this must call super, or doInit never runs.
        return doInit(context);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int priority() {
        return 0;
    }
}
