package app.platform.module.rn.core.container;

import com.lc.lib.rn.react.RNBaseActivity;

/**
 * The full-bundle RN page: the module runs in its own React instance on the kept bundle.
 */
public class FullRnActivity extends RNBaseActivity {
}
