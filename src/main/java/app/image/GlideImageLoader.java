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

import c.f.a.e_2;
import c.f.a.j.k.h_2;
import c.f.a.j.m.d.v;
import c.f.a.n.d_2;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loads images into views. Per-call options take precedence over the defaults from
 * setDefaultOptions, and the two sets are never merged.
 */
public class GlideImageLoader implements ImageLoader2 {

    public ImageOptions options;
    public Executor executor = Executors.newSingleThreadExecutor();
    public Context context;

    public GlideImageLoader(Context context) {
        this.context = context;
    }

    @SuppressLint("CheckResult")
    @Override
    public void load(final ImageView view, final String url, final ImageCallback callback, ImageOptions options_) {
        // A null view or an empty url makes the call a no-op, and the callback is not invoked.
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }

        e_2<Drawable> request = null;
        request = c.f.a.b_2.u(context).r(url);
        // Options are all or nothing: a non-null argument replaces the defaults entirely, so its
        // null fields are not filled in from them.
        ImageOptions actual = null == options_ ? options : options_;
        if (null != actual) {
            if (null != actual.animate) {
                request.Y(!actual.animate);
            }
            if (null != actual.cache) {
                if (actual.cache) {
                    request.e(h_2.e);
                } else {
                    request.e(h_2.b);
                }
            }
            // The placeholder drawable is applied only when placeholderId is also set.
            if (null != actual.placeholder) {
                if (null != actual.placeholderId)
                    request.P(actual.placeholderId, actual.placeholder);
            }
            // Resource ids of zero or below mean unset and are skipped.
            if (actual.placeholderRes > 0) {
                request.g(actual.placeholderRes);
            }
            if (actual.errorRes > 0) {
                request.Q(actual.errorRes);
            }

            if (actual.fallbackRes > 0) {
                request.Q(actual.fallbackRes);
            }
            // Corner radius is applied and logged only when positive.
            if (actual.radius > 0) {
                LogCategories.IMG.log("opts.radius  " + actual.radius);
                request.d0(new v(actual.radius));
            }
        }

        // The callback is attached only when given; without it the load still proceeds.
        if (null != callback) {
            request.s0(new d_2<Drawable>() {
                @Override
                public boolean a(@Nullable GlideException e, Object model, c.f.a.n.h.h_2 target, boolean isFirstResource) {
                    callback.onFailure(url, view, e);
                    return false;
                }

                @Override
                public boolean b(Drawable resource, Object model, c.f.a.n.h.h_2 target, DataSource dataSource, boolean isFirstResource) {
                    // A null result is still reported as success, with a null drawable.
                    if (null != resource) {
                        callback.onSuccess(view, DrawableTransform.apply(resource));
                    } else {
                        callback.onSuccess(view, null);
                    }
                    return false;
                }
            });
        }
        request.q0(view);
    }

    @Override
    public void loadPlaceholder(ImageView view, int textId) {
        c.f.a.b_2.u(context).p(textId).e(h_2.b).q0(view);
    }

    public void setDefaultOptions(ImageOptions options) {
        this.options = options;
    }
}
