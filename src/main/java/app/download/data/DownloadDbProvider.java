/*
 * Exposes download state to other modules through a router-registered service. Pausing clears the
 * queues of the process-wide download manager, and the busy check asks that manager for pending
 * tasks; both look it up with the application context.
 */
package app.download.data;

import android.content.Context;

import app.download.ProcessDownloadManager;
import app.context.AppContext;
import app.service.api.provider.DownloadDbService;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/DownloadModule/provider/DownloadDbProvider")
public final class DownloadDbProvider implements DownloadDbService {

    @Override
    public void pauseAllDownloads() {
        ProcessDownloadManager.Companion.getInstance(AppContext.getAppContext()).clearQueues();
    }

    @Override
    public boolean isDownloading() {
        return ProcessDownloadManager.Companion.getInstance(AppContext.getAppContext()).hasPendingTasks();
    }

    @Override
    public void init(Context context) {

    }
}
