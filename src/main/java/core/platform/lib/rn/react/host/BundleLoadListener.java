package core.platform.lib.rn.react.host;

/**
 * Hears whether a business bundle was loaded into the shared host.
 */
public interface BundleLoadListener {

    void onLoaded(boolean success, String filePath);
}
