/*
 * Checks whether an app's bundle on disk matches a requested BundleInfo and, if not, downloads,
 * verifies and unpacks it before loading. PrefsStore maps bundleRoot + "/" + appId to the path of
 * the extracted main.jsbundle. isBundleReady accepts a bundle only when that stored path is the
 * one derived from the requested hash and the file exists. loadBundle uses a ready bundle
 * directly; otherwise it calls downloadBundle, whose success callback calls loadBundle again so
 * the newly stored path is checked, with RetryLimiter capping that loop per zip path. init must
 * run first, because filesDir is set only there.
 */
package app.rn.bundle;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.context.AppContext;
import app.platform.module.rn.ReactNativeConstants;
import app.platform.module.rn.callback.RnLoadCallback;
import app.rn.core.RnConfig;
import app.rn.core.RnLauncher;
import app.rn.core.debug.DevModeChecker;
import app.platform.module.rn.core.load.LoadListener;
import app.rn.core.manager.RnBundleManager;
import app.platform.module.rn.event.EventDispatcher;
import app.platform.module.rn.event.EventFactory;
import app.platform.module.rn.host.RnAppInfo;

import com.lc.lib.rn.download.RNConstants;

import core.platform.lib.rn.react.BundleInfo;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class BundleLoader {

    /**
     * Set only by init; a path built from it before init would begin with "null".
     */
    public static File filesDir;
    /**
     * Held weakly so the loader does not keep a context alive; getContext falls back to the
     * application once it is cleared.
     */
    public static WeakReference<Context> contextRef;

    /**
     * Read once when the class loads; it prefixes every preference key this class reads or writes.
     */
    public static final String bundleRoot = RnConfig.getInstance().getBundleRoot();

    public static boolean isBundleReady(BundleInfo bundleInfo, RnAppInfo appId) {
        String fileHash = bundleInfo.getHash();
        String content = PrefsStore.getString(bundleRoot + "/" + appId.getAppId(), getContext());

        // The expected path is rebuilt from the hash, so hash "abc" gives filesDir +
        // "/bundle/abc/main.jsbundle". A stored path for a different hash fails this comparison
        // even though its file exists.
        if ((filesDir + "/bundle/" + fileHash + "/main.jsbundle").equals(content)) {
            return new File(content).exists();
        }
        return false;
    }

    public static String getBundlePath(RnAppInfo appId) {
        // A null app gives "", so hasBundlePath reports false.
        if (appId == null) {
            return "";
        }
        return RnConfig.getInstance().getAppBundlePath(appId.getAppId());
    }

    public static Context getContext() {
        if (contextRef == null || contextRef.get() == null) {
            return AppContext.getApplication();
        }
        return contextRef.get();
    }

    public static boolean hasBundlePath(RnAppInfo appId) {
        return !TextUtils.isEmpty(getBundlePath(appId));
    }

    public static boolean hasDownloadedBundle(RnAppInfo appId) {
        String content = PrefsStore.getString(bundleRoot + "/" + appId.getAppId(), getContext());
        // Unlike isBundleReady, any stored path whose file still exists counts here, whatever hash
        // it came from.
        boolean result = !TextUtils.isEmpty(content) && new File(content).exists();
        ReactNativeConstants.logger.e("hasDownLoadBundleFile-->appId=%s  result=%s", appId.getAppId(), result);
        return result;
    }

    public static void init(Context context) {
        contextRef = new WeakReference<>(context);
        filesDir = context.getFilesDir();
    }

    public static void loadBundle(Activity activity, RNConstants.DownLoadBundleScene load, RnAppInfo appInfo, BundleInfo rnBundle, RnLoadCallback<String> callback, LoadListener loadListener) {
        if (isBundleReady(rnBundle, appInfo)) {
            String bundleRoot = BundleLoader.bundleRoot;
            String filePath = PrefsStore.getString(bundleRoot + "/" + appInfo.getAppId(), getContext());
            // The flag key has no separator, so root "r" and app "7" give "runpack7". It is
            // written whether or not unpacking is requested.
            PrefsStore.putBoolean(bundleRoot + "unpack" + appInfo.getAppId(), rnBundle.isUnpack(), getContext());
            if (rnBundle.isUnpack()) {
                RnBundleManager.getInstance().unpack(appInfo.getAppId(), filePath);
            }
            // Only the downLoadAndStart scene launches the bundle; other scenes only report its
            // path to the callback.
            if (load == RNConstants.DownLoadBundleScene.downLoadAndStart) {
                RnLauncher.launch(activity, appInfo, filePath, loadListener);
            }
            if (callback != null) {
                callback.onSuccess(filePath);
            }
        } else {
            // The zip goes into a directory named by the hash, the same directory where
            // main.jsbundle is expected after extraction, so isBundleReady finds it there.
            String zipPath = filesDir + "/bundle" + "/" + rnBundle.getHash() + "/bundle.zip";
            downloadBundle(appInfo, bundleRoot, zipPath, rnBundle.getBundleUrl(), rnBundle.getHash(), new RnLoadCallback<String>() {
                @Override
                public void onResult(RnAppInfo appId, int progress) {
                    if (loadListener != null) {
                        loadListener.onProgress(progress);
                    }
                }

                @Override
                public void onSuccess(String filePath) {
                    // Load again with the downloaded bundle until the retry limit for this file is reached
                    RetryLimiter.getInstance().recordAttempt(zipPath);
                    // The attempt is recorded before the check, so counts 1 to 4 call loadBundle
                    // again and the fifth success within ten minutes hands filePath straight to
                    // the callback. Calling loadBundle again normally takes the ready branch,
                    // which applies the unpack flag and the launch; a path that still doesn't
                    // match starts another download.
                    if (!RetryLimiter.getInstance().isLimitReached(zipPath)) {
                        loadBundle(activity, load, appInfo, rnBundle, callback, loadListener);
                    } else {
                        if (callback != null) {
                            callback.onSuccess(filePath);
                        }
                    }
                    ReactNativeConstants.logger.e("DownloadSuccess:" + filePath);
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {

                    ReactNativeConstants.logger.e("DownLoadFail,code=" + errorCode + " message=" + errorMsg);

                    // The toast appears only in the plain download scene with developer mode on;
                    // the callback receives the failure in every scene.
                    if (load == RNConstants.DownLoadBundleScene.downLoad && DevModeChecker.isEnabled()) {
                        Toast.makeText(BundleLoader.getContext(), errorMsg, Toast.LENGTH_LONG).show();
                    }
                    if (callback != null) {
                        callback.onFail(errorCode, errorMsg);
                    }
                }
            });
        }
    }

    /**
     * bundleRoot here is the parameter, used as the preference key prefix when the extracted path
     * is stored.
     */
    public static void downloadBundle(RnAppInfo appId, String bundleRoot, String zipPath, String downloadUrl, String hash, RnLoadCallback<String> callback) {
        BundleDownloader.download(downloadUrl, zipPath, new BundleDownloader.DownloadListener() {
            @Override
            public void onStart() {
                ReactNativeConstants.logger.e("startRnDownload---->appId = %s downloadUrl=%s", appId.getAppId(), downloadUrl);
            }

            @Override
            public boolean verify(File file) {
                String fileHash;
                try {
                    // A missing file fails through file.exists() below, whatever digest this step
                    // leaves.
                    fileHash = FileHasher.digestFile(file.getPath());
                } catch (Exception e) {
                    fileHash = "";
                    e.printStackTrace();
                }
                return file.exists() && HashMatcher.matches(fileHash, hash);
            }

            @Override
            public void onProgress(int progress) {
                callback.onResult(appId, progress);
            }

            @Override
            public void onSuccess(File file) {
                // Extraction targets the zip's own directory, so a file without a parent is
                // reported as a failure with a fixed message.
                if (file == null || file.getParentFile() == null) {
                    callback.onFail("10020", "\u6587\u4ef6\u4e0b\u8f7d\u5931\u8d25!");
                    return;
                }
                Log.d("downLoadSuccess==path", file.getPath());
                // The hash directory that holds the zip; it is both the extraction target and
                // where main.jsbundle must appear.
                String executablePath = file.getParentFile().getPath();
                // Hashing and unzipping run on a worker thread; callbacks are delivered on the
                // main thread.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                new Thread(() -> {
                    try {
                        // The archive is hashed again after download, so a file that was fetched
                        // rather than reused is also checked against the expected hash.
                        String actual = FileHasher.digestFile(file.getPath());
                        if (HashMatcher.matches(actual, hash)) {
                            ZipUtils.unzip(file, file.getParentFile().getPath());
                            // The archive must hold main.jsbundle at its top level; any other
                            // layout is reported as a failure.
                            String filePath = executablePath + "/main.jsbundle";
                            if (new File(filePath).exists()) {
                                String key = bundleRoot + "/" + appId.getAppId();
                                // Stored before the callback is posted, so the loadBundle call in
                                // the success callback finds this path; apply updates the
                                // in-memory preferences at once.
                                PrefsStore.putString(key, filePath, getContext());
                                mainHandler.post(() -> {
                                    callback.onSuccess(filePath);
                                    EventDispatcher.dispatch(EventFactory.create("bn_download_success").put(key, filePath).put("bundleUrl", downloadUrl).put("fileHash", hash));
                                });
                            } else {
                                mainHandler.post(() -> callback.onFail("10020", "\u4e0b\u8f7d\u5730\u5740\u914d\u7f6e\u6709\u8bef!"));
                                // Failure events are dispatched from the worker thread, while the
                                // success event is dispatched on the main thread after the
                                // callback.
                                EventDispatcher.dispatch(EventFactory.create("bn_download_fail").put("code", "10020").put("bundleUrl", downloadUrl).put("fileHash", hash).put("msg", "\u4e0b\u8f7d\u5730\u5740\u914d\u7f6e\u6709\u8bef!"));
                            }
                        } else {
                            mainHandler.post(() -> callback.onFail("10020", "\u6587\u4ef6\u4e0b\u8f7d\u5931\u8d25!"));
                            EventDispatcher.dispatch(EventFactory.create("bn_download_fail").put("code", "10020").put("bundleUrl", downloadUrl).put("fileHash", hash).put("msg", "\u6587\u4ef6\u4e0b\u8f7d\u5931\u8d25!"));
                        }
                    } catch (IOException | SecurityException e) {
                        // IOException covers archive read and write errors as well as entries
                        // rejected because they resolve outside the target directory.
                        e.printStackTrace();
                        mainHandler.post(() -> callback.onFail("10020", "\u6587\u4ef6\u4e0b\u8f7d\u5931\u8d25!"));
                        EventDispatcher.dispatch(EventFactory.create("bn_download_fail").put("code", "10020").put("bundleUrl", downloadUrl).put("fileHash", hash).put("msg", e.getMessage()));
                    }
                }).start();
            }

            @Override
            public void onFail(File filePath, String msg) {
                // The file path is appended to the message, so the caller sees where the download
                // was written.
                callback.onFail("10020", "failInfo=" + msg + " failPath=" + filePath.getPath());
                EventDispatcher.dispatch(EventFactory.create("bn_download_fail").put("code", "10020").put("bundleUrl", downloadUrl).put("msg", "failInfo=" + msg + " failPath=" + filePath.getPath()));
            }
        });
    }
}
