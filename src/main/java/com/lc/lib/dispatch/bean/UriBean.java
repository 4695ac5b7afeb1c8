package com.lc.lib.dispatch.bean;

/**
 * A parsed action url: {@code scheme://module/method?params}.
 */
public class UriBean {

    private String module;
    private String method;
    private String params;

    public static UriBean newUriBean(String module, String method, String params) {
        UriBean bean = new UriBean();
        bean.module = module;
        bean.method = method;
        bean.params = params;
        return bean;
    }

    /** Group of the action, e.g. "common"; null when the url has one path segment. */
    public String getModule() {
        return module;
    }

    /** Name of the action, e.g. "alertErrorDialog". */
    public String getMethod() {
        return method;
    }

    /** The query, without '?'; null when there is none. */
    public String getParams() {
        return params;
    }
}
