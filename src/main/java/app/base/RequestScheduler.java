package app.base;

public interface RequestScheduler<T> {
    /**
     * DefaultRequestScheduler runs subscribeOn work on its own bounded EXECUTOR.
     */
    e.a.w.b_2 subscribe(e.a.n<T> observer);
    e.a.w.b_2 subscribeOn(e.a.n<T> observer);
}
