/*
 * Per-module source of init tasks; InitManager instantiates it by class name and groups its tasks
 * by thread id.
 */
package app.init.task;

import java.util.Collection;

public interface InitModuleProvider {
    /**
     * 获得当前module的初始化的任务列表
     * @return 任务列表，为空则不做任何处理
     */
    Collection<InitTask> provideInits();
}
