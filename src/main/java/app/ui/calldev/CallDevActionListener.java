/*
 * Declares a loader for a call view that also acts on a media channel, plus a helper that fills in
 * defaults before calling it.
 */
package app.ui.calldev;

import app.dialog2.AsyncLoader;

import com.tellaza.pad.cache.LCMediaChannel;

public interface CallDevActionListener extends AsyncLoader<CallPlayView> {
    /**
     * @param device 通道对象
     * @param action 执行的动作
     */
    void callDevAction(LCMediaChannel device, int action, boolean bKill);

    /**
     * Default-argument helper for callDevAction.
     */
    final class CallDevActionDefaults {
        public static void callDevAction(CallDevActionListener obj, LCMediaChannel device, int action, boolean bKill, int mask, Object obj_) {
            if ((obj_ != null)) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: callDevAction");
            }
            // Bit 4 of the mask marks bKill as omitted, so it becomes false; for example, mask 4
            // with true passes false. A non-null last argument throws instead.
            if ((mask & 4) != 0) {
                bKill = false;
            }
            obj.callDevAction(device, action, bKill);
        }


    }
}
