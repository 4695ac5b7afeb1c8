/*
 * Turns two download SDK callback styles into four abstract events: onSuccess, onFail, onKeyError
 * and onProgress. The NetSDK position callback signals completion and failure with sentinel sizes
 * and reports progress in kilobytes. The LCSDK listener passes a numeric state string plus a
 * result code, which the three predicates classify. The class keeps no instance state, so
 * subclasses only implement the four events.
 */
package app.download;

import app.fileutil.AppState;
import app.fileutil.ErrorCodes;
import app.fileutil.Logger;

import com.company.NetSDK.CB_fTimeDownLoadPosCallBack;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.lechange.lcsdk.LCSDK_DownloadListener;

/**
 * 云录像下载回调基类
 * 实现 LCSDK_DownloadListener 和 CB_fTimeDownLoadPosCallBack，
 * 统一处理下载状态变化和错误码，子类实现具体业务回调。
 */
public abstract class DownloadCallbackBase implements LCSDK_DownloadListener, CB_fTimeDownLoadPosCallBack {
    public static final Companion Companion = new Companion();
    /**
     * Log tag used by onDownloadState.
     */
    public static final String TAG = "LCDownLoadCallback";

    public static final class Companion {
        public Companion() {}
    }

    // ==================== CB_fTimeDownLoadPosCallBack 实现 ====================

    @Override
    public void invoke(long lUserID, int dwTotalSize, int dwDownLoadSize,
                       int dwDownLoadId, NET_RECORDFILE_INFO recordFileInfo) {
        // Sizes arrive in kilobytes; the two negative sentinels below replace the downloaded size
        // rather than a separate status.
        Logger.log("29217", "invoke(DownLoadCallback.java:67)------->>finishSize:" + dwDownLoadSize + "  dwTotalSize::" + dwTotalSize);
        // -1 means finished and -2 means failed. Any other value is progress: for example, 300 of
        // 1000 KB becomes onProgress(-1, 307200, 1024000), with -1 as the unused chunk length.
        if (dwDownLoadSize == -1) {
            // 下载完成
            onSuccess();
        } else if (dwDownLoadSize == -2) {
            // 下载失败
            onFail(0);
        } else {
            // 下载进度更新（KB 转字节）
            onProgress(-1, dwDownLoadSize * 1024, dwTotalSize * 1024);
        }
    }

    // ==================== LCSDK_DownloadListener 实现 ====================

    @Override
    public void onDownloadReceiveData(int count, int length) {
        // Reports only the chunk length as downloadSize; -1 marks finishSize and totalSize as
        // unknown.
        onProgress(length, -1, -1);
    }

    @Override
    public void onDownloadState(int count, String code, int result) {
        Logger.log(TAG, "onPlayerResult code:" + code);
        // The code string must be a decimal integer, otherwise parseInt throws
        // NumberFormatException. Checks run in this order: complete, fail, key error, then result
        // 99. For example, code "14" with result 1 goes to onKeyError, and code "1" with result 3
        // goes to onSuccess. Any other combination is ignored.
        if (isCompleteState(Integer.parseInt(code), result)) {
            onSuccess();
        } else if (isFailState(Integer.parseInt(code), result)) {
            onFail(Integer.parseInt(code));
        } else if (isKeyErrorState(Integer.parseInt(code), result)) {
            onKeyError(Integer.parseInt(code));
        } else if (result == 99) {
            // 已知错误码直接上报，否则走失败回调
            if (ErrorCodes.isKnownErrorCode(code)) {
                // Known codes go only to AppState, so no subclass callback fires for them.
                AppState.reportErrorCode(code);
            } else {
                onFail(Integer.parseInt(code));
            }
        }
    }

    // ==================== 抽象方法 - 子类实现 ====================

    public abstract void onFail(int errorCode);
    public abstract void onKeyError(int errorCode);
    /**
     * downloadSize is a chunk length from onDownloadReceiveData, and finishSize/totalSize are
     * bytes from invoke; whichever set is not supplied is -1.
     */
    public abstract void onProgress(long downloadSize, long finishSize, long totalSize);
    public abstract void onSuccess();

    // ==================== 状态判断 ====================

    /** 下载完成：state=2 且 result=1，或 state=1 且 result=3 */
    public final boolean isCompleteState(int state, int result) {
        return (state == 2 && result == 1) || (state == Integer.parseInt("1") && result == 3);
    }

    /** 下载失败：state=0 且 result=1 */
    public final boolean isFailState(int state, int result) {
        return state == 0 && result == 1;
    }

    /** 密钥错误：state 为 14/15/11 且 result=1 */
    public final boolean isKeyErrorState(int state, int result) {
        return (state == 14 || state == 15 || state == 11) && result == 1;
    }
}
