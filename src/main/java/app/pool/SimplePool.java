/*
 * Reuses objects held in a list guarded by its own lock. acquire hands out the newest object, and
 * release keeps at most capacity objects.
 */
package app.pool;

import java.util.ArrayList;
import java.util.List;

public class SimplePool<T> implements ObjectPool<T> {
    public int capacity = 1000;
    public final List<T> items = new ArrayList<>();
    public Class<T> type;

    public SimplePool(Class<T> type, int capacity) {
        this.capacity = capacity;
        this.type = type;
    }

    @Override
    public T acquire() {
        T t = null;
        synchronized (items) {
            if (items.size() > 0) {
                return items.remove(items.size() - 1);
            }
        }
        // When the pool is empty, a new instance comes from the no-arg constructor by reflection.
        // Any failure is swallowed and null is returned.
        try {
            t = type.newInstance();
        } catch (Exception e) {
        }
        return t;
    }

    @Override
    public void release(T obj) {
        synchronized (items) {
            if (items.size() < this.capacity) items.add(obj);
        }
    }
}
