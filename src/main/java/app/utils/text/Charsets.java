/*
 * Shared Charset constants, looked up by name when the interface initializes.
 */
package app.utils.text;

import java.nio.charset.Charset;

public interface Charsets {
    Charset UTF_8 = Charset.forName("UTF-8");
    Charset GBK = Charset.forName("GBK");
    Charset ISO_8859_1 = Charset.forName("ISO8859-1");
}
