package app.message.swipe.callback;

/**
 * 标记接口
 */
public interface SwipeTag {
}
