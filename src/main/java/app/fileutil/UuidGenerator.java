/*
 * Generates a random UUID, logs it, and returns its 32 hex characters with the hyphens removed.
 */
package app.fileutil;

import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

public final class UuidGenerator {

    public static final UuidGenerator instance = new UuidGenerator();

    public static String generateUuid() {
        String uuid = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(uuid, "UUID.randomUUID().toString()");
        Logger.debug("UUID", "LC_UUID==" + uuid);
        // The pattern "-" matches the hyphen literally, so every hyphen is removed.
        return new Regex("-").replace(uuid, "");
    }

}
