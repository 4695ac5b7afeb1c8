/*
 * Adapts the SDK conversion listener so that subclasses implement handleError and handleProgress,
 * which receive the SDK's error code and progress value unchanged.
 */
package app.media.convert;

import com.lechange.lcsdk.LCSDK_ConvertListener;

public abstract class ConvertListenerAdapter implements LCSDK_ConvertListener {

    @Override
    public void onConvertError(int errorCode) {
        handleError(errorCode);
    }

    @Override
    public void onConvertProgress(int progress) {
        handleProgress(progress);
    }

    public abstract void handleError(int errorCode);

    public abstract void handleProgress(int progress);

}
