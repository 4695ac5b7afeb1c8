/*
 * Builds the file-system paths the app uses: a shared folder under external storage, with a
 * subfolder per numeric user id for recordings, snapshots and downloads, and per-user folders in
 * internal storage for cached images. Some getters only compose a string, while others also create
 * the folder through ensureDir. init stores the application context that the context-based paths
 * use. A map from user id to album name, filled by setUserDir, feeds getAlbumName.
 */
package app.base;

import android.content.Context;
import android.os.Environment;

import app.account.AccountManager;
import app.context.AppContext;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
     * 相册名（用户未设置时）
     */
    public static final String defaultAlbumName = "Nexcam";

    /**
     * 应用上下文，init 后可用
     */
    public static Context appContext;

    /**
     * 用户 id 到相册名的映射，由 setUserDir 设置
     */
    public static final Map<Long, String> albumNames = new ConcurrentHashMap<>();

    /**
     * 初始化：记下应用上下文并创建应用目录
     */
    public static void init(Context context) {
        // The application context is kept rather than the given one, so that holding it in a
        // static field does not keep an activity alive.
        appContext = context.getApplicationContext();
        ensureDir(appDir);
    }

    /**
     * 登录用户的存储目录：创建其目录，用户名作为其相册名
     */
    public static void setUserDir(String name, long uid) {
        // A null or empty name leaves any earlier mapping in place, so getAlbumName keeps
        // returning that name or the default.
        if (name != null && !name.isEmpty()) {
            albumNames.put(uid, name);
        }
        ensureDir(getRootDir(uid));
    }

    /**
     * 用户根目录，如 /Nexcam/123/
     */
    public static String getRootDir(long uid) {
        return appDir + uid + File.separator;
    }

    /**
     * 录像目录（文件名直接拼在后面）
     */
    public static String getRecordPath(long uid) {
        return getRootDir(uid) + "Record" + File.separator;
    }

    /**
     * 录像目录，不存在时创建
     */
    public static String getRecordDir(long uid) {
        // Same path as getRecordPath, but the folder is created first. Use this one before writing
        // a file.
        return ensureDir(getRecordPath(uid));
    }

    /**
     * 截图目录，不存在时创建
     */
    public static String getSnapshotDir(long uid) {
        return ensureDir(getRootDir(uid) + "Snapshot" + File.separator);
    }

    /**
     * 下载目录（不带结尾分隔符）
     */
    public static String getDownloadDir(long uid) {
        // Unlike the other directory getters, this path has no trailing separator, so callers must
        // add one before a file name.
        return getRootDir(uid) + "Download";
    }

    /**
     * 账号根目录，与 getRootDir 同一位置
     */
    public static String getCacheRoot(String accountId) {
        // This matches getRootDir when accountId is the decimal form of the user id; for example,
        // "123" and 123 give the same folder.
        return appDir + accountId + File.separator;
    }

    /**
     * 账号下载目录，与 getDownloadDir 同一位置
     */
    public static String getCacheDir(String accountId) {
        return getCacheRoot(accountId) + "Download";
    }

    /**
     * 保存到系统相册时使用的相册名
     */
    public static String getAlbumName(long uid) {
        String name = albumNames.get(uid);
        return name != null ? name : defaultAlbumName;
    }

    /**
     * 用户内部缓存目录，如 files/123/
     */
    public static String getCacheDirPath(long uid) {
        // This is internal app storage, not the external root: uid 123 gives <filesDir>/123/. When
        // init has not run, it falls back to AppContext.
        return context().getFilesDir() + File.separator + uid + File.separator;
    }

    /**
     * 本地图片（截图）目录
     */
    public static String getImageDirPath(Long uid) {
        // The Long is unboxed for getRootDir, so passing null throws NullPointerException. Unlike
        // getSnapshotDir, this does not create the folder.
        return getRootDir(uid) + "Snapshot" + File.separator;
    }

    /**
     * 本地视频（录像）目录
     */
    public static String getVideoDirPath(Long uid) {
        return getRecordPath(uid);
    }

    /**
     * 当前用户的缓存目录
     */
    public static String getUserCacheDir() {
        String uid = String.valueOf(AccountManager.getInstance().getUserId());
        // Same layout as getCacheDirPath, but for the logged-in user from AccountManager, and
        // always through AppContext rather than the stored context.
        return AppContext.getAppContext().getFilesDir() + File.separator + uid + File.separator;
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
            dir.mkdirs();
        }
        return dirPath;
    }

    private static Context context() {
        return appContext != null ? appContext : AppContext.getAppContext();
    }

    /**
     * The path is returned unchanged whether or not mkdirs succeeds, so callers learn of a failure
     * only when they write.
     */
    private static String ensureDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }
}
