package app.base.presenter;

/**
 * Type of the views that a BasePresenter2 presents to.
 */
public interface PresenterView {
}
