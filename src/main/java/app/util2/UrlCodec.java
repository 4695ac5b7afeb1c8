/*
 * URL encoding and decoding helpers. decode always uses UTF-8, encode takes a charset name, and an
 * unknown name throws UnsupportedEncodingException.
 */
package app.util2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class UrlCodec {
    public static String decode(String str) throws UnsupportedEncodingException {
        return URLDecoder.decode(str, "utf-8");
    }

    public static String encode(String str, String format) throws UnsupportedEncodingException {
        return URLEncoder.encode(str, format);
    }
}
