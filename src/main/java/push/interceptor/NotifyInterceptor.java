/*
 * Contract for the classes the interceptor routers create for each message, run once, and return
 * the result of as their own.
 */
package push.interceptor;

public interface NotifyInterceptor {
    public boolean interceptNotifyMessage();
}
