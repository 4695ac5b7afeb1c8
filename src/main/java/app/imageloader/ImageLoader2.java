package app.imageloader;

import android.widget.ImageView;

/**
 * Loads images into views.
 */
public interface ImageLoader2 {

    /** Loads url into view; callback and options may be null. */
    void load(ImageView view, String url, ImageCallback callback, ImageOptions options);

    /** Shows the drawable resource in view. */
    void loadPlaceholder(ImageView view, int resId);
}
