/*
 * Keeps one process-wide stack of activities. getInstance creates the shared object lazily, while
 * the stack itself is a static field and so is shared by every instance.
 */
package app.base;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
    public static ActivityStack instance;
    public static Stack<Activity> activities;

    public static ActivityStack getInstance(){
        if(instance == null){
            instance = new ActivityStack();
        }
        return instance;
    }

    public void removeActivity(Activity activity){
        if (activity != null) {
            this.activities.remove(activity);
        }
    }

    public void addActivity(Activity activity){
        // The stack is created on the first add. add pushes the activity on top, and adding the
        // same activity twice keeps two separate entries.
        if(activities == null){
            activities = new Stack<>();
        }
        activities.add(activity);
    }
}
