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
        // Substring match: route user/init also matches a url containing user/initAll.
        return url.contains(route.getModule() + "/" + route.getMethod());
    }
}
