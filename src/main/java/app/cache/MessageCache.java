package app.cache;

import java.util.List;

/**
 * A cache of messages that can be filled and emptied.
 */
public interface MessageCache<T> {
    void addAll(List<T> items);

    void clearAll();
}
