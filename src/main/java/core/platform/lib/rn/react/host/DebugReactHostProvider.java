package core.platform.lib.rn.react.host;

/**
 * The shared React host of the debug split-bundle page, with developer support.
 */
public final class DebugReactHostProvider {

    private static ReactHostProvider host;

    private DebugReactHostProvider() {
    }

    public static synchronized ReactHostProvider getHost() {
        if (host == null) {
            host = new ReactHostProvider(true);
        }
        return host;
    }
}
