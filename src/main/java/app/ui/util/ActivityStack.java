/*
 * Static registry of live activities, fed by the lifecycle tracker, that supports lookup by id,
 * simple class name or creation order and bulk finishing. Each activity is keyed by its hashCode
 * in three structures: a SparseArray from id to activity, a map from simple class name to ids, and
 * a list of ids in creation order whose last entry is treated as the top. push and remove keep all
 * three in step under the class lock.
 */
package app.ui.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import app.tags.LogCategories;
import app.log.LogTag;
import app.ui.base.log.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动堆存集合
 *
 */
public class ActivityStack {
    /**
     * Holds a strong reference to each activity until remove is called on destruction.
     */
    public static final SparseArray<Activity> activities = new SparseArray<>();
    public static final Map<String, List<Integer>> activitiesByName = Collections.synchronizedMap(new HashMap<>());
    /**
     * Appended in creation order, so the last id is the most recently created live activity.
     */
    public static final List<Integer> activityIds = new ArrayList<>();

    /**
     * 新创建的Activity压入队列
     */
    public static synchronized void push(Activity activity) {
        LogTag log = AppLogger.ACTIVITY;
        log.log("create-->" + activity.getLocalClassName());
        try {
            String name = activity.getClass().getSimpleName();
            // hashCode serves as the id, so two live activities sharing a hashCode would overwrite
            // each other in the SparseArray.
            int id = activity.hashCode();
            List<Integer> ids = activitiesByName.get(name);
            if(ids == null) {
                ids = new ArrayList<>();
            }
            ids.add(id);
            // Putting the list back covers the case where a new list was created for a first
            // activity of this name.
            activitiesByName.put(name, ids);
            activities.put(id, activity);
            activityIds.add(id);
            log.log("create--> put MAP_ACTIVITY " + activity.getLocalClassName());

        } catch (Exception e) {
            // Any exception is printed and swallowed, so a failed push still reaches logSize.
            e.printStackTrace();
        }
        logSize();
    }

    public static synchronized void remove(Activity activity) {
        try {
            String name = activity.getClass().getSimpleName();
            // Boxed as Integer on purpose: List.remove(Object) then removes the value, whereas an
            // int would remove by index.
            Integer id = activity.hashCode();
            List<Integer> ids = activitiesByName.get(name);
            if (ids != null && !ids.isEmpty()) {
                ids.remove(id);
                if(ids.isEmpty()) {
                    // Empty lists are dropped so name lookups see null rather than an empty list.
                    activitiesByName.remove(name);
                }
            }
            activities.remove(id);
            activityIds.remove(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        logSize();
    }

    public static void logSize() {
        LogCategories.FRAMEWORK.debug("ACTIVITIES size===" + activities.size());
    }

    /**
     * Matches roots against simple class names, gathers the ids for all of them first, then
     * finishes each; names with no live activity are skipped.
     */
    public static void finishActivities(String... roots) {
        if (roots != null && roots.length > 0) {
            List<Integer> ids = new ArrayList<>();
            for (String root : roots) {
                List<Integer> activityIds = ActivityStack.activitiesByName.get(root);
                if (activityIds != null && !activityIds.isEmpty()) {
                    ids.addAll(activityIds);
                }
            }
            for (Integer id : ids) {
                Activity activity = activities.get(id);
                // Skips activities already finishing or destroyed so finish is not requested
                // twice.
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()){
                    activity.finish();
                }
            }
        }
    }

    public static Activity getActivity(int id) {
        return activities.get(id);
    }

    /**
     * Returns the first-created live activity with that simple name, or null for an empty name or
     * no match.
     */
    public static Activity getActivityByName(String name) {
        if(TextUtils.isEmpty(name)) {
            return null;
        }
        List<Integer> ids = activitiesByName.get(name);
        if(ids != null && !ids.isEmpty()) {
            return getActivity(ids.get(0));
        } else {
            return null;
        }
    }

    /**
     * The top is the most recently created activity still registered, not necessarily the one in
     * front.
     */
    public static Activity getTopActivity() {
        List<Integer> ids = activityIds;
        int size = ids.size();
        return size >= 1 ? activities.get(ids.get(size - 1)) : null;
    }

    /**
     * Finishes every tracked activity (for example when the account signs out); each one leaves
     * the stack as it is destroyed.
     */
    public static void clear() {
        List<Integer> ids;
        synchronized (ActivityStack.class) {
            // The snapshot is taken under the same lock as push and remove, so the ids removed
            // when activities are destroyed do not alter the list being iterated.
            ids = new ArrayList<>(activityIds);
        }
        for (Integer id : ids) {
            Activity activity = activities.get(id);
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
