package core.platform.lib.rn.react;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactPackage;

import java.util.List;

import core.platform.lib.rn.react.support.LoadingOverlay;

/**
 * A React Native container (activity or fragment) as the page actions and the instance providers
 * see it. Setting a result is one job under three names: finishWithResult and setResultBundle run
 * setResultData unless a container overrides them.
 */
public interface ResultActivity {

    /**
     * @return the packages whose native modules the page's React instance gets
     */
    List<ReactPackage> getReactPackages();

    /**
     * @return the JS bundle file the page runs
     */
    String getBundlePath();

    /**
     * @return the activity that hosts the page
     */
    Activity getActivity();

    void setResultData(int resultCode, Bundle data);

    default void finishWithResult(int resultCode, Bundle data) {
        setResultData(resultCode, data);
    }

    default void setResultBundle(int resultCode, Bundle data) {
        setResultData(resultCode, data);
    }

    default void setTitle(String title) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setTitle(title);
        }
    }

    /**
     * The page did not settle within its time limit: the loading message goes.
     */
    default void onTimeout() {
        hideLoading();
    }

    default void showLoading(String message) {
        LoadingOverlay.show(getActivity(), message);
    }

    default void hideLoading() {
        LoadingOverlay.hide(getActivity());
    }

    /**
     * Closes the page.
     */
    default void dismissRn() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
