/*
 * Route2 with a fixed module and method; matching is left to UrlMatcher, which looks for
 * "module/method" at the url's end or just before its query.
 */
package app.action;

import androidx.annotation.NonNull;

/**
 * 简单的Route2实现
 */
public class SimpleRoute implements Route2 {
    public final String module;

    public final String method;

    public SimpleRoute(@NonNull String module, @NonNull String method) {
        this.method = method;
        this.module = module;
    }

    @Override
    public String getMethod() {
        return this.method;
    }

    @Override
    public String getModule() {
        return this.module;
    }

    @Override
    public boolean matches(String url) {
        return UrlMatcher.matches(this,url);
    }
}
