// Stand-in for the app's cloud: the login area's APIs - accounts and their passwords, sign-in (account
// name and password digest for a token, then the token), countries, verification codes (sent codes are
// written to the server's log, where a user of the stand-in reads them), image codes, the slider
// captcha check, trusted terminals, third-party sign-in, QR sign-in, and the country of a place.
//
// State (cloud-seed.json and what the APIs add): "accounts" (each may carry "trustCheck": true - only
// its "terminals" may sign in - and "riskCheck": "slider"), "countries", "servers", "thirdAccounts"
// ({type, userId, account}), "accountKey" (the key account passwords travel under); at run time
// "validCodes", "imageCodes", "tokens", "qrCodes", "imagePassed" (terminals), "sliderPassed" (accounts).
package cloud.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import cloud.stub.CloudServer.Call;
import cloud.stub.CloudServer.CloudError;

final class LoginApis {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** Failed passwords of an account after which sign-in asks for an image code. */
    private static final int FAILS_BEFORE_IMAGE = 3;

    private LoginApis() {
    }

    static void register(CloudServer server) {
        server.api("getCountryList", call -> {
            JsonObject data = new JsonObject();
            data.add("countriesOrRegions", call.state.list("countries"));
            return data;
        });
        server.api("getServerConfig", call -> call.state.root.get("servers"));
        // the country of a place: the seeded country whose centre is nearest
        server.api("uploadLocation", call -> {
            double lat = call.params.get("latitude").getAsDouble();
            double lon = call.params.get("longitude").getAsDouble();
            String nearest = "";
            double best = Double.MAX_VALUE;
            for (JsonElement e : call.state.list("countries")) {
                JsonObject c = e.getAsJsonObject();
                if (c.has("latitude")) {
                    double d = Math.pow(c.get("latitude").getAsDouble() - lat, 2) + Math.pow(c.get("longitude").getAsDouble() - lon, 2);
                    if (d < best) {
                        best = d;
                        nearest = c.get("isoCode").getAsString();
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("countryCode", nearest);
            return data;
        });
        server.api("getToken", LoginApis::getToken);
        server.api("login", call -> profile(call, call.user(), true));
        server.api("getUserInfo", call -> profile(call, call.user(), false));
        server.api("getValidCode", LoginApis::sendValidCode);
        server.api("checkValidCode", call -> {
            useCode(call, call.str("account"), call.str("usage"), call.str("validCode"));
            JsonObject data = new JsonObject();
            data.addProperty("accessToken", UUID.randomUUID().toString().replace("-", ""));
            return data;
        });
        server.api("register", LoginApis::register);
        server.api("forgetPassword", call -> {
            JsonObject account = existing(call, call.str("account"));
            useCode(call, call.str("account"), "ResetPassword", call.str("validCode"));
            account.addProperty("password", password(call, call.str("password")));
            account.addProperty("failCount", 0);
            return new JsonObject();
        });
        server.api("setNewPassword", call -> {
            JsonObject account = existing(call, call.str("account"));
            useCode(call, call.str("account"), call.str("usage"), call.str("setPasswordValidCode"));
            account.addProperty("password", password(call, call.str("password")));
            return userId(account);
        });
        server.api("modifyPassword", call -> {
            JsonObject account = call.user();
            if (!CloudState.md5(account.get("password").getAsString()).equalsIgnoreCase(call.str("oldPassword"))
                    && !account.get("password").getAsString().equals(password(call, call.str("oldPassword")))) {
                throw new CloudError(2010, "The old password is wrong");
            }
            account.addProperty("password", password(call, call.str("newPassword")));
            return new JsonObject();
        });
        server.api("grantingCredit", call -> {
            JsonObject account = existing(call, call.str("account"));
            useCode(call, call.str("account"), "GrantingCredit", call.str("validCode"));
            terminals(account).add(call.header("x-ttid"));
            return new JsonObject();
        });
        server.api("checkUserExist", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("userExists", call.state.account(call.str("account")) != null);
            return data;
        });
        server.api("bindEmailOrPhone", call -> {
            JsonObject account = call.user();
            String name = call.str("account");
            if (call.state.account(name) != null) {
                throw new CloudError("phone".equals(call.str("type")) ? 2002 : 2001, name + " belongs to an account");
            }
            useCode(call, name, "BindAccount", call.str("validCode"));
            account.addProperty(call.str("type"), name);
            return new JsonObject();
        });
        server.api("unbindEmailOrPhone", call -> {
            JsonObject account = call.user();
            useCode(call, call.str("account"), "UnBindAccount", call.str("validCode"));
            account.addProperty(call.str("type"), "");
            return new JsonObject();
        });
        server.api("exchangeEmailOrPhone", call -> {
            JsonObject account = call.user();
            String name = call.str("newAccount");
            if (call.state.account(name) != null) {
                throw new CloudError("phone".equals(call.str("newType")) ? 2002 : 2001, name + " belongs to an account");
            }
            useCode(call, name, "ChangeAccount", call.str("newValidCode"));
            account.addProperty(call.str("oldType"), "");
            account.addProperty(call.str("newType"), name);
            if (account.get("account").getAsString().equals(call.str("oldAccount"))) {
                account.addProperty("account", name);
            }
            return new JsonObject();
        });
        server.api("getImageValidCode", LoginApis::imageCode);
        server.api("checkImageValidCode", call -> {
            JsonObject code = call.state.find("imageCodes", "codeId", call.str("codeId"));
            if (code == null || !code.get("code").getAsString().equalsIgnoreCase(call.str("code"))) {
                throw new CloudError(2032, "The characters do not match the picture");
            }
            call.state.list("imageCodes").remove(code);
            call.state.list("imagePassed").add(call.header("x-ttid"));
            return new JsonObject();
        });
        server.api("checkGeeTest4", call -> {
            if (call.str("captchaOutput").isEmpty() || call.str("passToken").isEmpty()) {
                throw new CloudError(2033, "The slider check failed");
            }
            call.state.list("sliderPassed").add(call.str("account"));
            JsonObject data = new JsonObject();
            data.addProperty("result", "success");
            return data;
        });
        server.api("thirdAccountAuth", LoginApis::thirdAccountAuth);
        server.api("modifyUserCountry", call -> {
            call.user().addProperty("country", call.str("country"));
            return new JsonObject();
        });
        server.api("alertSet", call -> {
            JsonObject account = existing(call, call.str("account"));
            account.addProperty("newsletter", call.str("state"));
            return new JsonObject();
        });
        server.api("getLoginQRCode", LoginApis::qrCode);
        server.api("queryLoginQRCode", LoginApis::qrState);
        // the phone side of QR sign-in: a signed-in phone confirms the code shown on the tablet
        server.api("confirmLoginQRCode", call -> {
            JsonObject qr = call.state.find("qrCodes", "loginCode", call.str("loginCode"));
            if (qr == null) {
                throw new CloudError(2021, "No such sign-in code");
            }
            qr.addProperty("status", "login");
            qr.addProperty("account", call.user().get("account").getAsString());
            return new JsonObject();
        });
    }

    /** Sign-in with the account name ("account\<name>") and its password digest: a token and a session. */
    private static Object getToken(Call call) throws CloudError {
        String user = call.header("x-auth-user");
        String name = user.startsWith("account\\") ? user.substring("account\\".length()) : user;
        JsonObject account = existing(call, name);
        String ttid = call.header("x-ttid");
        JsonArray sliderPassed = call.state.list("sliderPassed");
        if ("slider".equals(str(account, "riskCheck")) && !sliderPassed.remove(new com.google.gson.JsonPrimitive(name))) {
            throw new CloudError(2033, "Slide to check that you are a person");
        }
        if (num(account, "failCount") >= FAILS_BEFORE_IMAGE
                && !call.state.list("imagePassed").remove(new com.google.gson.JsonPrimitive(ttid))) {
            throw new CloudError(2026, "Enter the characters in the picture first");
        }
        String digest = CloudState.md5(CloudState.md5(account.get("password").getAsString()));
        if (!digest.equalsIgnoreCase(call.header("x-auth-digest"))) {
            account.addProperty("failCount", num(account, "failCount") + 1);
            throw new CloudError(2010, "Wrong account name or password");
        }
        account.addProperty("failCount", 0);
        if (account.has("trustCheck") && account.get("trustCheck").getAsBoolean() && !contains(terminals(account), ttid)) {
            throw new CloudError(2034, "This device is not trusted yet: confirm it with a code");
        }
        JsonObject token = newToken(call.state, account);
        token.addProperty("sessionId", call.state.newSession(account));
        token.addProperty("failNum", "");
        return token;
    }

    /** A sign-in token of the account: {username, token}; "uuid\<username>" with md5(token) signs in. */
    private static JsonObject newToken(CloudState state, JsonObject account) {
        JsonObject token = new JsonObject();
        token.addProperty("username", "u" + account.get("userId").getAsString() + "_" + random(6).toLowerCase());
        token.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        token.addProperty("account", account.get("account").getAsString());
        state.list("tokens").add(token.deepCopy());
        token.remove("account");
        return token;
    }

    private static JsonObject profile(Call call, JsonObject account, boolean login) {
        JsonObject data = new JsonObject();
        data.addProperty("userId", account.get("userId").getAsString());
        for (String field : new String[] {"phone", "email", "country", "areaCode"}) {
            data.addProperty(field, str(account, field));
        }
        data.addProperty("nickname", str(account, "nickname"));
        data.addProperty("hasPwd", true);
        data.addProperty("terminalManageState", account.has("trustCheck") && account.get("trustCheck").getAsBoolean());
        data.addProperty("avatarUrl", "");
        data.addProperty("avatarMD5", "");
        data.addProperty("role", num(account, "role"));
        JsonArray third = new JsonArray();
        for (JsonElement e : call.state.list("thirdAccounts")) {
            JsonObject link = e.getAsJsonObject();
            if (link.get("account").getAsString().equals(account.get("account").getAsString())) {
                JsonObject item = new JsonObject();
                item.addProperty("type", link.get("type").getAsString());
                item.addProperty("nickname", link.get("userId").getAsString());
                third.add(item);
            }
        }
        data.add("thirdAccounts", third);
        if (login) {
            data.addProperty("entryUrl", "");
            data.addProperty("entryUrlV2", "http://" + call.header("host"));
            data.addProperty("terminalManageAlert", false);
        } else {
            data.add("geoArea", new JsonObject());
            data.addProperty("gender", "");
            data.addProperty("birthday", "");
        }
        return data;
    }

    /** Sends a code: kept for the account and usage, and written to the log. */
    private static Object sendValidCode(Call call) throws CloudError {
        String name = call.str("account");
        String usage = call.str("usage");
        JsonObject account = call.state.account(name);
        if ("Register".equals(usage) && account != null) {
            throw new CloudError("phone".equals(call.str("type")) ? 2002 : 2001, name + " already has an account");
        }
        if (("ResetPassword".equals(usage) || "GrantingCredit".equals(usage)) && account == null) {
            throw new CloudError(2015, "No account with this name");
        }
        if (account != null && "slider".equals(str(account, "riskCheck"))
                && !call.state.list("sliderPassed").remove(new com.google.gson.JsonPrimitive(name))) {
            throw new CloudError(2033, "Slide to check that you are a person");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        Iterator<JsonElement> it = call.state.list("validCodes").iterator();
        while (it.hasNext()) {
            JsonObject old = it.next().getAsJsonObject();
            if (old.get("account").getAsString().equals(name) && old.get("usage").getAsString().equals(usage)) {
                it.remove();
            }
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("account", name);
        entry.addProperty("usage", usage);
        entry.addProperty("code", code);
        call.state.list("validCodes").add(entry);
        call.state.log("code " + code + " sent to " + name + " (" + usage + ")");
        return new JsonObject();
    }

    /** Checks and uses up a sent code. */
    private static void useCode(Call call, String account, String usage, String code) throws CloudError {
        for (JsonElement e : call.state.list("validCodes")) {
            JsonObject entry = e.getAsJsonObject();
            if (entry.get("account").getAsString().equals(account) && entry.get("usage").getAsString().equals(usage)
                    && entry.get("code").getAsString().equals(code)) {
                call.state.list("validCodes").remove(entry);
                return;
            }
        }
        throw new CloudError(2003, "The verification code is wrong");
    }

    private static Object register(Call call) throws CloudError {
        String name = call.str("account");
        if (call.state.account(name) != null) {
            throw new CloudError("phone".equals(call.str("type")) ? 2002 : 2001, name + " already has an account");
        }
        useCode(call, name, "Register", call.str("validCode"));
        JsonObject account = new JsonObject();
        account.addProperty("userId", call.state.nextId());
        account.addProperty("account", name);
        account.addProperty("email", "phone".equals(call.str("type")) ? "" : name);
        account.addProperty("phone", "phone".equals(call.str("type")) ? name : "");
        account.addProperty("password", password(call, call.str("password")));
        account.addProperty("nickname", name);
        account.addProperty("country", call.str("country"));
        account.addProperty("areaCode", call.str("areaCode"));
        JsonArray terminals = new JsonArray();
        terminals.add(call.header("x-ttid"));
        account.add("terminals", terminals);
        call.state.list("accounts").add(account);
        call.state.log("account " + name + " registered");
        return userId(account);
    }

    /** Third-party sign-in: the auth code of the local sign-in stand-in ends in its user id. */
    private static Object thirdAccountAuth(Call call) throws CloudError {
        String authCode = call.str("authCode");
        // "local-<app id>-<user id>"
        String userId = authCode.substring(authCode.indexOf('-', authCode.indexOf('-') + 1) + 1);
        JsonObject link = null;
        for (JsonElement e : call.state.list("thirdAccounts")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("type").getAsString().equals(call.str("type")) && o.get("userId").getAsString().equals(userId)) {
                link = o;
            }
        }
        if (link == null) {
            throw new CloudError(2009, "This " + call.str("type") + " account is not linked to an account");
        }
        JsonObject account = existing(call, link.get("account").getAsString());
        JsonObject data = newToken(call.state, account);
        data.addProperty("sessionId", call.state.newSession(account));
        boolean trusted = !(account.has("trustCheck") && account.get("trustCheck").getAsBoolean())
                || contains(terminals(account), call.header("x-ttid"));
        data.addProperty("creditTerminal", trusted);
        data.addProperty("phone", str(account, "phone"));
        return data;
    }

    /** An image code of 4 digits: its picture (PNG, Base64), its id; the code goes to the log. */
    private static Object imageCode(Call call) {
        int width = Math.max(40, call.params.has("width") ? call.params.get("width").getAsInt() : 150);
        int height = Math.max(20, call.params.has("height") ? call.params.get("height").getAsInt() : 50);
        String code = String.format("%04d", RANDOM.nextInt(10000));
        JsonObject entry = new JsonObject();
        entry.addProperty("codeId", UUID.randomUUID().toString());
        entry.addProperty("code", code);
        call.state.list("imageCodes").add(entry);
        call.state.log("image code " + code + " (" + entry.get("codeId").getAsString() + ")");
        JsonObject data = new JsonObject();
        data.addProperty("image", Base64.getEncoder().encodeToString(digitsPng(code, width, height)));
        data.addProperty("codeId", entry.get("codeId").getAsString());
        data.addProperty("expiredTime", System.currentTimeMillis() + 300000);
        return data;
    }

    private static Object qrCode(Call call) {
        JsonObject qr = new JsonObject();
        qr.addProperty("loginCode", random(6));
        qr.addProperty("status", "unscan");
        qr.addProperty("expiredTime", System.currentTimeMillis() + 120000);
        call.state.list("qrCodes").add(qr);
        call.state.log("QR sign-in code " + qr.get("loginCode").getAsString()
                + ": a signed-in phone confirms it with confirmLoginQRCode");
        JsonObject data = new JsonObject();
        data.addProperty("loginCode", qr.get("loginCode").getAsString());
        data.addProperty("expiredTime", qr.get("expiredTime").getAsLong());
        return data;
    }

    private static Object qrState(Call call) throws CloudError {
        JsonObject qr = call.state.find("qrCodes", "loginCode", call.str("loginCode"));
        if (qr == null) {
            throw new CloudError(2021, "No such sign-in code");
        }
        JsonObject data = new JsonObject();
        String status = qr.get("status").getAsString();
        if (!"login".equals(status) && System.currentTimeMillis() > qr.get("expiredTime").getAsLong()) {
            status = "expire";
        }
        data.addProperty("status", status);
        if ("login".equals(status)) {
            JsonObject token = newToken(call.state, existing(call, qr.get("account").getAsString()));
            data.addProperty("username", token.get("username").getAsString());
            data.addProperty("token", token.get("token").getAsString());
            call.state.list("qrCodes").remove(qr);
        }
        return data;
    }

    private static JsonObject existing(Call call, String name) throws CloudError {
        JsonObject account = call.state.account(name);
        if (account == null) {
            throw new CloudError(2015, "No account with this name");
        }
        return account;
    }

    private static JsonObject userId(JsonObject account) {
        JsonObject data = new JsonObject();
        data.addProperty("userId", account.get("userId").getAsString());
        return data;
    }

    private static JsonArray terminals(JsonObject account) {
        if (!account.has("terminals")) {
            account.add("terminals", new JsonArray());
        }
        return account.getAsJsonArray("terminals");
    }

    private static boolean contains(JsonArray list, String value) {
        for (JsonElement e : list) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static int num(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsInt() : 0;
    }

    private static String random(int length) {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(letters.charAt(RANDOM.nextInt(letters.length())));
        }
        return sb.toString();
    }

    /**
     * The clear password of a request: account passwords travel AES-encrypted (ECB, PKCS5) under the
     * first 16 bytes of the SHA-256 of the account key, in Base64.
     */
    static String password(Call call, String sent) throws CloudError {
        try {
            byte[] key = MessageDigest.getInstance("SHA-256")
                    .digest(call.state.root.get("accountKey").getAsString().getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(sent)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new CloudError(12001, "The password is not encrypted with the account key");
        }
    }

    /** A picture of the digits (seven-segment strokes, dark on light grey) as PNG. */
    static byte[] digitsPng(String digits, int width, int height) {
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        boolean[][] ink = new boolean[height][width];
        int cell = width / digits.length();
        int w = cell * 3 / 5;
        int h = height * 3 / 4;
        int t = Math.max(2, h / 10);
        for (int i = 0; i < digits.length(); i++) {
            int x = i * cell + (cell - w) / 2;
            int y = (height - h) / 2;
            int bits = segments[digits.charAt(i) - '0'];
            int[][] rects = {
                {x, y, w, t}, {x + w - t, y, t, h / 2}, {x + w - t, y + h / 2, t, h / 2},
                {x, y + h - t, w, t}, {x, y + h / 2, t, h / 2}, {x, y, t, h / 2}, {x, y + h / 2 - t / 2, w, t}};
            for (int s = 0; s < 7; s++) {
                if ((bits & (1 << s)) != 0) {
                    for (int yy = rects[s][1]; yy < rects[s][1] + rects[s][3] && yy < height; yy++) {
                        for (int xx = rects[s][0]; xx < rects[s][0] + rects[s][2] && xx < width; xx++) {
                            ink[yy][xx] = true;
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (boolean[] row : ink) {
            raw.write(0);
            for (boolean on : row) {
                int v = on ? 0x30 : 0xE8;
                raw.write(v);
                raw.write(v);
                raw.write(v);
            }
        }
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(header);
            hd.writeInt(width);
            hd.writeInt(height);
            hd.write(new byte[] {8, 2, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            while (!deflater.finished()) {
                z.write(buffer, 0, deflater.deflate(buffer));
            }
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
