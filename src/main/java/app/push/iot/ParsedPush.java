/*
 * Reads the device id and product id from a push payload's JSON text into an immutable object. The
 * private constructor leaves the Builder as the only way to make one.
 */
package app.push.iot;

import org.json.JSONObject;

/**
 * The device a push payload names: did (or msgDeviceId) and pid.
 */
public final class ParsedPush {
    private final String deviceId;
    private final String productId;

    private ParsedPush(String deviceId, String productId) {
        this.deviceId = deviceId;
        this.productId = productId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getProductId() {
        return productId;
    }

    public static final class Builder {
        private final String message;

        public Builder(String message) {
            this.message = message;
        }

        /** null when the payload is no JSON object. */
        public ParsedPush build() {
            try {
                JSONObject json = new JSONObject(message);
                String did = json.optString("did");
                // optString gives "" for a missing key, so an absent or empty did falls back to
                // msgDeviceId. When both are missing, deviceId ends up as "".
                if (did.isEmpty()) {
                    did = json.optString("msgDeviceId");
                }
                return new ParsedPush(did, json.optString("pid"));
            } catch (Exception e) {
                // Any parse failure, such as text that is not a JSON object, makes build return
                // null, so callers must check for null.
                return null;
            }
        }
    }
}
