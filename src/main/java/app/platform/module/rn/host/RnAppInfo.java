/*
 * Describes a React Native app through getAppId and isUnpack; BundleDetail extends it.
 */
package app.platform.module.rn.host;

public interface RnAppInfo {
    String getAppId();

    boolean isUnpack();
}
