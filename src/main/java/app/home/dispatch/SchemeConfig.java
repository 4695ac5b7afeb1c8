/*
 * Supplies the fixed pipe-separated scheme string used by the default UrlSchemeProvider; the
 * provider argument is not read.
 */
package app.home.dispatch;

public final class SchemeConfig {

    /**
     * 返回以 | 分隔的 url schemes
     */
    public static String getSchemes(DispatchConfig.UrlSchemeProvider provider) {
        return "lc://|imou://|lchg://|lcd://";
    }
}
