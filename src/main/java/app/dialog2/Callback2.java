/*
 * Receives a loaded value through onSuccess or an exception through onFailure.
 */
package app.dialog2;

public interface Callback2<T> {
    void onSuccess(T data);
    void onFailure(Exception e);
}
