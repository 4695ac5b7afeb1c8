package app.home.device;

/**
 * The device side of the legacy device lookup (one instance).
 */
public final class DeviceService {

    private static final DeviceService INSTANCE = new DeviceService();

    private DeviceService() {
    }

    public static DeviceService getInstance() {
        return INSTANCE;
    }
}
