/*
 * Interface through which an image load reports either the decoded bitmap or the failure.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Result of one image load.
 */
public interface ImageCallback {

    void onSuccess(ImageView view, Bitmap bitmap);

    void onFailure(String url, ImageView view, Exception e);
}
