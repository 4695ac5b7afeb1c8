/*
 * String.format wrapper that prints the stack trace and returns the template unchanged when
 * formatting throws.
 */
package app.util2;

/**
 * 字符串辅助工具类
 */
public abstract class StringFormatter {

    /**
     * 类似String.format的封装，对可能异常添加捕获处理逻辑
     */
    public static String format(String template, Object... params) {
        String payload;
        try {
            payload = String.format(template, params);
        } catch (Exception e) {
            e.printStackTrace();
            payload = template;
        }
        return payload;
    }
}
