/*
 * Builds a full-bundle RN fragment whose bundle path and module name come from the argument bundle
 * that newInstance sets, and forwards title changes to the host activity. The argument hooks
 * beforeViewBind, handleArguments and readArguments do nothing here.
 */
package app.platform.module.rn.core.container;

import android.os.Bundle;
import android.view.View;

import com.lc.lib.rn.react.RNBaseFragment;

/**
 * The full-bundle RN page as a fragment. Arguments: bundlePath, moduleName, and the launch
 * properties.
 */
public class FullRnFragment extends RNBaseFragment {

    public static FullRnFragment newInstance(Bundle args) {
        FullRnFragment fragment = new FullRnFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getBundlePath() {
        // Null when the fragment was made without arguments or the key is absent.
        return getArguments() == null ? null : getArguments().getString("bundlePath");
    }

    @Override
    public String getModuleName() {
        return getArguments() == null ? null : getArguments().getString("moduleName");
    }

    @Override
    public void setTitle(String title) {
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    @Override
    public void beforeViewBind(View rootView) {
    }

    @Override
    public void handleArguments(Bundle arguments) {
    }

    @Override
    public void readArguments(Bundle args) {
    }
}
