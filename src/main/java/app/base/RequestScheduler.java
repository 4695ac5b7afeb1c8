/*
 * Contract for starting background work in two scheduling variants, each returning a Disposable.
 */
package app.base;

public interface RequestScheduler<T> {
    io.reactivex.disposables.Disposable subscribe(io.reactivex.ObservableOnSubscribe<T> observer);
    io.reactivex.disposables.Disposable subscribeOn(io.reactivex.ObservableOnSubscribe<T> observer);
}
