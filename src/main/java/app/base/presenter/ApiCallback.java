package app.base.presenter;

/**
 * Result of a presenter's asynchronous call (see the basePresenterAsynch helpers).
 */
public interface ApiCallback {

    void onSuccess(Object data);

    void onFailure(Exception e);
}
