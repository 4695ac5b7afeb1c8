/*
 * Downloads a bundle archive to a given path on a background task and reports each stage through a
 * DownloadListener. download creates a DownloadTask and executes it. onPreExecute calls onStart,
 * doInBackground streams the URL into the file while publishing percentage progress, and
 * onPostExecute calls onSuccess or onFail with a File for the same path. Before any network
 * access, doInBackground asks the listener to verify an existing file; a match skips the download
 * and still ends in onSuccess. The listener must not be null, because doInBackground calls verify
 * without checking it.
 */
package app.rn.bundle;

import android.os.AsyncTask;

import app.platform.module.rn.ReactNativeConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class BundleDownloader {
    /**
     * verify is called on the background thread from doInBackground; onStart, onProgress,
     * onSuccess and onFail come through AsyncTask's main-thread callbacks.
     */
    public interface DownloadListener {
        void onStart();

        boolean verify(File file);

        void onSuccess(File file);

        void onFail(File file, String msg);

        void onProgress(int progress);
    }

    public static class DownloadTask extends AsyncTask<String, Integer, Boolean> {
        public final String url;
        public final String filePath;
        public final DownloadListener listener;

        /**
         * Holds the message of the exception caught in doInBackground, which is passed to onFail.
         */
        public String errorMessage;

        public DownloadTask(String url, String filePath, DownloadListener listener) {
            this.url = url;
            this.filePath = filePath;
            this.listener = listener;
        }

        @Override
        public Boolean doInBackground(String... strings) {
            try {
                ReactNativeConstants.logger.e("filePath --->%s", filePath);
                // The directory is everything before the first "bundle.zip" in the path, so
                // "/files/bundle/abc/bundle.zip" gives "/files/bundle/abc/". If the name is
                // absent, indexOf returns -1, substring throws, and the catch below turns that
                // into a failed download.
                String filePathS = filePath.substring(0, filePath.indexOf("bundle.zip"));
                File file1 = new File(filePathS);
                if (file1.exists()) {
                    // An already downloaded file with the expected hash is reused
                    File file = new File(filePath);
                    if (listener.verify(file)) {
                        return true;
                    }
                } else {
                    // mkdirs creates the whole directory chain, so FileOutputStream can create the
                    // file below.
                    file1.mkdirs();
                }
                URL uUrl = new URL(url);
                URLConnection connection = uUrl.openConnection();
                InputStream in = connection.getInputStream();
                // getContentLength gives -1 when the server declares no length, which turns off
                // progress reporting in the loop.
                int totalLength = connection.getContentLength();
                byte[] bytes = new byte[1024 * 10];
                // FileOutputStream truncates any file already there, such as one that failed
                // verify above.
                OutputStream out = new FileOutputStream(filePath);
                int length;
                long pos = 0;
                while ((length = in.read(bytes)) != -1) {
                    out.write(bytes, 0, length);
                    pos += length;
                    // Progress is a percentage of the declared length. For example, 5,120 of
                    // 20,480 bytes gives 25. With no declared length there is none.
                    if (totalLength > 0) {
                        publishProgress((int) (pos * 100 / totalLength));
                    }
                }
                in.close();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including a malformed URL or a read error, ends the task with
                // false and this message.
                this.errorMessage = e.getMessage();
                return false;
            }
            return true;
        }

        @Override
        public void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (this.listener != null) {
                // success is true both after a fresh download and when an existing file passed
                // verify.
                if (success) {
                    this.listener.onSuccess(new File(this.filePath));
                } else {
                    this.listener.onFail(new File(this.filePath), errorMessage);
                }
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (values != null && values.length > 0 && this.listener != null) {
                this.listener.onProgress(values[0]);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (this.listener != null) {
                this.listener.onStart();
            }
        }
    }

    public static void download(String url, String filePath, DownloadListener listener) {
        DownloadTask task = new DownloadTask(url, filePath, listener);
        task.execute();
    }
}
