package app.fileutil;

import java.util.UUID;

import f.a0.c.s;
import kotlin.text.Regex;

public final class UuidGenerator {

    public static final UuidGenerator instance = new UuidGenerator();

    public final String generateUuid() {
        String uuid = UUID.randomUUID().toString();
        s.d(uuid, "UUID.randomUUID().toString()");
        Logger.debug("UUID", "LC_UUID==" + uuid);
        return new Regex("-").replace(uuid, "");
    }

}
