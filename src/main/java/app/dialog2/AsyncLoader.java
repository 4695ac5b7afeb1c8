/*
 * Declares a loader that runs a value-producing block under a chosen coroutine start mode and
 * returns its Job. A static helper fills in defaulted arguments and then calls the instance
 * method.
 */
package app.dialog2;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public interface AsyncLoader <T extends PlayerControl> {

    <T> Job asynch(Callback2<T> callback2, CoroutineStart start, Function0<? extends T> block);

    final class AsyncLoaderDefaults {
        // Applies the default values of the arguments whose bits are set in mask
        public static  Job asynch ( AsyncLoader _this, Callback2 callback2, CoroutineStart start, Function0 block, int mask, Object me) {
            // Example: mask 3 sets the callback to null and uses CoroutineStart.DEFAULT. The block
            // is never defaulted, and a non-null me throws before anything is delegated.
            if ((mask & 1) != 0) callback2 = null;
            if ((mask & 2) != 0) start = CoroutineStart.DEFAULT;
            if (me != null) throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: asynch");
            return _this.asynch(callback2, start, block);
        }
    }
}
