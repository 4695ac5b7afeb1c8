package app.response;

import android.text.TextUtils;

import app.http.ApiResponse;

/**
 * Builds ApiResponse values for results that did not come from the server as such.
 */
public final class ErrorFactory {

    private ErrorFactory() {
    }

    /**
     * A successful response carrying data.
     */
    public static <T> ApiResponse<T> success(T data) {
        return new ApiResponse<>(ApiResponse.CODE_SUCCESS, "", data, null);
    }

    /**
     * A failed response with a code and a message.
     */
    public static <T> ApiResponse<T> failure(int code, String desc) {
        return new ApiResponse<>(code, desc, null, null);
    }

    /**
     * A failed response from a business error. The text for the user (reminder) is preferred as the
     * description; without one the technical description is used.
     */
    public static <T> ApiResponse<T> businessFailure(int code, String description, String reminder) {
        return new ApiResponse<>(code, TextUtils.isEmpty(reminder) ? description : reminder, null, null);
    }
}
