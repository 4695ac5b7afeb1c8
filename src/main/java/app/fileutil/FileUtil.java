/*
 * Static helpers for local file handling and HTTP downloads. Deletion enters through deletePath,
 * which sends regular files to deleteFile and everything else to the recursive deleteDirectory.
 * Downloads run from openHttpConnection through openUrlStream, which follows redirects and drains
 * error streams, into downloadFile, which writes to disk and can hand the file to a decoder. The
 * two collectFilePaths variants walk a directory tree and append matching paths to a list the
 * caller owns. No state is kept between calls, and the stream returned by openUrlStream must be
 * closed by its caller.
 */
package app.fileutil;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class FileUtil {
    /**
     * A missing path returns false. Otherwise the result comes from deleteFile for a regular file
     * or from deleteDirectory for anything else.
     */
    public static boolean deletePath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        } else {
            if (file.isFile()) {
                return deleteFile(path);
            } else {
                return deleteDirectory(path);
            }
        }

    }

    /**
     * Truncates and overwrites the file at path. A failure is printed and then rethrown, and the
     * stream is closed in finally, where close itself can also throw.
     */
    public static void writeBytes(String path,byte[] data)
            throws IOException
    {
        FileOutputStream fop =null;
        try {
            fop = new FileOutputStream(path);
            fop.write(data);

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (fop != null) {
                fop.close();
            }
        }
    }

    /**
     * Null arguments surface as FileNotFoundException rather than NullPointerException. The
     * destination is truncated, and both streams are closed quietly, so a failure while closing is
     * not reported.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        if (sourceFile == null || destFile == null) {
            throw new FileNotFoundException("destFile and sourceFile must not be null");
        }
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(sourceFile);
            os = new FileOutputStream(destFile);
            // The null listener means the copy gives no progress callbacks.
            com.nostra13.universalimageloader.utils.IoUtils.copyStream(is, os, null);

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            com.nostra13.universalimageloader.utils.IoUtils.closeSilently(is);
            com.nostra13.universalimageloader.utils.IoUtils.closeSilently(os);
        }
    }

    public static HttpURLConnection openHttpConnection(final String urlString) throws IOException {
        String encodedUrl = Uri.encode(urlString, "@#&=*+-_.,:!?()/~'%");
        URL url = new URL(encodedUrl);
        return (HttpURLConnection) url.openConnection();
    }

    /**
     * The result of delete is not checked. A directory is removed only if it is empty.
     */
    public static void deleteIfExists(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }

    }

    /**
     * Deletes depth-first and stops at the first child that fails, which leaves any remaining
     * entries in place. It returns false when the path is not an existing directory or cannot be
     * listed.
     */
    public static boolean deleteDirectory(String dirPath) {
        String normalizePath = dirPath;
        if (!dirPath.endsWith(File.separator)) {
            normalizePath = dirPath + File.separator;
        }

        File dir = new File(normalizePath);
        if (!dir.exists() || !dir.isDirectory()) {
            return false;
        }

        boolean ret = true;
        File[] files = dir.listFiles();
        // listFiles returns null on an I/O or permission error, and that case is reported as a
        // failure.
        if (files == null) {
            return false;
        }

        // Any entry that is not a regular file, including a directory, goes through the recursive
        // branch.
        for (File file : files) {
            if (file.isFile()) {
                ret = deleteFile(file.getAbsolutePath());
                if (!ret) {
                    break;
                }
            } else {
                ret = deleteDirectory(file.getAbsolutePath());
                if (!ret) {
                    break;
                }
            }
        }

        if (!ret) {
            return false;
        }

        // The directory itself is removed only after every child succeeded, because File.delete
        // fails on a non-empty directory.
        if (dir.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The return value means a regular file was found and a delete was attempted. The boolean
     * result of File.delete is not consulted.
     */
    public static boolean deleteFile(String filePath) {
        boolean ret = false;
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            file.delete();
            ret = true;
        }
        return ret;
    }

    /**
     * The renameTo result is discarded; tryRenameFile is the variant that returns it.
     */
    public static void renameFile(String fromPath,String toPath)
    {
        File from = new File(fromPath);
        File to = new File(toPath);
        from.renameTo(to);
    }
    /**
     * Reads the whole file into memory in 1 KB chunks until read returns -1. A missing path throws
     * FileNotFoundException before any stream is opened.
     */
    public static byte[] readBytes(String path)
            throws IOException
    {
        File file = new File(path);
        if (!file.exists())
            throw new FileNotFoundException(path);
        // The file length is only an initial capacity; the buffer grows if more bytes arrive.
        ByteArrayOutputStream bos = new ByteArrayOutputStream((int)file.length());
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            byte[] buf = new byte[1024];
            int len = 0;
            while (-1 != (len = in.read(buf, 0, buf.length))) {
                bos.write(buf, 0, len);
            }
            byte[] result = bos.toByteArray();
            return result;
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            bos.close();
        }
    }
    /**
     * Returns the free bytes on primary external storage, or 0 when it is not mounted. For
     * example, 1000 available blocks of 4096 bytes gives 4,096,000.
     */
    public static long getExternalAvailableSize() {
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os
                .Environment.getExternalStorageState())) {
            File file = android.os.Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(file.getPath());
            long blockSize = 0;
            long availableCount = 0;
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2)
            {
                blockSize = statFs.getBlockSizeLong();
                availableCount = statFs.getAvailableBlocksLong();
                return availableCount * blockSize;
            }
            else {
                // The int results are widened to long before the multiply, so the product does not
                // overflow int.
                blockSize = statFs.getBlockSize();
                availableCount = statFs.getAvailableBlocks();
                return availableCount * blockSize;
            }


        } else {
            return 0;
        }
    }
    /**
     * The keyword is matched against the lowercased name, so only a lowercase keyword can match:
     * ".mp4" matches "A.MP4". The filter also applies to directories, so a subdirectory is
     * searched only if its own name contains the keyword. Results are appended to the list and
     * never cleared.
     */
    public static void collectFilePaths(final String path, ArrayList<String> videoPaths, final String keyword) {
        if (path== null){
            return;
        }
        try {
            File file = new File(path);
            File[] subFiles = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    if (file.getName().toLowerCase().contains(keyword)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            if (subFiles== null) return;
            // Reversing File.compareTo sorts each directory's entries in descending pathname order
            // before they are appended.
            Arrays.sort(subFiles, new Comparator<File>() {
                @Override
                public int compare(File t0, File t1) {
                    return t1.compareTo(t0);
                }
            });
            for (File eachFile : subFiles) {
                if (eachFile.isDirectory()) {
                    collectFilePaths(eachFile.getPath(), videoPaths, keyword);
                } else {
                    videoPaths.add(eachFile.getPath());
                }
            }
        } catch (Exception e) {
            // unreadable entries are skipped
        }

    }
    /**
     * Same walk as collectFilePaths, but a name passes if it contains any keyword. With no
     * keywords, nothing matches.
     */
    public static void collectFilePathsByKeywords(final String path, final ArrayList<String> videoPaths, final String... keywords) {
        if (path== null){
            return;
        }
        try {
            File file = new File(path);
            File[] subFiles = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {

                    for (String keyword : keywords ) {
                        if (file.getName().toLowerCase().contains(keyword)) {
                            return true;
                        }
                    }
                    return false;
                }
            });
            if (subFiles == null) return;
            Arrays.sort(subFiles, new Comparator<File>() {
                @Override
                public int compare(File t0, File t1) {
                    return t1.compareTo(t0);
                }
            });
            for (File eachFile : subFiles) {
                if (eachFile.isDirectory()) {
                    collectFilePathsByKeywords(eachFile.getPath(), videoPaths, keywords);
                } else {
                    videoPaths.add(eachFile.getPath());
                }
            }
        } catch (Exception e) {
            // unreadable entries are skipped
        }

    }

    /**
     * Lines are joined without their terminators and the result is trimmed, so "a\nb\n" becomes
     * "ab". After an IOException, whatever was read so far is returned. Closing the reader also
     * closes the given stream, and decoding uses the platform default charset.
     */
    public static String readStreamToString(InputStream inputStream) {
        StringBuffer buffer = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            while((line = reader.readLine()) != null) {
                buffer.append(line);
            }
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer.toString().trim();
    }

    /**
     * Follows up to three redirects. If reading fails, the error body is drained and closed before
     * the exception is rethrown. The body is wrapped with a 1 KB buffer and the Content-Length,
     * which is -1 when the header is absent.
     */
    public static InputStream openUrlStream(String imageUri)throws IOException
    {
        HttpURLConnection conn = openHttpConnection(imageUri);
        // Integer division picks out 3xx statuses: 302 / 100 is 3. Each hop opens a new connection
        // to the Location header.
        for (int redirectCount = 0; conn.getResponseCode() / 100 == 3 && redirectCount < 3; redirectCount++) {
            conn = openHttpConnection(conn.getHeaderField("Location"));
        }
        InputStream imageStream;
        try {
            imageStream = conn.getInputStream();
        } catch (IOException e) {
            InputStream errorStream = conn.getErrorStream();
            if (errorStream != null) {
                com.nostra13.universalimageloader.utils.IoUtils.readAndCloseStream(errorStream);
            }
            throw e;
        }

        return  new ContentLengthInputStream(new BufferedInputStream(imageStream,1024), conn.getContentLength());

    }
    public static boolean fileExists(String path)
    {
        File file = new File(path);
        return file.exists();
    }

    /**
     * Returns false without touching anything if the source is missing. An existing destination is
     * deleted before the rename, so if the rename then fails, the old destination is already gone.
     */
    public static boolean moveFile(File srcFile,File dstFile)
    {
        boolean ret =false;
        if(srcFile.exists())
        {
            if(dstFile.exists())
            {
                dstFile.delete();
            }
            ret = srcFile.renameTo(dstFile);
        }
        return ret;
    }
    public  static boolean tryRenameFile(String fromPath,String toPath)
    {
        File fromFile = new File(fromPath);
        File toFile = new File(toPath);
        return fromFile.renameTo(toFile);
    }
    /**
     * Streams the URL into toPath, whose parent directory must exist. A decoder may return a
     * different file; that file is then moved onto toPath, or copied and deleted when renameTo
     * fails, for example across filesystems.
     */
    public static void downloadFile(String url,String toPath,FileImageDecoder decoder)throws IOException
    {
        InputStream imageStream =null;
        imageStream=openUrlStream(url);
        File file = new File(toPath);
        file.createNewFile();
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file), 1024);
            com.nostra13.universalimageloader.utils.IoUtils.copyStream(imageStream, os, null, 1024);
            // The output is closed before decoding so the decoder reads a fully flushed file; the
            // later close in finally runs on an already closed stream.
            com.nostra13.universalimageloader.utils.IoUtils.closeSilently(os);
            if(decoder!=null)
            {
                File imageFile = decoder.fileImageDecode(file);
                if(!imageFile.getPath().equals(toPath))
                {
                    if(!imageFile.renameTo(new File(toPath)))
                    {
                        copyFile(imageFile, new File(toPath));
                        imageFile.delete();
                    }
                }
            }
        } finally {
            com.nostra13.universalimageloader.utils.IoUtils.closeSilently(imageStream);
            if (os!= null)
            os.close();
        }
    }

}
