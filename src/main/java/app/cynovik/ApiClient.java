/*
 * Sends typed cloud requests as JSON POSTs and maps the answers back into typed replies. init,
 * setHost, setAuth or setAuthWithMd5, and setSessionId fill the shared singleton's fields. post
 * reads those fields to build the URL and the x- headers. request first builds generic requests,
 * then posts, parses the answer's code and desc, and throws a BusinessException for a non-zero or
 * unreadable answer. Otherwise it fills the reply's public data field by reflection and reports
 * the exchange to the network log.
 */
package app.cynovik;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lc.stl.exception.BusinessException;
import com.telberen.client.TelberenClientEnvironment;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.TelberenRequest;
import com.telberen.client.TelberenResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The cloud API client: sends each typed request as JSON over HTTP to the configured host and maps
 * the JSON answer {"code", "desc", "data"} back into the request's typed reply. A non-zero code is
 * thrown as a BusinessException with the cloud's code and description.
 */
public class ApiClient {

    /** Kotlin-style holder, so callers can write ApiClient.Companion.getInstance(). */
    public static final Companion Companion = new Companion();

    /**
     * One client per process. The setters are synchronized, but request and post read the fields
     * without locking.
     */
    private static final ApiClient INSTANCE = new ApiClient();
    private static final Gson GSON = new Gson();

    private String host = "";
    private boolean tls;
    private String clientType = "";
    private String pushId = "";
    private String clientName = "";
    private String version = "";
    private boolean debug;
    private String appId = "";
    private String ttid = "";
    private String region = "";
    /**
     * Stays null until setAuth or setAuthWithMd5 is called. post sends no auth headers while it is
     * null.
     */
    private String username;
    private String passwordDigest;
    private String sessionId;

    public static final class Companion {
        public ApiClient getInstance() {
            return INSTANCE;
        }
    }

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public synchronized void init(String host, String clientType, String clientOv, String pushId,
            String clientName, String version, int debug, String appId, String ttid, String region) {
        this.host = host == null ? "" : host;
        this.clientType = clientType;
        this.pushId = pushId == null ? "" : pushId;
        this.clientName = clientName == null ? "" : clientName;
        this.version = version == null ? "" : version;
        // Only the value 1 turns debug on; any other number turns it off.
        this.debug = debug == 1;
        this.appId = appId == null ? "" : appId;
        this.ttid = ttid == null ? "" : ttid;
        this.region = region == null ? "" : region;
        TelberenClientEnvironment.setClient(this.host, clientType, this.version, this.appId, this.ttid);
    }

    /** Account name and plain password; the password travels only as its MD5 digest. */
    public synchronized void setAuth(String username, String password) {
        this.username = username;
        // A null password is hashed as the empty string, so the digest is never null after this
        // call.
        this.passwordDigest = md5(password == null ? "" : password);
    }

    /** Account name and a password that is already an MD5 digest. */
    public synchronized void setAuthWithMd5(String username, String passwordMd5) {
        this.username = username;
        // Lowercased so that it matches the lowercase hex that md5 produces. For example, an
        // uppercase digest "AB…" is stored as "ab…".
        this.passwordDigest = passwordMd5 == null ? "" : passwordMd5.toLowerCase();
    }

    public synchronized void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /** tls 1 selects https. */
    public synchronized void setHost(String host, int tls) {
        this.host = host == null ? "" : host;
        // Only the value 1 selects https. post and the log report read this flag.
        this.tls = tls == 1;
    }

    public String getHost() {
        return host;
    }

    /**
     * Sends the request and returns its typed reply (a TelberenResponse subclass).
     *
     * @param timeout connect and read timeout in milliseconds (0 or less: 15 s)
     */
    public Object request(TelberenRequest request, int timeout) throws BusinessException {
        // a generic ("SaaS") request names its API and body when it is built, and makes its own reply
        if (request instanceof SaasApiRequest && !((SaasApiRequest) request).build()) {
            // Code 9 marks a failure on this side: the request was not built, the answer was not
            // JSON, or the reply class could not be made.
            throw new BusinessException(9, "request not built");
        }
        long start = System.currentTimeMillis();
        String body = request.getBody();
        // The answer may also be the body of an HTTP error of 400 or above, because post then
        // reads the error stream. A JSON error body therefore still goes through the code check
        // below.
        String answer = post(request.getUri(), body, timeout);
        JsonObject json;
        try {
            json = JsonParser.parseString(answer).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new BusinessException(9, "bad answer: " + answer);
        }
        // A missing code counts as 9, so an answer without a code is treated as failed. A desc
        // that is absent or JSON null becomes "".
        int code = json.has("code") ? json.get("code").getAsInt() : 9;
        String desc = json.has("desc") && !json.get("desc").isJsonNull() ? json.get("desc").getAsString() : "";
        if (code != 0) {
            // a failed answer goes to the log as well, with its code
            TelberenResponse failed = new TelberenResponse();
            // The failed reply carries the raw answer, so the log shows the whole body together
            // with the cloud's code.
            failed.setResult(code, desc, answer);
            app.telberen.log.NetworkLogger.report(request, failed, host, clientName, tls ? "TLS" : "", start,
                    System.currentTimeMillis(), 0);
            throw new BusinessException(code, desc);
        }
        TelberenResponse response = null;
        try {
            if (request instanceof SaasApiRequest) {
                // A generic request makes its own reply and gets only the result set on it. It
                // returns here, before the data mapping and the log report below.
                response = ((SaasApiRequest) request).createResponse();
                response.setResult(code, desc, answer);
                return response;
            }
            // The reply class needs a public no-argument constructor. Otherwise a
            // ReflectiveOperationException ends in code 9.
            response = request.getResponseClass().getConstructor().newInstance();
            JsonElement data = json.get("data");
            if (data != null && !data.isJsonNull()) {
                // getField finds only public fields. Gson decodes "data" into that field's
                // declared generic type, such as a List of some type.
                Field field = response.getClass().getField("data");
                field.set(response, GSON.fromJson(data, field.getGenericType()));
            }
        } catch (NoSuchFieldException e) {
            // a reply class without a public data field keeps its typed instance
        } catch (ReflectiveOperationException e) {
            throw new BusinessException(9, e.toString());
        }
        // response is not null here: every path that leaves it null has already thrown.
        response.setResult(code, desc, answer);
        // the request and its answer go to the network log (and the debug tool's HTTP log)
        app.telberen.log.NetworkLogger.report(request, response, host, clientName, tls ? "TLS" : "", start,
                System.currentTimeMillis(), 0);
        return response;
    }

    private String post(String path, String body, int timeout) throws BusinessException {
        HttpURLConnection connection = null;
        try {
            URL url = new URL((tls ? "https://" : "http://") + host + path);
            connection = (HttpURLConnection) url.openConnection();
            // The same value bounds both connecting and each read. For example, a timeout of 0
            // gives 15000 ms for each.
            int millis = timeout > 0 ? timeout : 15000;
            connection.setConnectTimeout(millis);
            connection.setReadTimeout(millis);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("x-client-type", clientType);
            connection.setRequestProperty("x-client-name", clientName);
            connection.setRequestProperty("x-client-version", version);
            connection.setRequestProperty("x-app-id", appId);
            connection.setRequestProperty("x-ttid", ttid);
            connection.setRequestProperty("x-push-id", pushId);
            connection.setRequestProperty("x-region", region);
            // The digest is sent only together with the user name.
            if (username != null) {
                connection.setRequestProperty("x-auth-user", username);
                connection.setRequestProperty("x-auth-digest", passwordDigest);
            }
            if (sessionId != null) {
                connection.setRequestProperty("x-session", sessionId);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // The error stream can be null even for an error status. That case is reported as code
            // 12 with the HTTP status.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                throw new BusinessException(12, "HTTP " + status);
            }
            try (InputStream stream = in) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = stream.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } catch (SocketTimeoutException e) {
            // Timeouts get their own code, 11, so callers can tell them apart from other I/O
            // failures, which get code 12.
            throw new BusinessException(11, e.toString());
        } catch (IOException e) {
            throw new BusinessException(12, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps each byte in the range 0 to 255 for formatting. For
                // example, byte -1 becomes "ff", so the result is always 32 lowercase hex
                // characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
