/*
 * Builds a split-bundle RN fragment from an argument bundle, reads its bundle path and module name
 * from those arguments, takes its React packages from the shared host, and passes result data to
 * finishWithResult.
 */
package app.platform.module.rn.core.container;

import android.os.Bundle;

import com.facebook.react.ReactPackage;
import com.lc.lib.rn.react.unpack.RNUnpackFragment;

import java.util.List;

import core.platform.lib.rn.react.host.ReactHostProvider;

/**
 * The split-bundle RN page as a fragment. Arguments: bundlePath, moduleKey, moduleName, and the
 * launch properties.
 */
public class SplitRnFragment extends RNUnpackFragment {

    public static SplitRnFragment newInstance(Bundle args) {
        SplitRnFragment fragment = new SplitRnFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getBundlePath() {
        // Null when the fragment has no arguments or no such key, as with newInstance(null).
        return getArguments() == null ? null : getArguments().getString("bundlePath");
    }

    @Override
    public String getModuleName() {
        return getArguments() == null ? null : getArguments().getString("moduleName");
    }

    @Override
    public List<ReactPackage> getReactPackages() {
        // Read from the shared host each time this is called.
        return ReactHostProvider.getHost().getPackages();
    }

    @Override
    public void setResultData(int resultCode, Bundle data) {
        finishWithResult(resultCode, data);
    }
}
