// Stand-in for the app's cloud: its whole state, held in memory as JSON and seeded from
// stubs/cloud-seed.json (accounts, devices and channels, groups, messages, records, shares...).
package cloud.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class CloudState {

    /** The seed file, relative to the project folder (the working directory of the start and the tests). */
    public static final Path SEED = Paths.get("stubs", "cloud-seed.json");

    public final JsonObject root;
    /** session token -> account */
    public final Map<String, JsonObject> sessions = new HashMap<>();
    CloudServer server;

    public CloudState(JsonObject root) {
        this.root = root;
    }

    public static CloudState seeded() {
        try {
            String text = new String(Files.readAllBytes(SEED), StandardCharsets.UTF_8);
            return new CloudState(JsonParser.parseString(text).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + SEED.toAbsolutePath(), e);
        }
    }

    public void log(String line) {
        if (server != null) {
            server.log(line);
        }
    }

    /** The named top-level list, created when absent. */
    public JsonArray list(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    /** The first object of the list whose field equals value, or null. */
    public JsonObject find(String list, String field, String value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** A new id, larger than every id handed out before. */
    public long nextId() {
        long id = root.has("nextId") ? root.get("nextId").getAsLong() : 1000;
        root.addProperty("nextId", id + 1);
        return id;
    }

    /** An account by account name, e-mail or phone. */
    public JsonObject account(String name) {
        for (String field : new String[] {"account", "email", "phone"}) {
            JsonObject a = find("accounts", field, name);
            if (a != null) {
                return a;
            }
        }
        return null;
    }

    public String newSession(JsonObject account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, account);
        return token;
    }

    JsonObject authenticate(String session, String user, String digest) throws CloudServer.CloudError {
        JsonObject bySession = sessions.get(session);
        if (bySession != null) {
            return bySession;
        }
        if (user.startsWith("uuid\\")) {
            // a sign-in token (login area): "uuid\<token name>" with the md5 of the token
            JsonObject token = find("tokens", "username", user.substring(5));
            if (token != null && md5(token.get("token").getAsString()).equalsIgnoreCase(digest)) {
                return account(token.get("account").getAsString());
            }
        }
        JsonObject account = user.isEmpty() ? null : account(user);
        if (account != null && md5(account.get("password").getAsString()).equalsIgnoreCase(digest)) {
            return account;
        }
        throw new CloudServer.CloudError(3, "not signed in");
    }

    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
