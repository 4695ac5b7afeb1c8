package shared.module.push.handler;

/**
 * Handles one push message; the message is given to the handler's constructor.
 */
public interface PushHandler {
    void doHandler();
}
