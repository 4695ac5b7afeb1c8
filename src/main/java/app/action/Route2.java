package app.action;

/**
 * 用于匹配一条对应的路由
 */
public interface Route2 {

    /**
     * 路由的业务性质，比如user，device这种
     */
    String getModule();

    /**
     * 路由的具体方法，比如init/release这种
     */
    String getMethod();

    /**
     * 是否和整个url匹配
     * 注意，匹配操作需要允许参数的缺失
     * @param url url地址
     * @return 是否该路由命中url
     */
    boolean matches(String url);
}
