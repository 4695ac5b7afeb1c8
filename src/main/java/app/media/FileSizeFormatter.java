/*
 * Turns a byte count into text in B, KB, MB or GB, dividing by 1024 at each step.
 */
package app.media;

public class FileSizeFormatter {

    public static String formatSize(long nSize) {
        // B 以下
        if (nSize < 1024L) {
            return String.valueOf(nSize) + "B";
        }
        // KB 以下
        nSize /= 1024L;
        if (nSize < 1024L) {
            return String.valueOf(nSize) + "KB";
        }
        // MB 以下
        nSize /= 1024L;
        if (nSize < 1024L) {
            nSize *= 100L;
            return String.valueOf(nSize / 100L) + "." + String.valueOf(nSize % 100L) + "MB";
        }
        // GB 以下
        nSize = nSize * 100L / 1024L;
        return String.valueOf(nSize / 100L) + "." + String.format("%02d", nSize % 100L) + "GB";
    }
}
