/*
 * Turns raw sensor angles into two orientation codes and reports each change once.
 * onOrientationChanged maps the angle with mapOrientation and ignores readings outside both bands
 * as well as repeats of the last reported code. Any other reading is wrapped in an
 * OrientationEvent and passed to the callback. lastRotation is the only state kept between
 * readings.
 */
package app.util;

import android.content.Context;
import android.view.OrientationEventListener;

public final class OrientationListener extends OrientationEventListener {

    public static final Companion Companion = new Companion();

    public final OrientationCallback callback;
    public int lastRotation;

    public OrientationListener(Context mContext, OrientationCallback callback) {
        super(mContext);
        this.callback = callback;
        // Starting at -1 means the first reading inside either band is always reported.
        lastRotation = -1;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        int currentOritentation = mapOrientation(orientation);
        if (currentOritentation == -1) {
            return;
        }
        // Example: readings of 90, 95, 180 and 270 map to 8, 8, -1 and 0, so the callback fires
        // for 90 and 270 only. After 180, lastRotation still holds 8, so a return to 90 would not
        // be reported again.
        if (lastRotation == currentOritentation) {
            return;
        }
        try {
            if (false) {
                throw (InterruptedException) null;
            }
            if (null != callback) {
                OrientationEvent event = new OrientationEvent(currentOritentation);
                callback.onRotation(event);
            }
            lastRotation = currentOritentation;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 传感器角度在[81, 99]时返回8，在[261, 279]时返回0，其余返回-1
     */
    public final int mapOrientation(int orientation) {
        int result = -1;
        // ORIENTATION_UNKNOWN maps to -1, the same as any angle outside the two bands.
        if (orientation != ORIENTATION_UNKNOWN) {
            if (81 > orientation || 99 < orientation) {
                if (261 <= orientation && 279 >= orientation) {
                    result = 0;
                }
            } else {
                result = 8;
            }
        }
        return result;
    }

    /**
     * 方向事件回调
     */
    public interface OrientationCallback {
        void onRotation(OrientationEvent o);
    }
    public static final class Companion {
    }
}
