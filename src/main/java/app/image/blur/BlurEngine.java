/*
 * Defines a bitmap blur lifecycle: prepare with a radius, blur source into destination, then
 * release.
 */
package app.image.blur;

import android.content.Context;
import android.graphics.Bitmap;

public interface BlurEngine {
    boolean prepare(Context context, Bitmap srcBitmap, float radius);

    void release();

    void blur(Bitmap srcBitmap, Bitmap descBitmap);
}
