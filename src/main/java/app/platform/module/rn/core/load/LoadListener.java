package app.platform.module.rn.core.load;

import com.lc.lib.rn.download.RNConstants;

import core.platform.lib.rn.react.BundleInfo;

/**
 * Hears the steps of opening an RN module: before the bundle info is asked for, when it came,
 * download progress, the page started, or the bundle failed (code and message).
 */
public interface LoadListener {

    void onRnStart();

    void onBundleReady(RNConstants.DownLoadBundleScene scene, String code, String msg);

    void onSyncSuccess(RNConstants.DownLoadBundleScene scene, BundleInfo bundleInfo);

    void onProgress(int progress);

    void onPrevLoader();
}
