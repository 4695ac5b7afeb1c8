// Stand-in for the app's cloud: the React Native bundle APIs. Each module's bundle (seed key
// "rnBundles": appId, unpack, the main.jsbundle text, and optionally the hash the cloud has on
// record for it) is served as a zip built in memory, at GET /rn/<appId>/bundle.zip.
package cloud.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class RnApis {

    /** Time stamp of the zip entries, so the same bundle text always gives the same zip. */
    private static final long ENTRY_TIME = 1700000000000L;

    private RnApis() {
    }

    static void register(CloudServer server) {
        server.api("getBundleJsInfo", call -> bundleInfo(call, server));
    }

    /**
     * The bundle of a module: {bundleUrl, hash, unpack}. The hash is the one on record when the
     * module has one, else the SHA-256 of the zip served. Module bundles are no account's data, so
     * any client may ask.
     */
    static JsonObject bundleInfo(CloudServer.Call call, CloudServer server) throws CloudServer.CloudError {
        String appId = call.str("appId");
        JsonObject module = call.state.find("rnBundles", "appId", appId);
        if (module == null) {
            throw new CloudServer.CloudError(16001, "no bundle for module " + appId);
        }
        byte[] zip = zip(module.get("bundle").getAsString());
        String path = "/rn/" + appId + "/bundle.zip";
        server.file(path, zip);
        JsonElement recorded = module.get("hash");
        JsonObject info = new JsonObject();
        info.addProperty("bundleUrl", "http://" + call.header("host") + path);
        info.addProperty("hash", recorded != null ? recorded.getAsString() : sha256(zip));
        info.addProperty("unpack", module.has("unpack") && module.get("unpack").getAsBoolean());
        return info;
    }

    /** A zip holding main.jsbundle at its top level. */
    static byte[] zip(String bundle) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("main.jsbundle");
            entry.setTime(ENTRY_TIME);
            out.putNextEntry(entry);
            out.write(bundle.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    static String sha256(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
