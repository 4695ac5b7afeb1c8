package core.control;

import app.http.ApiResponse;

/**
 * Shows a task's successful result on a page.
 */
public interface SuccessControl extends ControlMarker {

    void showSuccess(ApiResponse response);
}
