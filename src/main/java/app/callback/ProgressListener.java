/*
 * Callback interface that receives progress as an integer percent value.
 */
package app.callback;

public interface ProgressListener {
    void onProgress(int percent);
}
