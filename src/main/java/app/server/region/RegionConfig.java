package app.server.region;

import app.util.CountryHelper;

/**
 * What the app's region offers: sign-in with a phone number is offered where the app knows
 * countries with phone support.
 */
public final class RegionConfig {

    private static final RegionConfig INSTANCE = new RegionConfig();

    private RegionConfig() {
    }

    public static RegionConfig getInstance() {
        return INSTANCE;
    }

    public boolean isPhoneLoginEnabled() {
        return !CountryHelper.getSupportPhoneCountryIsos().isEmpty();
    }
}
