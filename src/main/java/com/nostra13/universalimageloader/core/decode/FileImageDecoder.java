package com.nostra13.universalimageloader.core.decode;

import java.io.File;

/**
 * The app's own hook beside the image loader's decoders (the library has no such type): turns a
 * downloaded image file into a displayable one.
 */
public interface FileImageDecoder {

    /**
     * Returns the decoded file, or the given file when it needs no decoding.
     */
    File fileImageDecode(File file);
}
