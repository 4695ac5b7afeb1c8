package app.data.phone;

import app.account.AccountManager;
import app.server.region.RegionConfig;

/**
 * Whether devices may call the signed-in user's phone: when the region offers phone numbers and the
 * account has one.
 */
public final class PhoneCallConfig {

    private static final PhoneCallConfig INSTANCE = new PhoneCallConfig();

    private PhoneCallConfig() {
    }

    public static PhoneCallConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        String phone = AccountManager.getService().getPhone();
        return RegionConfig.getInstance().isPhoneLoginEnabled() && phone != null && !phone.isEmpty();
    }
}
