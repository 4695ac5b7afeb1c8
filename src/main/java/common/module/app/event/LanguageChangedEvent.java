package common.module.app.event;

/**
 * Posted on the event bus after a sign-in, when the app's language may follow the account's.
 */
public class LanguageChangedEvent {

    private final String language;

    public LanguageChangedEvent(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
