/*
 * Extracts a zip archive into a directory; it is used for downloaded bundle archives. unzip walks
 * the entries, rejects any whose canonical path falls outside the target directory, creates
 * directory entries, and writes file entries to the paths resolveFile builds. A write failure
 * deletes the partial file, closes the archive and rethrows. A null from resolveFile stops
 * extraction early, and unzip still returns 0.
 */
package app.rn.bundle;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {
    /**
     * Splits the entry name on "/" and joins the segments under dir, so "js/app/main.js" under
     * "/x" gives /x/js/app/main.js, with /x/js/app created first. Each segment goes through a
     * GB2312 encode and decode; if the charset is unsupported the method returns null. A name with
     * one segment is joined directly.
     */
    public static File resolveFile(String dir, String fileName) {
        String[] list = fileName.split("/");
        File temp = new File(dir);
        if (list.length > 1) {
            for (int i = 0; i < list.length - 1; i++) {
                String cn = "";
                try {
                    cn = new String(list[i].getBytes("GB2312"), "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    System.out.println("8 e " + e.toString());
                    return null;
                }
                temp = new File(temp, cn);
            }
            // Parent directories must exist before FileOutputStream can create the file.
            if (!temp.exists()) {
                temp.mkdirs();
            }
            String cn = "";
            try {
                cn = new String(list[list.length - 1].getBytes("GB2312"), "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
            temp = new File(temp, cn);
        } else {
            temp = new File(dir + "/" + fileName);
        }
        return temp;
    }

    public static int unzip(File zipFile, String unzipPath) throws IOException, SecurityException {
        ZipFile zip = new ZipFile(zipFile);
        Enumeration<? extends ZipEntry> entries = zip.entries();
        ZipEntry entry;
        File file;
        byte[] buffer = new byte[1024];
        while (entries.hasMoreElements()) {
            entry = entries.nextElement();
            // The check runs before anything is created, so an entry such as "../x" aborts the
            // whole extraction with an IOException.
            checkInsideDir(unzipPath, entry.getName());
            if (entry.isDirectory()) {
                String cn = unzipPath + "/" + entry.getName();
                try {
                    cn = new String(cn.getBytes("GB2312"), "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                file = new File(cn);
                // mkdir creates only this one level; resolveFile creates the parents of file
                // entries.
                file.mkdir();
            } else {
                file = resolveFile(unzipPath, entry.getName());
                // break skips all remaining entries, closes the archive and returns 0.
                if (file == null) {
                    break;
                }
                InputStream in = null;
                OutputStream out = null;
                try {
                    out = new BufferedOutputStream(new FileOutputStream(file));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                try {
                    in = new BufferedInputStream(zip.getInputStream(entry));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // An open failure is logged in the catch blocks above and reported here as one
                // IOException naming the entry.
                if (in == null || out == null) {
                    throw new IOException("cannot extract " + entry.getName());
                }
                int count;
                try {
                    while ((count = in.read(buffer, 0, 1024)) != -1) {
                        out.write(buffer, 0, count);
                    }
                    out.flush();
                    in.close();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    try { in.close(); } catch (IOException ignored) { }
                    try { out.close(); } catch (IOException ignored) { }
                    // The partly written file is removed, so no truncated output is left behind.
                    file.delete();
                    try { zip.close(); } catch (IOException ignored) { }
                    throw e;
                }
            }
        }
        try {
            zip.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static void checkInsideDir(String unzipPath, String entryName) throws IOException {
        // Canonical paths resolve ".." and symbolic links, so both sides are compared in resolved
        // form. Requiring the separator after base stops a sibling such as "/a/outx" from passing
        // as inside "/a/out".
        String base = new File(unzipPath).getCanonicalPath();
        String target = new File(unzipPath, entryName).getCanonicalPath();
        if (!target.equals(base) && !target.startsWith(base + File.separator)) {
            throw new IOException("Zip entry outside target directory: " + entryName);
        }
    }
}
