/*
 * Media SDK login listener that only logs. The two P2P log callbacks and the device P2P info
 * callback write to the cacheLog tag with the class name and current thread id. Login results and
 * disconnects are ignored.
 */
package app.media;

import app.fileutil.Logger;

import com.lechange.lcsdk.LCSDK_LoginListener;

public final class LoginLogger implements LCSDK_LoginListener {
    @Override
    public void onP2PLogInfo(String s) {
        String simpleName = LoginLogger.class.getSimpleName();
        Thread thread = Thread.currentThread();
        long threadId = thread.getId();
        // Name and thread id are joined with no separator, e.g. LoginLogger12onP2PLogInfo:text for
        // thread 12.
        Logger.verbose("cacheLog", simpleName + threadId + "onP2PLogInfo:" + s);
    }

    @Override
    public void onP2PICELogInfo(String s) {
        String simpleName = LoginLogger.class.getSimpleName();
        Thread thread = Thread.currentThread();
        long threadId = thread.getId();
        Logger.verbose("cacheLog", simpleName + threadId + "onP2PICELogInfo:" + s);
    }

    @Override
    public void onLoginResult(int i, String deviceId, int i1) {
    }

    @Override
    public void onGetDevP2PInfo(String info) {
        String label = "onGetDevP2PInfo ";
        String logTag = LoginLogger.class.getSimpleName();
        Thread thread = Thread.currentThread();
        long threadId = thread.getId();
        Object[] parts = new Object[]{logTag, threadId, label, info};
        Logger.debugObjects("cacheLog", "_", parts);
    }

    @Override
    public void onNetSDKDisconnect(String s) {
    }
}
