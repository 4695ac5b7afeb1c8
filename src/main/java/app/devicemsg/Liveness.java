/*
 * Lets RefHandler ask whether its weakly referenced target is still alive.
 */
package app.devicemsg;

public interface Liveness {
    boolean isAlive();
}
