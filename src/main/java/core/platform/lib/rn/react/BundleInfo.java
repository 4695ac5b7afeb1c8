package core.platform.lib.rn.react;

/**
 * The cloud's description of a module's bundle zip.
 */
public interface BundleInfo {

    String getBundleUrl();

    /**
     * @return lowercase hex SHA-256 of the whole zip
     */
    String getHash();

    /**
     * @return true for a split bundle, run on the shared host
     */
    boolean isUnpack();
}
