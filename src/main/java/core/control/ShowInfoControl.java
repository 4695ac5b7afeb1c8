package core.control;

import app.http.ApiResponse;
import app.task.TaskAction;

/**
 * Shows a task's cancel and error states on a page.
 */
public interface ShowInfoControl extends ControlMarker {

    void showCancel();

    void showNetworkError(Throwable e);

    void showOtherError(String message, Object data);

    /**
     * @return true when the error was shown (consumed)
     */
    boolean showRemoteError(ApiResponse response);

    /**
     * The action that retry and reload buttons of the error state call.
     */
    void setTaskAction(TaskAction taskAction);
}
