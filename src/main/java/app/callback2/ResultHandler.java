package app.callback2;

/**
 * 返回数据处理类
 */
public interface ResultHandler {
    /** 空操作 ResultHandler */
    ResultHandler EMPTY = new ResultHandler() {
        // Ignores every result, so callers can pass it instead of a null handler.
        @Override
        public void invoke(Object ret) {
            // do nothing
        }
    };

    /** 处理远端返回结果 */
    void invoke(Object ret);
}
