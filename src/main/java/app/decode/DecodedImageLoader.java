/*
 * Shows a picture that must go through a decoder before display. displayImage first puts the
 * options' loading drawable on the view and tags the view with the url. It then hands the work to
 * a pool of two threads. A worker downloads the file through the decoder into the cache's
 * "decoded" folder, reads the bytes back, decodes them to a bitmap and posts the result to the
 * main thread. There the result is dropped if the view's tag has changed; otherwise the bitmap or
 * the fail drawable is shown and the listener is told.
 */
package app.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.context.AppContext;
import app.fileutil.FileUtil;

/**
 * Shows a picture that the app must decode first (an encrypted alarm picture or record cover):
 * the file is fetched, run through the decoder (which turns a protected file into a plain one),
 * and shown; until then, and when it fails, the options' placeholder shows.
 */
public final class DecodedImageLoader {
    private static final DecodedImageLoader INSTANCE = new DecodedImageLoader();
    private final ExecutorService pool = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());

    public static DecodedImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String url, ImageView view, DisplayImageOptions options, FileImageDecoder decoder) {
        displayImage(url, view, options, null, decoder);
    }

    public void displayImage(final String url, final ImageView view, final DisplayImageOptions options,
                             final ImageLoadingListener listener, final FileImageDecoder decoder) {
        if (options != null) {
            view.setImageDrawable(options.getImageOnLoading(view.getResources()));
        }
        // With a null or empty url only the loading drawable is shown, and the listener is never
        // called.
        if (url == null || url.isEmpty()) {
            return;
        }
        // Must be set before the task is queued, because the main-thread step compares the tag
        // with the url to detect a reused view.
        view.setTag(url);
        if (listener != null) {
            listener.onLoadingStarted(url, view);
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    File dir = new File(AppContext.getAppContext().getCacheDir(), "decoded");
                    dir.mkdirs();
                    // Named by the hex of the url's hashCode, so urls with equal hashes map to the
                    // same file.
                    File target = new File(dir, Integer.toHexString(url.hashCode()));
                    FileUtil.downloadFile(url, target.getPath(), decoder);
                    byte[] bytes = FileUtil.readBytes(target.getPath());
                    // decodeByteArray returns null for bytes it cannot decode, which leads to the
                    // same failure branch as an exception.
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (Exception e) {
                    bitmap = null;
                }
                final Bitmap shown = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A newer displayImage call on this view replaced the tag, so this stale
                        // result is discarded.
                        if (!url.equals(view.getTag())) {
                            return;
                        }
                        if (shown != null) {
                            view.setImageBitmap(shown);
                            if (listener != null) {
                                listener.onLoadingComplete(url, view, shown);
                            }
                        } else {
                            if (options != null) {
                                view.setImageDrawable(options.getImageOnFail(view.getResources()));
                            }
                            if (listener != null) {
                                // No failure reason is passed, not even for an exception.
                                listener.onLoadingFailed(url, view, null);
                            }
                        }
                    }
                });
            }
        });
    }
}
