/*
 * Blurs bitmaps with RenderScript's intrinsic blur. prepare creates the RenderScript context and
 * blur script only on first use. On every call it then sets the radius, builds an input allocation
 * from the source bitmap and builds an output allocation of the same type. blur copies the pixels
 * in, runs the script and copies the result out. release destroys everything and clears the
 * fields, so a later prepare starts over. The debuggable flag is static, so one cached answer
 * serves all instances.
 */
package app.image.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public final class FallbackRenderScriptBlur implements BlurEngine {

    public static final FallbackBlurCompanion companion = new FallbackBlurCompanion();
    public RenderScript renderScript;
    public ScriptIntrinsicBlur blurScript;
    public Allocation inputAllocation;
    public Allocation outputAllocation;
    /**
     * Null until isSupported first sees a non-null context; after that it holds the cached answer.
     */
    public static java.lang.Boolean debuggable;

    public static final java.lang.Boolean getDebuggable() {
        return debuggable;
    }

    public static final void setDebuggable(java.lang.Boolean value) {
        debuggable = value;
    }

    /**
     * The fields are used without null checks, so prepare must have returned true first.
     */
    @Override
    public void blur(Bitmap srcBitmap, Bitmap descBitmap) {
        //noinspection ConstantConditions
        this.inputAllocation.copyFrom(srcBitmap);
        //noinspection ConstantConditions
        this.blurScript.setInput(this.inputAllocation);

        //noinspection ConstantConditions
        this.blurScript.forEach(this.outputAllocation);

        //noinspection ConstantConditions
        this.outputAllocation.copyTo(descBitmap);

    }

    @Override
    public boolean prepare(Context context, Bitmap srcBitmap, float radius) {
        // Later prepares skip creation and only set a new radius and new allocations.
        if (this.renderScript == null) {
            try {
                this.renderScript = RenderScript.create(context);
                //noinspection ConstantConditions
                this.blurScript = ScriptIntrinsicBlur.create(this.renderScript, Element.U8_4(this.renderScript));

            } catch (RSRuntimeException e) {

                // In a debuggable app the failure is rethrown; otherwise partly created resources
                // are released and false is returned.
                if (companion.isSupported(context)) {
                    throw e;
                }
                this.release();
                return false;
            }
        }

        //noinspection ConstantConditions
        this.blurScript.setRadius(radius);

        this.inputAllocation = Allocation.createFromBitmap(this.renderScript, srcBitmap, Allocation.MipmapControl.MIPMAP_NONE, 1);

        RenderScript script = this.renderScript;
        Allocation input = this.inputAllocation;
        // Taking the input's type gives the output the same size and pixel format.
        this.outputAllocation = Allocation.createTyped(script, input != null ? input.getType() : null);
        return true;
    }

    /**
     * Each field is destroyed and nulled only if it is set, so repeated calls, or calls before
     * prepare, do nothing further.
     */
    @Override
    public void release() {
        //noinspection ConstantConditions
        if (null != this.inputAllocation) {
            this.inputAllocation.destroy();
            this.inputAllocation = null;
        }
        //noinspection ConstantConditions
        if (null != this.outputAllocation) {
            this.outputAllocation.destroy();
            this.outputAllocation = null;
        }
        //noinspection ConstantConditions
        if (null != this.blurScript) {
            this.blurScript.destroy();
            this.blurScript = null;
        }
        //noinspection ConstantConditions
        if (null != this.renderScript) {
            this.renderScript.destroy();
            this.renderScript = null;
        }

    }

    public static final class FallbackBlurCompanion {
        public FallbackBlurCompanion() {
        }

        public final java.lang.Boolean getDebuggable() {
            return FallbackRenderScriptBlur.getDebuggable();
        }

        public final void setDebuggable(java.lang.Boolean value) {
            FallbackRenderScriptBlur.setDebuggable(value);
        }

        public final boolean isSupported(android.content.Context context) {
            java.lang.Boolean current = this.getDebuggable();
            // A null context leaves the cache null, so the result is false and the next call
            // checks again.
            if (current == null && context != null) {
                this.setDebuggable((context.getApplicationInfo().flags & 2) != 0);
            }

            return this.getDebuggable() == java.lang.Boolean.TRUE;
        }
    }
}
