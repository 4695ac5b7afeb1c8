/*
 * Collects init tasks from generated module classes, groups them by thread id, sorts each group by
 * priority and runs one group per runInits call. Module class names come from
 * registerBuiltinModules; when none of those load, they come from a package scan or a
 * SharedPreferences cache. loadInitClasses instantiates each name that carries the init container
 * prefix and asks it for tasks. runInits loads lazily on its first call, then runs the tasks of
 * the requested thread id either inline or on the shared executor. Executor results are reported
 * to callbacks registered per task class.
 */
package app.init.task;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import app.init.executor.ExecutorProvider;
import app.init.util.ClassUtils;
import app.init.util.PackageUtils;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InitManager {

    public static InitManager instance;

    public boolean debugMode = false;

    /**
     * The field is static, but the constructor replaces it with an empty set, so names registered
     * before an instance is built are dropped.
     */
    public static Set<String> classNames;

    /**
     * Created together with tasksByThread in loadInitClasses, so it exists whenever a dispatch
     * method reads it.
     */
    public HashMap<Class<? extends InitTask>, List<InitCallback>> callbacksByTask = null;

    /**
     * Maps a thread id to the tasks listed for it. It stays null until some module returns a
     * non-null task collection, and runInits uses that null to decide whether loading is still
     * needed.
     */
    public HashMap<Integer, List<InitTask>> tasksByThread;

    public InitManager() {
        classNames = new HashSet<>();
    }

    public void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static InitManager getInstance() {
        if (null == instance) {
            instance = new InitManager();
        }
        return instance;
    }

    /**
     * 注册所有的初始化配置类，新增加初始化模块后，此方法必须修改
     */
    public static void registerBuiltinModules() {
        // register "com.lc.lf.configs.Lf$$Container$$Init$$librn"
        registerModuleClass("com.lc.lf.configs.Lf$$Container$$Init$$librn");

        // register "com.lc.lf.configs.Lf$$Container$$Init$$lchttp"
        registerModuleClass("com.lc.lf.configs.Lf$$Container$$Init$$lchttp");

        // register "com.lc.lf.configs.Lf$$Container$$Init$$libpullrefresh"
        registerModuleClass("com.lc.lf.configs.Lf$$Container$$Init$$libpullrefresh");

        // register "com.lc.lf.configs.Lf$$Container$$Init$$libdispatch"
        registerModuleClass("com.lc.lf.configs.Lf$$Container$$Init$$libdispatch");

        // register "com.lc.lf.configs.Lf$$Container$$Init$$ImouLoginModule"
        registerModuleClass("com.lc.lf.configs.Lf$$Container$$Init$$ImouLoginModule");

        // register "com.lc.lf.configs.Lf$$Container$$Init$$ImouPushModule"
        registerModuleClass("com.lc.lf.configs.Lf$$Container$$Init$$ImouPushModule");

        // register "com.lc.lf.configs.Lf$$Container$$Init$$MessageModule"
        registerModuleClass("com.lc.lf.configs.Lf$$Container$$Init$$MessageModule");

        // register "com.lc.lf.configs.Lf$$Container$$Init$$BasePlayModule"
        registerModuleClass("com.lc.lf.configs.Lf$$Container$$Init$$BasePlayModule");

        // register "com.lc.lf.configs.Lf$$Container$$Init$$DBModule"
        registerModuleClass("com.lc.lf.configs.Lf$$Container$$Init$$DBModule");

        // register "com.lc.lf.configs.Lf$$Container$$Init$$LCARouterModule"
        registerModuleClass("com.lc.lf.configs.Lf$$Container$$Init$$LCARouterModule");

        // register "com.lc.lf.configs.Lf$$Container$$Init$$CommonView"
        registerModuleClass("com.lc.lf.configs.Lf$$Container$$Init$$CommonView");

        // register "com.lc.lf.configs.Lf$$Container$$Init$$OEMConfigModule"
        registerModuleClass("com.lc.lf.configs.Lf$$Container$$Init$$OEMConfigModule");

        // register "com.lc.lf.configs.Lf$$Container$$Init$$LCNetWorkModule"
        registerModuleClass("com.lc.lf.configs.Lf$$Container$$Init$$LCNetWorkModule");
    }

    /**
     * 注册模块class name
     * @param className 每个模块的为自主解析生成的名字
     */
    public static void registerModuleClass(String className) {
        if (TextUtils.isEmpty(className)) {
            return;
        }
        try {
            // The class is loaded and built through its public no-arg constructor only to check
            // that it implements InitModuleProvider; the instance is then discarded. Any failure,
            // such as a listed module that is absent from the build, is logged and the name is
            // skipped.
            Class<?> clazz = Class.forName(className);
            Object obj = clazz.getConstructor().newInstance();
            if (obj instanceof InitModuleProvider) {
                // The set is null only before the first InitManager exists; in that case the name
                // is not kept.
                if (null != classNames) {
                    classNames.add(className);
                    Log.e("InitManager", "register From plugin : " + className);
                }
            } else {
                Log.e("InitManager", "register failed, class name: " + className
                        + " should implements IInitContain.");
            }
        } catch (Exception e) {
            Log.e("InitManager", "register class error:" + className, e);
        }
    }

    public final void groupByThread(Collection<? extends InitTask> initTasks) {
        if (null == initTasks) return;
        for (InitTask task : initTasks) {
            // A task is appended once for each id it lists. For example, ids {2, 0} put it into
            // the lists for 2 and 0, so both runInits calls run it, and AbstractInitTask.init then
            // skips the second run if the first succeeded. A null array leaves the task out
            // entirely.
            int[] threadIds = task.getThreadIds();
            if (null == threadIds) continue;
            for (int id : threadIds) {
                List<InitTask> tasks = tasksByThread.get(id);
                if (null == tasks) {
                    tasks = new ArrayList<>();
                    tasksByThread.put(id, tasks);
                }
                tasks.add(task);
            }
        }
    }

    /**
     * 加载初始化类
     * @param appContext 上下文
     */
    public final void loadInitClasses(Context appContext) throws PackageManager.NameNotFoundException, IOException, InterruptedException {
        long time = System.currentTimeMillis();

        // Names are gathered only while the set is empty: builtin names first, and the scan or
        // cache below only when none of those loaded.
        if (null == classNames || classNames.isEmpty()) {
            // 注册模块内部的类
            registerBuiltinModules();

            // 注册submodule中的类
            if (null == classNames || classNames.isEmpty()) {
                // The package is scanned in debug mode or after PackageUtils reports a new
                // version; otherwise the set saved by an earlier scan is reused.
                if (debugMode || PackageUtils.isNewVersion(appContext)) {
                    classNames = ClassUtils.getClassNames(appContext, "com.lc.lf.configs");
                    Log.e("InitManager", "Run with debug mode or new install, rebuild classes.");

                    // An empty scan result is not written, so a previously cached set is kept.
                    if (!classNames.isEmpty()) {
                        // Save new classes
                        appContext.getSharedPreferences("SP_INIT_CACHE", Context.MODE_PRIVATE).edit().putStringSet("INIT_MAP", classNames).apply();
                    }

                    // Recording the version here makes later launches of the same version take the
                    // cache branch.
                    PackageUtils.updateVersion(appContext);
                } else {
                    Log.e("InitManager", "Load classes map from cache.");
                    // The set is copied because the one SharedPreferences returns must not be
                    // modified, and registerModuleClass may add to classNames later.
                    classNames = new HashSet<>(appContext.getSharedPreferences("SP_INIT_CACHE", Context.MODE_PRIVATE).getStringSet("INIT_MAP", new HashSet<>()));
                }
            }
        }

        for (String className : classNames) {
            // The prefix skips the other generated classes in the same package, such as the
            // protocol containers written by ProtocolProcessor.
            if (className.startsWith("com.lc.lf.configs.Lf$$Container$$Init")) {
                // 逐个实例化 moduleInits 类，并获取其中的所有 init tasks
                InitModuleProvider provider = newInstanceOf(className);
                if (null == provider) continue;
                Collection<InitTask> inits = provider.provideInits();
                if (null != inits) {
                    // Both maps are created when the first module returns tasks, so a load that
                    // finds none leaves tasksByThread null and the next runInits tries again.
                    if (null == tasksByThread) {
                        tasksByThread = new HashMap<>();
                        callbacksByTask = new HashMap<>();
                    }

                    // 按 thread 归类 init tasks
                    groupByThread(inits);
                }
            }
        }

        if (null != tasksByThread) {
            // 对每组 init tasks 按照优先级进行排序
            for (List<InitTask> tasks : tasksByThread.values()) {
                // Reversing the ascending PriorityComparator puts higher priorities first, so
                // priorities 0, 10 and 5 become 10, 5, 0. The sort is stable, so tasks with equal
                // priority keep their grouping order.
                if (null != tasks) Collections.sort(tasks, Collections.reverseOrder(new PriorityComparator()));
            }
        }

        Log.e("InitManager", "init time: " + (System.currentTimeMillis() - time));
    }

    /**
     * Synchronized so that concurrent first calls load the classes only once; tasks handed to the
     * executor run outside this lock.
     */
    public synchronized void runInits(final Application application, final int threadId) {
        if (null == tasksByThread) {
            try {
                // Load failures are printed and not rethrown; if nothing was grouped, nothing
                // runs.
                loadInitClasses(application);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (null != tasksByThread) {
            long time = System.currentTimeMillis();
            // Only the tasks listed under this id run; for example, runInits(app, 2) runs the
            // tasks whose getThreadIds contains 2.
            List<InitTask> tasks = tasksByThread.get(threadId);
            if (null != tasks) {
                for (final InitTask task : tasks) {
                    long taskTime = System.currentTimeMillis();
                    // When isEnabled is false, the task runs inline on the calling thread with no
                    // callbacks, and any exception leaves runInits. When it is true, the task goes
                    // to the shared executor, where exceptions are caught and reported.
                    if (!task.isEnabled()) {
                        task.init(application, threadId);
                    } else {
                        ExecutorProvider.getInstance().getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    task.init(application, threadId);
                                    dispatchSuccess(task, threadId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    dispatchError(task, threadId, e);
                                }
                            }
                        });
                    }
                    // For executor tasks this time covers only the submission, not the init work
                    // itself.
                    Log.d("InitManager", task.getClass().getName() + ":" + Arrays.toString(task.getThreadIds()) + " spent time : " + (System.currentTimeMillis() - taskTime));
                }
            }
            Log.d("InitManager", "total : spent time : " + (System.currentTimeMillis() - time));
        }
    }

    public final void dispatchError(InitTask task, int threadId, Exception e) {
        // Callbacks are looked up by the task's concrete class, and null entries are skipped.
        List<InitCallback> errorCallbacks = callbacksByTask.get(task.getClass());
        if (null != errorCallbacks) {
            for (InitCallback callback : errorCallbacks) {
                if (null != callback) callback.onError(threadId, e);
            }
        }
    }

    public final void dispatchSuccess(InitTask task, int threadId) {
        List<InitCallback> successCallbacks = callbacksByTask.get(task.getClass());
        if (null != successCallbacks) {
            for (InitCallback callback : successCallbacks) {
                if (null != callback) callback.onSuccess(threadId);
            }
        }
    }

    /**
     * Any Throwable during lookup or construction is printed, and the method returns null.
     */
    public final <T> T newInstanceOf(String className) {
        T obj = null;
        try {
            Class<?> clazz = Class.forName(className);
            Constructor<?> constructor = clazz.getConstructor();
            obj = (T) constructor.newInstance();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return obj;
    }

}
