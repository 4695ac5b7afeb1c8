/*
 * Loads images into ImageViews through Glide. load builds one request from the URL and applies
 * either the per-call options or, when those are null, the defaults stored by setDefaultOptions.
 * It attaches a listener that reports to the caller's callback when one is given, then starts the
 * load into the view. loadPlaceholder loads a resource id with disk caching turned off and no
 * options applied.
 */
package app.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.imageloader.ImageCallback;
import app.imageloader.ImageLoader2;
import app.imageloader.ImageOptions;
import app.tags.LogCategories;
import app.utils.DrawableTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class GlideImageLoader implements ImageLoader2 {

    public ImageOptions options;
    public Executor executor = Executors.newSingleThreadExecutor();
    public Context context;

    public GlideImageLoader(Context context) {
        this.context = context;
    }

    /**
     * The lint check is suppressed because the builder methods below are called without using the
     * values they return.
     */
    @SuppressLint("CheckResult")
    @Override
    public void load(final ImageView view, final String url, final ImageCallback callback, ImageOptions options_) {
        // A null view or an empty URL ends the call before any Glide request is made, so the
        // callback is never invoked for it.
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }

        RequestBuilder<Drawable> request = null;
        request = Glide.with(context).load(url);
        // Per-call options replace the defaults as a whole rather than being merged with them.
        // With both null, the request keeps Glide's own settings.
        ImageOptions actual = null == options_ ? options : options_;
        if (null != actual) {
            // animate and cache are tri-state Booleans: null leaves Glide's default, false on
            // animate turns animation off, and cache picks the AUTOMATIC or NONE disk strategy.
            if (null != actual.animate) {
                if (!actual.animate) request.dontAnimate();
            }
            if (null != actual.cache) {
                if (actual.cache) {
                    request.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                } else {
                    request.diskCacheStrategy(DiskCacheStrategy.NONE);
                }
            }
            if (null != actual.placeholder) {
                if (null != actual.placeholderId)
                    request.placeholder(actual.placeholder);
            }
            // Resource ids count only when positive, so 0 means unset for placeholderRes, errorRes
            // and fallbackRes alike.
            if (actual.placeholderRes > 0) {
                request.placeholder(actual.placeholderRes);
            }
            if (actual.errorRes > 0) {
                request.error(actual.errorRes);
            }

            if (actual.fallbackRes > 0) {
                request.fallback(actual.fallbackRes);
            }
            // The radius is logged under the IMG category before Glide's RoundedCorners transform
            // is applied with it.
            if (actual.radius > 0) {
                LogCategories.IMG.log("opts.radius  " + actual.radius);
                request.transform(new RoundedCorners(actual.radius));
            }
        }

        if (null != callback) {
            // Both listener methods return false, which in Glide means the listener has not
            // handled the result. Glide therefore still sets the image or error drawable on the
            // view, and the callback is only notified alongside that.
            request.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    callback.onFailure(url, view, e);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (null != resource) {
                        // A non-null drawable is passed to the callback after
                        // DrawableTransform.apply; a null one reaches onSuccess as null.
                        callback.onSuccess(view, DrawableTransform.apply(resource));
                    } else {
                        callback.onSuccess(view, null);
                    }
                    return false;
                }
            });
        }
        // into(view) starts the request and binds it to this view as its target.
        request.into(view);
    }

    @Override
    public void loadPlaceholder(ImageView view, int textId) {
        // The id is loaded with DiskCacheStrategy.NONE, and neither the defaults nor any callback
        // apply here.
        Glide.with(context).load(textId).diskCacheStrategy(DiskCacheStrategy.NONE).into(view);
    }

    /**
     * The stored defaults are read on each later load call that passes null options.
     */
    public void setDefaultOptions(ImageOptions options) {
        this.options = options;
    }
}
