package app.data.server;

/**
 * A named server address of the app's settings (e.g. "logreport").
 */
public final class ServerAddress {

    private final String name;
    private final String url;

    public ServerAddress(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
