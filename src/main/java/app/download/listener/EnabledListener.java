/*
 * Single callback reporting an enabled flag's new value.
 */
package app.download.listener;

public interface EnabledListener {
    void onEnabledChanged(boolean enabled);
}
