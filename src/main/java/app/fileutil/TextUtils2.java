package app.fileutil;

import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Text rules of the account pages: account passwords as the cloud takes them, phone numbers,
 * password strength, and host addresses.
 */
public final class TextUtils2 {

    private TextUtils2() {
    }

    /**
     * The password as the cloud takes it: AES (ECB, PKCS5) under the first 16 bytes of the
     * SHA-256 of key, in Base64. An empty password stays empty.
     */
    public static String encrypt(String key, String password) {
        if (TextUtils.isEmpty(password)) {
            return password;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
            return Base64Utils.encodeBase64(cipher.doFinal(password.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encryptPassword(String key, String password) {
        return encrypt(key, password);
    }

    public static boolean isPhoneNumber(String text) {
        return CryptoUtils.isPhoneNumber(text);
    }

    /** Digits only (at least one). */
    public static boolean isNumeric(String text) {
        return CryptoUtils.isNumeric(text);
    }

    /** 8 to 32 characters of at least two kinds (digits, letters, symbols). */
    public static boolean isPasswordValid(String password) {
        return password != null && PasswordValidator.instance.isPasswordValid(password, 8, 32, 2);
    }

    /** Whether the password contains the account name (letters compared without case). */
    public static boolean containsAccount(String account, String password, Context context) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return false;
        }
        return password.toLowerCase(Locale.ROOT).contains(account.toLowerCase(Locale.ROOT));
    }

    /** A host as the cloud client takes it: without scheme and trailing slash. */
    public static String formatUrl(String url) {
        if (url == null) {
            return null;
        }
        String host = url.trim().replaceFirst("^[a-zA-Z]+://", "");
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host;
    }

    /**
     * Opens the web page of an alarm's details (the "alarmDetail" page of the account's web
     * links) with the alarm (Base64 of its JSON) as its data.
     */
    public static void openDetail(String data) {
        android.app.Activity activity = app.ui.util.ActivityStack.getTopActivity();
        if (activity == null) {
            return;
        }
        String key = app.provider.ProviderManager.getAppProvider().getCachePrefix() + "$"
                + com.common.view.common_view.helper.CommonWebUrlInfo.ALARM_DETAIL;
        String url = com.tellaza.pad.db.utils.MMKVHelper.Companion.getInstance().getString(key);
        if (TextUtils.isEmpty(url)) {
            url = com.common.view.common_view.helper.CommonWebUrlInfo.DEFAULT_ALARM_DETAIL;
        }
        url += (url.contains("?") ? "&" : "?") + "data=" + data;
        activity.startActivity(com.common.view.common_view.CommonWebViewActivity.createIntent(activity, "", url, 60, false));
    }

    /**
     * A phone number as the profile shows it: the area code, then the number with all but its first
     * three and last four digits hidden ("+66 081***5678").
     */
    public static String maskPhone(String phone, String areaCode) {
        String number = phone == null ? "" : phone;
        if (number.length() > 7) {
            number = number.substring(0, 3) + "*".repeat(number.length() - 7) + number.substring(number.length() - 4);
        }
        return TextUtils.isEmpty(areaCode) ? number : "+" + areaCode + " " + number;
    }

    /** An e-mail address with its name hidden but for the first two letters ("de**@example.com"). */
    public static String maskEmail(String email) {
        if (email == null) {
            return "";
        }
        int at = email.indexOf('@');
        if (at <= 2) {
            return email;
        }
        return email.substring(0, 2) + "*".repeat(at - 2) + email.substring(at);
    }

    /** A password as typed, without the characters a password may not hold (spaces, non-ASCII). */
    public static String filterInput(String text) {
        return text == null ? "" : text.replaceAll("[^\\x21-\\x7E]", "");
    }

    /**
     * Puts the filtered text back into the field when filtering changed it, cut to the length
     * limit, with the cursor at its end.
     */
    public static void setFilteredText(int typedLength, String filtered, android.widget.EditText field, int maxLength) {
        String text = filtered.length() > maxLength ? filtered.substring(0, maxLength) : filtered;
        if (typedLength != text.length() || !text.contentEquals(field.getText())) {
            field.setText(text);
            field.setSelection(text.length());
        }
    }
}
