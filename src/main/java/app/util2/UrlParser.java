/*
 * Splits URLs of the form schema + module/method?query into a UriBean of module, method and raw
 * query, and builds or reads the query part of such URLs.
 */
package app.util2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.home.dispatch.AppLog;

import com.lc.lib.dispatch.bean.UriBean;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class UrlParser {
    /**
     * 对传入的url进行解析，返回UriBean对象
     * @return 解析后的URI对象，解析失败时返回null
     */
    public static UriBean parseUriBean(String url, String schema) {

        // A URL with another scheme yields null before any parsing.
        if (!url.startsWith(schema)) {
            return null;
        }

        String route;
        String params;
        String group = null;
        String action = null;

        // 参数从问号分隔，之后的部分为params
        int paramsIndex = url.indexOf("?");
        if (paramsIndex != -1) {
            route = url.substring(schema.length(), paramsIndex);
            params = url.substring(paramsIndex + 1);
        } else {
            route = url.substring(schema.length());
            params = null;
        }

        // split drops trailing empty parts, so "user/" becomes ["user"] with no group, while
        // "/init" gives group "" and action "init"; "a/b/c" gives group "a" and action "b".
        String[] paths = route.split("/");
        int len = paths.length;

        if (len >= 2) {
            //App/AAA
            group = paths[0];
            action = paths[1];
        } else {
            action = paths[0];
        }

        if (TextUtils.isEmpty(action)) {
            AppLog.logger.errorFormat("this action is not support (url= %s )", url);
            return null;
        }

        UriBean uriBean = UriBean.newUriBean(group, action, params);
        return uriBean;
    }

    public static String appendParams(@NonNull String uri, Map<String, String> paramMap) {
        if (paramMap == null) {
            return uri;
        }

        // Keys are appended unchanged; only values are URL-encoded as UTF-8, and a null value
        // becomes an empty string.
        final StringBuilder param = new StringBuilder("");
        Set<Map.Entry<String, String>> set = paramMap.entrySet();
        for (Map.Entry<String, String> ele : set) {
            try {
                param.append(ele.getKey())
                        .append("=")
                        .append(UrlCodec.encode(ele.getValue() == null ? "" : ele.getValue(), "utf-8"))
                        .append("&");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (param.length() > 0 && param.lastIndexOf("&") == param.length() - 1) {
            param.deleteCharAt(param.length() - 1);
        }
        String action;
        if (uri.contains("?")) {
            action = uri + "&" + param.toString();
        } else {
            action = uri + "?" + param.toString();
        }
        return action;
    }

    /**
     * 判断一个url是否是http或https
     *
     * @param url url地址
     * @return true or false
     */
    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        return url.startsWith("http://") || url.startsWith("https://");

    }

    public static HashMap<String, String> parseQuery(String uri) {
        // Splits at the first '?' only; keys and values are decoded after splitting, and '+' stays
        // '+' instead of becoming a space.
        String[] s = uri.split("\\?", 2);

        // LinkedHashMap keeps query order; a repeated key keeps its first position but takes the
        // last value.
        HashMap<String, String> hashMap = new LinkedHashMap<>();

        if (s.length >= 2) {
            s = s[1].split("&");

            for (String v : s) {
                // The limit of 2 keeps any later '=' in the value, e.g. "t=a=b" maps t to "a=b";
                // "flag" alone maps to "".
                String[] kv = v.split("=", 2);
                if (kv.length >= 1) {
                    String key = URLDecoder.decode(kv[0].replace("+", "%2B"));
                    String value;
                    if (kv.length >= 2) {
                        value = URLDecoder.decode(kv[1].replace("+", "%2B"));
                    } else {
                        value = "";
                    }
                    hashMap.put(key, value);
                }
            }

        }

        return hashMap;
    }

}
