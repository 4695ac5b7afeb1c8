/*
 * Contract a screen implements so that presenters and handlers can finish it, check it is still
 * active, show messages and drive its loading state.
 */
package app.base;

import android.content.Context;

public interface BaseView {

    void finish();

    boolean isActive();

    void showToast(String message);

    Context getContext();

    void showLoading();

    void hideLoading();

    void setLoadingState(int content);
}
