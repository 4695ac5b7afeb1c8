package app.service.api.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The download module's provider (ARouter "/DownloadModule/provider/DownloadDbProvider"): whether
 * record downloads run, and pausing them all (before the account signs out).
 */
public interface DownloadDbService extends IProvider {

    void pauseAllDownloads();

    boolean isDownloading();
}
