package common.platform.ui.page.presenter;

/**
 * A page's presenter; the page destroys it when it finishes.
 */
public interface Presenter {

    /**
     * Releases what the presenter holds (tasks, listeners, the view).
     */
    void destroy();
}
