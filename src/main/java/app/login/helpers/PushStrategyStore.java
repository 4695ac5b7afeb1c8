/*
 * Stores the push strategy integer in MMKV under a fixed key.
 */
package app.login.helpers;

import android.content.Context;

import com.tellaza.pad.db.utils.MMKVHelper;

public final class PushStrategyStore {
    public static final PushStrategyStore INSTANCE = new PushStrategyStore();
    public final void save(Context context, int strategy) {
        MMKVHelper.Companion help = MMKVHelper.Companion;
        // Overwrites any earlier value. The context argument is not read.
        MMKVHelper.Companion.getInstance().putInt("SAAS_PUSH_STRATEGY", strategy);
    }
}
