package core.control;

/**
 * Shows and hides a page's loading state around a task.
 */
public interface LoadingControl extends ControlMarker {

    void showLoading();

    void dismissLoading();
}
