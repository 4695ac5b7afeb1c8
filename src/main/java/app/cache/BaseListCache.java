package app.cache;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An in-memory list cache. Adding an item first drops the cached entry it replaces (as
 * containsAndRemove decides), so each entry is held once.
 */
public abstract class BaseListCache<T, R> implements MessageCache<T> {

    public final List<T> cacheList = new CopyOnWriteArrayList<>();

    /** The cached list itself. */
    public List<T> getCacheList() {
        return cacheList;
    }

    /** A copy of the cached entries, delivered once. */
    public Observable<List<T>> get() {
        return Observable.just(getAll());
    }

    /** A copy of the cached entries. */
    public List<T> getAll() {
        return new ArrayList<>(cacheList);
    }

    @Override
    public void addAll(List<T> items) {
        if (items == null) {
            return;
        }
        for (T item : items) {
            containsAndRemove(item, true);
            cacheList.add(item);
        }
    }

    @Override
    public void clearAll() {
        cacheList.clear();
    }

    /** Whether an entry for the item is cached; with remove, that entry is dropped. */
    public abstract boolean containsAndRemove(T item, boolean remove);
}
