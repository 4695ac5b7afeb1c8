/*
 * Reads one boolean feature switch from an asset properties file into a process-wide instance
 * built under double-checked locking. A missing or unreadable file makes getInstance throw
 * IllegalStateException and stores nothing, so the next call tries again.
 */
package lib.base.data.config.feature;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import app.context.AppContext;

/**
 * Feature switches of the build, read once from the app's settings file
 * {@code assets/server_config.properties}.
 */
public final class FeatureConfigProvider {

    private static final String CONFIG_FILE = "server_config.properties";

    /**
     * volatile so a thread that finds the instance outside the lock also sees its field set.
     */
    private static volatile FeatureConfigProvider instance;

    private final boolean featureEnabled;

    private FeatureConfigProvider(boolean featureEnabled) {
        this.featureEnabled = featureEnabled;
    }

    public static FeatureConfigProvider getInstance() {
        if (instance == null) {
            synchronized (FeatureConfigProvider.class) {
                if (instance == null) {
                    Properties properties = new Properties();
                    try (InputStream in = AppContext.getAppContext().getAssets().open(CONFIG_FILE)) {
                        properties.load(in);
                    } catch (IOException e) {
                        throw new IllegalStateException("cannot read " + CONFIG_FILE, e);
                    }
                    // A missing key reads as false, as does any value other than "true" in any
                    // letter case, e.g. "yes" or "1".
                    instance = new FeatureConfigProvider(
                            Boolean.parseBoolean(properties.getProperty("feature.enabled", "false")));
                }
            }
        }
        return instance;
    }

    /** Whether the build offers its optional feature (the cloud service terms at the start). */
    public boolean isFeatureEnabled() {
        return featureEnabled;
    }
}
