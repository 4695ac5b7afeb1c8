/*
 * Blurs bitmaps with RenderScript's intrinsic blur script. prepare creates the context and script
 * once, then on every call sets the radius, allocates an input from the source bitmap and
 * allocates an output of matching type. blur runs only while the input, output and script are all
 * present, so calling it before prepare or after release leaves the destination untouched. release
 * tears everything down in order. A static debuggable flag, cached from the application info,
 * decides whether a creation failure is rethrown.
 */
package app.image.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;

public final class GuardedRenderScriptBlur implements BlurEngine {

    public static final GuardedBlurCompanion companion = new GuardedBlurCompanion();
    public android.renderscript.RenderScript renderScript;
    public android.renderscript.ScriptIntrinsicBlur blurScript;
    public android.renderscript.Allocation inputAllocation;
    public android.renderscript.Allocation outputAllocation;
    /**
     * Shared by all instances; null until isSupported reads it from a non-null context.
     */
    public static java.lang.Boolean debuggable;

    public static final java.lang.Boolean getDebuggable() {
        return debuggable;
    }

    public static final void setDebuggable(java.lang.Boolean value) {
        debuggable = value;
    }

    @Override
    public void blur(android.graphics.Bitmap srcBitmap, android.graphics.Bitmap descBitmap) {
        // Skips the blur while any RenderScript resource is missing.
        if (this.inputAllocation != null && this.blurScript != null && this.outputAllocation != null) {
            this.inputAllocation.copyFrom(srcBitmap);
            this.blurScript.setInput(this.inputAllocation);
            this.blurScript.forEach(this.outputAllocation);
            this.outputAllocation.copyTo(descBitmap);
        }
    }

    @Override
    public boolean prepare(Context context, Bitmap srcBitmap, float radius) {
        //noinspection ConstantConditions
        if (this.renderScript == null) {
            try {
                // If this call succeeds and the script creation after it throws, renderScript
                // stays set until release clears it.
                this.renderScript = android.renderscript.RenderScript.create(context);
                //noinspection ConstantConditions
                this.blurScript = android.renderscript.ScriptIntrinsicBlur.create(this.renderScript, Element.U8_4(this.renderScript));

            } catch (android.renderscript.RSRuntimeException e) {
                // Rethrows only in a debuggable app; otherwise it releases everything and reports
                // false, so no partly built state remains.
                if (companion.isSupported(context)) {
                    throw e;
                }

                this.release();
                return false;
            }

        }
        //noinspection ConstantConditions
        this.blurScript.setRadius(radius);

        // The input is built from the srcBitmap passed here, so later blur sources have to match
        // its size and config for copyFrom.
        this.inputAllocation = Allocation.createFromBitmap(this.renderScript, srcBitmap, android.renderscript.Allocation.
                MipmapControl.MIPMAP_NONE, 1);

        Allocation input = this.inputAllocation;
        // The output takes the input's type, so both hold the same dimensions and element format.
        this.outputAllocation = android.renderscript.Allocation.createTyped(this.renderScript, input != null ? input.getType() : null);

        return true;
    }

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

    public static final class GuardedBlurCompanion {
        public GuardedBlurCompanion() {
        }

        public final java.lang.Boolean getDebuggable() {
            return GuardedRenderScriptBlur.getDebuggable();
        }

        public final void setDebuggable(java.lang.Boolean value) {
            GuardedRenderScriptBlur.setDebuggable(value);
        }

        /**
         * Bit 2 of the application flags is the debuggable flag. Example: flags with that bit set
         * cache TRUE and return true; flags 0 cache FALSE and return false. The == test holds
         * because boxing a boolean yields the shared Boolean constants.
         */
        public final boolean isSupported(android.content.Context context) {
            java.lang.Boolean current = this.getDebuggable();
            if (current == null && context != null) {
                this.setDebuggable((context.getApplicationInfo().flags & 2) != 0);
            }

            return this.getDebuggable() == java.lang.Boolean.TRUE;
        }
    }
}
