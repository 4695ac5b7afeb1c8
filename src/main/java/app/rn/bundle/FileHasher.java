/*
 * Computes a file's SHA-256 digest as a 64-character lowercase hex string, which is compared with
 * a bundle's expected hash. digestFile throws FileNotFoundException before hashing when the file
 * can't be opened. Any later read or algorithm error is logged and gives an empty string.
 */
package app.rn.bundle;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileHasher {
    public static String digestFile(String filePath) throws FileNotFoundException {
        return digestStream(new FileInputStream(filePath));
    }

    public static String digestStream(InputStream in) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = new byte[1024];
            int len;
            while ((len = in.read(bytes, 0, bytes.length)) != -1) {
                digest.update(bytes, 0, len);
            }
            in.close();
            byte[] tmpArray = digest.digest();
            StringBuffer stringBuffer = new StringBuffer();
            for (byte b : tmpArray) {
                // Masking makes the byte unsigned, and values below 16 get a leading zero, so 0x0A
                // becomes "0a" and every byte takes two characters.
                int a = b & 0xFF;
                if (a < 16) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(Integer.toHexString(a));
            }
            return stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
