/*
 * Wraps an SDK converter in each instance to convert an input file into an .mp4 in a chosen
 * folder, and to stop a running conversion.
 */
package app.media.convert;

import com.lechange.lcsdk.LCSDK_Convert;
import com.lechange.lcsdk.LCSDK_ConvertListener;

import java.io.File;

public class VideoConverter {

    public static LCSDK_Convert converter;

    private final LCSDK_Convert ownConverter;

    public VideoConverter() {
        ownConverter = new LCSDK_Convert();
        // Each new instance overwrites the shared static field, so after construction it refers to
        // this instance's converter.
        converter = ownConverter;
    }

    public int convertFile(LCSDK_ConvertListener listener, String inputFile, String outFolder, String outFileName) {
        ownConverter.setListener(listener);
        // The output path is the folder, the platform separator, the name, then .mp4; for example
        // "/out" and "clip" give "/out/clip.mp4".
        return ownConverter.startConvert(inputFile, outFolder + File.separator + outFileName + ".mp4", 1);
    }

    public int stopConvert() {
        return ownConverter.stopConvert();
    }

}
