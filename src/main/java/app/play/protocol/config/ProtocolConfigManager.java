package app.play.protocol.config;

import app.home.dispatch.DispatchConfig;

import java.util.List;

/**
 * The scheme the app's own action urls are written in: the first of the dispatch schemes.
 */
public final class ProtocolConfigManager {

    private static final ProtocolConfigManager INSTANCE = new ProtocolConfigManager();

    public final ProtocolScheme protocolScheme = new ProtocolScheme();

    private ProtocolConfigManager() {
    }

    public static ProtocolConfigManager getInstance() {
        return INSTANCE;
    }

    public static final class ProtocolScheme {
        /** e.g. "lc://". */
        public String getSchemePrefix() {
            List<String> schemes = DispatchConfig.getInstance().getSchemes();
            return schemes == null || schemes.isEmpty() ? "lc://" : schemes.get(0);
        }
    }
}
