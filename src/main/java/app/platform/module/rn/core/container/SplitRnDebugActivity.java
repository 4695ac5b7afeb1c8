/*
 * Runs a split-bundle RN page on the debug React host, taking its packages from that host and
 * finishing with the result data it is given.
 */
package app.platform.module.rn.core.container;

import android.os.Bundle;

import com.facebook.react.ReactPackage;
import com.lc.lib.rn.react.unpack.AsyncReactDebugActivity;

import java.util.List;

import core.platform.lib.rn.react.host.DebugReactHostProvider;

/**
 * The debug split-bundle RN page, on the debug host.
 */
public class SplitRnDebugActivity extends AsyncReactDebugActivity {

    @Override
    public List<ReactPackage> getReactPackages() {
        return DebugReactHostProvider.getHost().getPackages();
    }

    @Override
    public void setResultData(int resultCode, Bundle data) {
        finishWithResult(resultCode, data);
    }
}
