/*
 * Wraps a ConcurrentHashMap as a key/value cache. put, remove and clear(k) all go straight to the
 * map, so clear(k) does the same as remove(k). getList returns the live map field itself, not a
 * snapshot.
 */
package app.cache2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * key/value键值对的缓存抽象类
 */
public abstract class KeyedCache<K, V> {

    public Map<K, V> cache;

    public KeyedCache() {
        cache = new ConcurrentHashMap<>();
    }

    public void put(K k, V v) {
        cache.put(k, v);
    }

    public void remove(K k) {
        cache.remove(k);
    }

    public Map<K, V> getList() {
        return cache;
    }

    public void clear(K k) {
        cache.remove(k);
    }

    public void clearAll() {
        cache.clear();
    }
}
