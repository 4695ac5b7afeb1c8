package core.platform.lib.rn.react.support;

import java.util.HashMap;
import java.util.Map;

/**
 * Results of RN pages by request id, kept until the page finishes. A null id is a key like any other.
 */
public final class ResultStore {

    private static final Map<String, Object> results = new HashMap<>();

    private ResultStore() {
    }

    public static synchronized void put(String requestId, Object result) {
        results.put(requestId, result);
    }

    public static synchronized Object get(String requestId) {
        return results.get(requestId);
    }

    public static synchronized void remove(String requestId) {
        results.remove(requestId);
    }
}
