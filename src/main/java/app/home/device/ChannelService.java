package app.home.device;

/**
 * The channel side of the legacy device lookup (one instance).
 */
public final class ChannelService {

    private static final ChannelService INSTANCE = new ChannelService();

    private ChannelService() {
    }

    public static ChannelService getInstance() {
        return INSTANCE;
    }
}
