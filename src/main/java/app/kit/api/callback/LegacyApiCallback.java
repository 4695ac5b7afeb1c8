package app.kit.api.callback;

/**
 * Older form of the presenter callback: a failure also carries extra data (null when there is
 * none).
 */
public interface LegacyApiCallback {

    void onSuccess(Object data);

    void onFailure(Exception e, Object extra);
}
