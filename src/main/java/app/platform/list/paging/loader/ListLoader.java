package app.platform.list.paging.loader;

import common.platform.ui.page.presenter.Presenter;

/**
 * The presenter that loads a list page's items; the page destroys it with itself.
 */
public interface ListLoader extends Presenter {
}
