package app.base;

import android.os.Environment;

import app.account.AccountManager;
import app.common.AppContext;

import java.io.File;

/**
 * 缓存路径配置
 */
public class CachePaths {

    /**
     * 根目录
     **/
    public static final String rootDir = Environment.getExternalStorageDirectory().getPath();

    /**
     * 应用缓存目录
     **/
    public static final String appDir = rootDir + "/Nexcam/";

    /**
     * 图片缓存
     **/
    public static final String imageCacheDir = appDir + "ImageCache/";

    /**
     * 临时目录
     **/
    public static final String tempDir = appDir + "Temp/";

    /**
     * 封面缓存
     **/
    public static final String coverCacheDir = appDir + "CoverCache/";

    /**
     * 当前用户的缓存目录
     */
    public static String getUserCacheDir() {
        // Keyed by user id under internal files, not appDir, so each account has its own folder.
        String uid = String.valueOf(AccountManager.getInstance().getUserId());
        return AppContext.getContext().getFilesDir() + File.separator + uid + File.separator;
    }

    /**
     * 构造file url
     */
    public static String buildFileUrl(String fileName, String uriSegment) {
        return "file://" + ensureUserCacheDir() + fileName + "_" + uriSegment + ".jpg";
    }

    /**
     * 创建缓存文件夹
     */
    public static String ensureUserCacheDir() {
        String dirPath = CachePaths.getUserCacheDir();
        File dir = new File(dirPath);
        if(!dir.exists()) {
            // The path is returned whether or not mkdirs succeeds.
            dir.mkdirs();
        }
        return dirPath;
    }
}
