/*
 * Orders init tasks by ascending priority; InitManager reverses this order so that higher
 * priorities run first.
 */
package app.init.task;

import java.util.Comparator;

public class PriorityComparator implements Comparator<InitTask> {
    @Override
    public int compare(InitTask lhs, InitTask rhs) {
        return Integer.compare(lhs.priority(), rhs.priority());
    }
}
