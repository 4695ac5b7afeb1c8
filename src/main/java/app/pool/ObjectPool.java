package app.pool;

/**
 * @Description:             对象池
 */
public interface ObjectPool<T> {
    /**
     * 获取对象
     */
    T acquire();

    /**
     * 释放对象
     */
    void release(T obj);

}
