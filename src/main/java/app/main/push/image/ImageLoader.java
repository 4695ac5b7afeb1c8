/*
 * Each loadImage call starts a daemon thread that downloads the url over HTTP with 10-second
 * connect and read timeouts and decodes the body into a bitmap. The callback then runs on that
 * same background thread. Any failure, including a body that does not decode, reaches
 * onBitmapLoadFailed with the original url, context and message id.
 */
package app.main.push.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the picture of a notification on a background thread and reports it to the callback,
 * tagged with the message id it was asked for.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public interface Callback {
        void onBitmapLoaded(Bitmap result, Context context, long messageId);

        void onBitmapLoadFailed(Context context, String requestUrl, long messageId);
    }

    public static void loadImage(final Callback callback, final String url, final Context context, final long messageId) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    try (InputStream in = connection.getInputStream()) {
                        // decodeStream returns null for data it cannot decode, and the check below
                        // treats that as failure.
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        // Runs even when reading throws, so the connection is released on every
                        // path.
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    bitmap = null;
                }
                if (bitmap != null) {
                    // Runs on the download thread, not the main thread, so a callback that updates
                    // views has to post to the main thread itself.
                    callback.onBitmapLoaded(bitmap, context, messageId);
                } else {
                    callback.onBitmapLoadFailed(context, url, messageId);
                }
            }
        }, "push-image");
        thread.setDaemon(true);
        thread.start();
    }
}
