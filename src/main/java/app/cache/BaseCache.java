package app.cache;

import java.util.List;

/**
 * A stored cache: rows of type D in the database, converted to and from infos of type I.
 */
public abstract class BaseCache<D, I> {

    public abstract void clearAll();

    public abstract List<D> getAll();

    public abstract void saveAll(List<D> list);

    public abstract List<I> toInfoList(List<D> list);

    public abstract List<D> fromInfoList(List<I> list);
}
