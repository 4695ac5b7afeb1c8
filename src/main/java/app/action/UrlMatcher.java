package app.action;

import android.text.TextUtils;

/**
 * 协议url匹配
 */
public final class UrlMatcher {

    public static boolean matches(Route2 route, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = route.getModule() + "/" + route.getMethod();
        // The path must end at the url's end or at its query.
        return url.endsWith(path) || url.contains(path + "?");
    }
}
