package app.platform.module.rn.core.container;

import android.os.Bundle;

import com.facebook.react.ReactPackage;
import com.lc.lib.rn.react.unpack.AsyncReactActivity;

import java.util.List;

import core.platform.lib.rn.react.host.ReactHostProvider;

/**
 * The split-bundle RN page: the module's bundle is loaded into the shared host.
 */
public class SplitRnActivity extends AsyncReactActivity {

    @Override
    public List<ReactPackage> getReactPackages() {
        return ReactHostProvider.getHost().getPackages();
    }

    @Override
    public void setResultData(int resultCode, Bundle data) {
        finishWithResult(resultCode, data);
    }
}
