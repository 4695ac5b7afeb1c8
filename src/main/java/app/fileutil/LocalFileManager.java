/*
 * A singleton keeps in-memory lists of image, video and video-thumbnail paths for one id's cache
 * directories. It also offers static helpers that parse underscore-separated file names and export
 * files to the system gallery. reloadFileLists rebuilds the lists by scanning the directories, and
 * the selection and deletion methods then work on those lists by index or by path. The directory
 * getters create missing directories as a side effect. The lists are plain ArrayLists returned
 * directly, so callers share and can change them, and only getInstance is synchronized.
 */
package app.fileutil;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;

import app.base.CachePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class LocalFileManager {
    public static LocalFileManager instance;
    /**
     * Resolved once, at class load, from the external storage directory.
     */
    public static final String rootPath = Environment.getExternalStorageDirectory().getPath();
    public static final String imoulifeDir = rootPath + "/imoulife/";
    public static final String imageCacheDir = rootPath + "/LeChange/ImageCache/";
    public static final String tempDir = rootPath + "/LeChange/Temp/";
    public static final String coverCacheDir = rootPath + "/LeChange/CoverCache/";
    public ArrayList<String> imagePaths = new ArrayList<>();
    public ArrayList<String> videoPaths = new ArrayList<>();
    public ArrayList<String> videoImagePaths = new ArrayList<>();

    /**
     * On Android 10 and later, inserts a video row under DCIM and copies the file's bytes into it.
     * On older versions, only a media scan of the existing file is requested. The display name is
     * the last path segment: "/a/b/clip.mp4" gives "clip.mp4". The MIME type is video/3gp whatever
     * the extension, and errors are printed and swallowed.
     */
    public static void saveVideoToGallery(Context context, String fileLocationPath) {
        if (fileLocationPath == null) {
            return;
        }
        String[] arr = fileLocationPath.split("/");
        String fileDisplayName = arr[arr.length - 1];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileDisplayName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "video/3gp");
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
            ContentResolver resolver = context.getContentResolver();
            Uri insertUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            // A null insert result means the row was not created, so nothing is written.
            if (insertUri == null) {
                return;
            }
            try {
                OutputStream os = resolver.openOutputStream(insertUri);
                FileInputStream inputStream = new FileInputStream(fileLocationPath);
                // android.os.FileUtils.copy exists only from API 29, which is why it is reached
                // only inside the Q branch.
                FileUtils.copy(inputStream, os);
                inputStream.close();
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{fileLocationPath}, new String[]{"video/3gp"}, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        }
    }

    /**
     * Creates the instance lazily; synchronized so concurrent first calls get the same object.
     */
    public static synchronized LocalFileManager getInstance() {
        if (instance == null) {
            instance = new LocalFileManager();
        }
        return instance;
    }


    /**
     * Returns the text before the first underscore, so "C_1_L.jpg" gives "C". A name without an
     * underscore is returned whole.
     */
    public static String getNamePrefix(String name) {
        String[] array = name.split("_");
        return array[0];
    }

    /**
     * The name must start with the image directory path, because that many characters are cut off
     * before parsing.
     */
    public static String getRelativeNamePrefix(Long id, String name) {
        String dirName = getImageDir(id);
        String fileName = name.substring(dirName.length());
        return getNamePrefix(fileName);
    }

    /**
     * A missing file reports the current time, so in reloadFileLists' sort it counts as newest.
     */
    public static long getFileLastModified(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            long date = file.lastModified();
            Logger.debug("LC_LocalFileManager", new Date(date).toString());
            return date;
        } else {
            return new Date().getTime();
        }
    }

    public static String getCacheDir(long imoulifeId) {
        String dirName = CachePaths.getCacheDirPath(imoulifeId);
        File dir = new File(dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dirName;
    }

    /**
     * Parses the fourth underscore field as an int, so "C_a_L_12" gives 12. Fewer than four fields
     * gives 0, and so does a field that is not a number, such as "12.mp4".
     */
    public static int getIndexFromName(String name) {
        int index = 0;
        Logger.debug("---270572---", name);
        String[] array = name.split("_");

        //parse index
        try {
            if (array.length > 3) {
                index = Integer.valueOf(array[3]);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return index;
    }

    public static int getIndexFromPath(Long id, String path) {
        String dirName = getVideoDir(id);
        String fileName = path.substring(dirName.length());
        return getIndexFromName(fileName);
    }

    /**
     * The path must start with the video directory path. After ".jpg" is removed, the third field
     * is the tag, so "C_1_T_2.jpg" gives "T"; with fewer than three fields, "L" is returned.
     */
    public static String getFileTypeTag(Long id, String path) {
        String dirName = getVideoDir(id);
        String fileName = path.substring(dirName.length());
        fileName = fileName.replace(".jpg", "");
        String[] array = fileName.split("_");

        if (array.length > 2) {
            return array[2];
        }
        return "L";
    }

    /**
     * Drops the extension and rejoins fields four onward with underscores, so "C_1_L_my_desc.jpg"
     * gives "my_desc". The whole string is split, so an underscore in a directory name shifts the
     * field positions.
     */
    public static String getDescription(String path) {
        String filePragma = ".jpg";
        if (path.contains(".gif"))
            filePragma = ".gif";
        String name = path.replace(filePragma, "");
        String[] array = name.split("_");
        String out = "";

        StringBuffer description = new StringBuffer();
        for (int i = 3; i < array.length; ++i) {
            description.append(array[i]);
            description.append("_");
        }

        if (description.length() > 0)
            return description.substring(0, description.length() - 1);

        return out;
    }

    /**
     * Creates the directory if it is missing; the mkdirs result is not checked.
     */
    public static String getImageDir(Long id) {
        String dir = CachePaths.getImageDirPath(id);
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }

        return dir;
    }

    public static String getVideoDir(Long id) {
        String dir = CachePaths.getVideoDirPath(id);
        File videoDir = new File(dir);
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }

        return dir;
    }

    /**
     * True only for a non-null name starting with "C".
     */
    public static boolean isCameraFile(String sub) {
        if (sub != null) {
            return sub.startsWith("C");
        }
        return false;
    }

    public static boolean isVideoFile(String sub) {
        // Case-insensitive and matches ".mp4" anywhere in the name. A null argument throws
        // NullPointerException.
        if (sub.toLowerCase().endsWith(".mp4") || sub.toLowerCase().contains(".mp4")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only for a non-null name starting with "T".
     */
    public static boolean isTimelapseFile(String sub) {
        if (sub != null) {
            return sub.startsWith("T");
        }
        return false;
    }

    /**
     * Keeps the first three underscore fields and replaces the rest with the tag, so dir +
     * "C_1_L_old.jpg" with tag "new" becomes dir + "C_1_L_new.jpg". At least three fields are
     * required, or indexing nameNodes throws. String.replace swaps every occurrence of the prefix
     * text in the full path.
     */
    public static String renameFileTag(Long groupId, String fileName, String tag) {
        int groupPathLength = getImageDir(groupId).length();
        String filePragma = ".jpg";
        if (fileName.contains(".gif"))
            filePragma = ".gif";
        String prefix = fileName.substring(groupPathLength).replace(filePragma, "");

        StringBuffer out = new StringBuffer();
        String nameNodes[] = prefix.split("_");
        for (int i = 0; i < 3; ++i) {
            out.append(nameNodes[i]).append("_");
        }
        out.append(tag);
        return fileName.replace(prefix, out.substring(0));
    }

    /**
     * Works the same way as saveVideoToGallery, but inserts into the Images collection as
     * image/jpeg.
     */
    public static void saveImageToGallery(Context context, String fileLocationPath) {
        if (fileLocationPath == null) {
            return;
        }
        String[] arr = fileLocationPath.split("/");
        String fileDisplayName = arr[arr.length - 1];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileDisplayName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
            ContentResolver resolver = context.getContentResolver();
            Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (insertUri == null) {
                return;
            }
            try {
                OutputStream os = resolver.openOutputStream(insertUri);
                FileInputStream inputStream = new FileInputStream(fileLocationPath);
                FileUtils.copy(inputStream, os);
                inputStream.close();
                Logger.info("225650", "数据导出");
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{fileLocationPath}, new String[]{"image/jpeg"}, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        }

    }

    /**
     * A path is removed from imagePaths only if its file still exists, so entries for missing
     * files stay in the list.
     */
    public void deleteImageFiles(ArrayList<String> paths) {
        for (String path : paths) {
            File file = new File(path);
            if (file.exists()) {
                imagePaths.remove(path);
                file.delete();
            }
        }
    }

    public void deleteVideoFiles(ArrayList<String> paths) {
        for (String path : paths) {
            File video = new File(path);
            // The thumbnail path is taken from the text before ".mp", so "/v/a.mp4" pairs with
            // "/v/a.jpg". The in-memory lists are left unchanged.
            String rawPath[] = path.split("\\.mp");
            File image = new File(rawPath[0] + ".jpg");
            if (video.exists()) {
                video.delete();
            }

            if (image.exists()) {
                image.delete();
            }
        }
    }

    public String getImagePath(int index) {
        return imagePaths.get(index);
    }

    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    /**
     * Results come out in reverse list order.
     */
    public ArrayList<String> getSelectedImagePaths(BitSet selectedState) {
        ArrayList<String> imagePathsToSave = new ArrayList<String>();
        // Bit i selects imagePaths index i. BitSet.length is the highest set bit plus one, so with
        // three paths, a set bit 3 gives length 4 and throws.
        if (selectedState.length() > imagePaths.size()) {
            throw new IllegalStateException("exception compare selected state size & path list size");
        } else {
            for (int i = imagePaths.size() - 1; i >= 0; --i) {
                if (selectedState.get(i)) {
                    imagePathsToSave.add(imagePaths.get(i));
                }
            }
            return imagePathsToSave;
        }
    }

    public ArrayList<String> getSelectedVideoPaths(BitSet selectedState) {
        ArrayList<String> imagePathsToSave = new ArrayList<String>();
        // Same index rule as getSelectedImagePaths, applied to videoPaths, and results also come
        // out in reverse order.
        if (selectedState.length() > videoPaths.size()) {
            throw new IllegalStateException("exception compare selected state size & path list size");
        } else {
            for (int i = videoPaths.size() - 1; i >= 0; --i) {
                if (selectedState.get(i)) {
                    imagePathsToSave.add(videoPaths.get(i));
                }
            }
            return imagePathsToSave;
        }
    }

    public ArrayList<String> getVideoPaths() {
        return videoPaths;
    }

    public ArrayList<String> getVideoImagePaths() {
        return videoImagePaths;
    }


    /**
     * Clears and rescans all three lists. Images stay in the scan's descending path order, and
     * videos are re-sorted newest first by modification time.
     */
    public void reloadFileLists(Long id) {
        imagePaths.clear();
        videoPaths.clear();
        videoImagePaths.clear();
        FileUtil.collectFilePathsByKeywords(getImageDir(id), imagePaths, ".jpg", ".gif");
        FileUtil.collectFilePaths(getVideoDir(id), videoPaths, ".mp4");
        //sorting on new file modified
        Collections.sort(videoPaths, new Comparator<String>() {
            @Override
            public int compare(String t0, String t1) {
                File file1 = new File(t0);
                File file2 = new File(t1);
                if (file1.exists() && file2.exists()) {
                    // The negation turns ascending date order into newest first. If either file is
                    // missing, the comparator returns 0 and leaves the pair unordered.
                    return -(new Date(getFileLastModified(file1.getPath())).compareTo(new Date(getFileLastModified(file2.getPath()))));
                } else {
                    return 0;
                }
            }
        });
        for (String name : videoPaths) {
            // Builds a list that runs parallel to videoPaths by index, with each thumbnail path
            // made by replacing ".mp4" with ".jpg".
            videoImagePaths.add(name.replace(".mp4", ".jpg"));
        }
    }

    public void addImagePath(String addImagePath) {
        if (imagePaths != null) {
            // Inserting at index 0 puts the new image ahead of the scanned ones.
            imagePaths.add(0, addImagePath);
        }
    }

}
