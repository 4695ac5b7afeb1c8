package app.imageloader;

import android.graphics.drawable.Drawable;

/**
 * Options of one image load. Null or non-positive values mean "not set" and leave the loader's
 * behaviour unchanged.
 */
public class ImageOptions {

    /** False turns the fade-in animation off. */
    public Boolean animate;
    /** Whether the loaded image may be cached. */
    public Boolean cache;
    /** Drawable shown while loading; used together with placeholderId. */
    public Drawable placeholder;
    public Integer placeholderId;
    /** Resource shown while loading. */
    public int placeholderRes;
    /** Resource shown when the load fails. */
    public int errorRes;
    /** Resource shown when the url is empty. */
    public int fallbackRes;
    /** Corner radius in pixels. */
    public int radius;

    /**
     * Starts a set of options; the setters return it for chaining.
     */
    public static ImageOptions builder() {
        return new ImageOptions();
    }

    public ImageOptions setPlaceholderRes(int placeholderRes) {
        this.placeholderRes = placeholderRes;
        return this;
    }

    public ImageOptions setErrorRes(int errorRes) {
        this.errorRes = errorRes;
        return this;
    }

    public ImageOptions setFallbackRes(int fallbackRes) {
        this.fallbackRes = fallbackRes;
        return this;
    }
}
