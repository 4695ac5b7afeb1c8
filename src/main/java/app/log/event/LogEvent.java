package app.log.event;

/**
 * Switch for event tracking logs, registered once at start with {@code LogTag.register}.
 */
public class LogEvent {

    private final boolean enabled;

    public LogEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
