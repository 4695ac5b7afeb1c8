package app.ui.base.callback;

import app.http.ApiResponse;

/**
 * Callback of one API call. Both results are optional to handle: a plain
 * {@code new ResultCallback<Void>()} ignores them.
 */
public class ResultCallback<T> {

    /** Whether a failure that onFailure did not consume is shown to the user as a toast. */
    public boolean showToast = true;

    public void onSuccess(ApiResponse<T> response) {
    }

    /**
     * @return true when the failure was handled here
     */
    public boolean onFailure(ApiResponse<?> response) {
        return false;
    }

    public ResultCallback<T> setShowToast(boolean showToast) {
        this.showToast = showToast;
        return this;
    }
}
