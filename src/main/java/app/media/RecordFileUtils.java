/*
 * Builds, parses and rewrites names of locally saved recordings and their thumbnails under the
 * current user's record directory. A name is the record directory plus a creation timestamp,
 * followed by "_"-joined fields: channel, event, an index slot and an extra part. The parsers
 * strip the directory prefix by its length and split on "_". The extra part leaves out the
 * creation timestamp, so it identifies a record regardless of when it was saved, which is how
 * existing downloads are matched.
 */
package app.media;

import android.os.Environment;

import app.account.AccountManager;
import app.base.CachePaths;
import app.fileutil.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class RecordFileUtils {
    public final static String storageRoot = Environment.getExternalStorageDirectory().getPath();
    public static final String tmpDownloadDir = storageRoot + "/LeChangeDownloadTmp/";

    /**
     * Creates one directory for each segment of tail that is followed by "/", each inside the
     * previous one; the last segment is treated as a file name and not created. E.g. parent p with
     * tail "x/y/z.jpg" creates p/x, then p/x/y. It stops at the first mkdir that fails.
     */
    public static void mkdirsRecursive(File parent, String tail) {
        int idx = tail.indexOf("/");
        if (idx == -1) {
            return;
        }
        if (idx == 0) {
            tail = tail.substring(1, tail.length());
            idx = tail.indexOf("/");
        }
        String cur = tail.substring(0, idx);
        File f = null;
        if (parent == null) {
            f = new File(cur);
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(parent.getPath());
            builder.append("/");
            builder.append(cur);
            f = new File(builder.toString());
        }
        if (!f.exists()) {
            if (!f.mkdir()) {
                return;
            }
        }
        if (idx < tail.length() - 1) {
            mkdirsRecursive(f, tail.substring(idx + 1, tail.length()));
        }
    }

    /**
     * 删除录像文件和缩略图
     */
    public static void deleteRecordFiles(ArrayList<String> names) {
        for (String name : names) {
            File file = new File(name);
            // The thumbnail path is the name up to the first ".mp" plus ".jpg", e.g. /r/a.mp4
            // gives /r/a.jpg; files that do not exist are skipped.
            String filePath = name.split("\\.mp")[0];
            File img = new File(filePath + ".jpg");
            if (file.exists()) {
                file.delete();
            }
            if (img.exists()) {
                img.delete();
            }
        }
    }

    /**
     * mp4 to jpg
     */
    public static String toThumbPath(String name) {
        return name.replace(".mp4", ".jpg");
    }

    public static String[] buildRecordFileNames(String ch, String event, String type, String typeDetail, long date) {
        String[] paths = new String[2];
        Date now = new Date();
        Date startTime = new Date(date);
        SimpleDateFormat format_now = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.US);
        // Counts years since 2015 plus one, as two digits: a start in 2015 gives 01, and each
        // later year adds one. Date.getYear counts from 1900.
        String yearCode = String.format(Locale.US, "%02d", (1900 + startTime.getYear() - 2015) + 1);
        // Split on "_", the fields after the channel are "L", then "0", then "L" joined with
        // event, type, detail and the time codes, so field 3 is the index slot.
        String baseName = CachePaths.getRecordPath(
                AccountManager.getInstance().getUserId()) + format_now.format(now)
                + "_" + ch + "_L_0_L" + event + type + typeDetail + yearCode + format.format(startTime);
        paths[0] = baseName + ".mp4";
        paths[1] = baseName + ".jpg";
        mkdirsRecursive(null, paths[0]);
        mkdirsRecursive(null, paths[1]);
        return paths;
    }

    public static int parseIndex(String recordName) {
        String[] splits = recordName.split("_");
        // Field 3 is the index slot; fewer than four fields or a non-numeric value yields 0.
        if (splits.length > 3) {
            try {
                return Integer.valueOf(splits[3]);
            } catch (NumberFormatException ignored) {
            }
        }
        return 0;
    }

    public static int parseIndexFromPath(String path) {
        int prefixLen = CachePaths.getRecordPath(AccountManager.getInstance().getUserId()).length();
        // path must begin with the record directory; a shorter path throws
        // StringIndexOutOfBoundsException.
        String recordName = path.substring(prefixLen);
        return parseIndex(recordName);
    }

    public static String extractExtraPart(String recordName) {
        String name = recordName.replace(".mp4", "");
        String tag = "";
        // Every ".mp4" is removed, then fields from index 4 onward are rejoined with "_". E.g.
        // a_b_c_d_e_f.mp4 gives e_f, and five or fewer fields give an empty string.
        String[] splits = name.split("_");
        StringBuilder sb = new StringBuilder();
        for (int i = 4; i < splits.length; ++i) {
            sb.append(splits[i]);
            sb.append("_");
        }
        if (sb.length() > 0) {
            tag = sb.substring(0, sb.length() - 1);
        }
        return tag;
    }

    public static String extractExtraFromPath(String path) {
        int prefixLen = CachePaths.getRecordPath(AccountManager.getInstance().getUserId()).length();
        String recordName = path.substring(prefixLen);
        return extractExtraPart(recordName);
    }

    public static ArrayList<String> listRecordFiles(String parent, String suffix) {
        ArrayList<String> files = new ArrayList<String>();
        FileUtil.collectFilePaths(parent, files, suffix);
        return mapToExtraParts(files);
    }

    // 文件路径 -> 文件名中第 4 个 "_" 之后的部分
    public static ArrayList<String> mapToExtraParts(ArrayList<String> files) {
        ArrayList<String> remoteParts = new ArrayList<String>();
        for (String file : files) {
            remoteParts.add(extractExtraFromPath(file));
        }
        return remoteParts;
    }

    public static String getRecordDir() {
        String parent = CachePaths.getRecordPath(AccountManager.getInstance().getUserId());
        // The directory is created if missing, and the mkdirs result is not checked. Callers use
        // the returned string's length as the prefix to strip.
        File f = new File(parent);
        if (!f.exists()) {
            f.mkdirs();
        }
        return parent;
    }

    public static String[] buildFileNames(String ch, String event, long date) {
        // The event value also serves as the type.
        return buildFileNames(ch, event, event, date);
    }

    /**
     * 创建文件名
     */
    public static String[] buildFileNames(String ch, String event, String type, long date) {
        String[] paths = new String[2];
        Date now = new Date();
        Date startTime = new Date(date);
        SimpleDateFormat format_now = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.US);
        String yearCode = String.format(Locale.US, "%02d", (1900 + startTime.getYear() - 2015) + 1);
        String baseName = CachePaths.getRecordPath(
                AccountManager.getInstance().getUserId()) + format_now.format(now)
                + "_" + ch + "_" + event + "_0_" + type + yearCode + format.format(startTime);
        paths[0] = baseName + ".mp4";
        paths[1] = baseName + ".jpg";
        // Creates the parent directories of the returned paths as a side effect.
        mkdirsRecursive(null, paths[0]);
        mkdirsRecursive(null, paths[1]);
        return paths;
    }

    public static String replaceIndex(String filePath, int index) {
        int base = getRecordDir().length();
        // getRecordDir has already run, so the directory exists even when null returns "default".
        if (filePath == null) {
            return "default";
        }
        String relative = filePath.substring(base);
        String[] splits = relative.split("_");
        // Needs at least four fields. E.g. index 2 turns a_b_c_0_d.mp4 into a_b_c_2_d.mp4; the
        // extension stays in the last field.
        splits[3] = String.valueOf(index);
        StringBuilder sb = new StringBuilder();
        for (String split : splits) {
            sb.append(split);
            sb.append("_");
        }
        String after = sb.substring(0, sb.length() - 1);
        filePath = filePath.replace(relative, after);
        return filePath;
    }

    public static String replaceSuffix(String filePath, String toType) {
        int base = getRecordDir().length();
        String relative = filePath.substring(base);
        relative = relative.replace(".mp4", "");
        String[] splits = relative.split("_");
        StringBuilder sb = new StringBuilder();
        // Keeps timestamp, channel, event and index, and toType replaces the whole extra part. The
        // ".mp4" outside relative stays, so toType T gives ..._0_T.mp4.
        for (int i = 0; i < 4; ++i) {
            sb.append(splits[i]);
            sb.append("_");
        }
        sb.append(toType);
        filePath = filePath.replace(relative, sb.substring(0));
        return filePath;
    }

}
