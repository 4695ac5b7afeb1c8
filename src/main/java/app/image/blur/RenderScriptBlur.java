package app.image.blur;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

@TargetApi(17)
public final class RenderScriptBlur implements BlurEngine {
    public static final RenderScriptBlurCompanion companion = new RenderScriptBlurCompanion();
    public RenderScript renderScript;
    public ScriptIntrinsicBlur blurScript;
    public Allocation inputAllocation;
    public Allocation outputAllocation;
    public static Boolean debuggable;

    public static final Boolean getDebuggable() {
        return debuggable;
    }

    public static final void setDebuggable(Boolean value) {
        debuggable = value;
    }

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
        if (this.renderScript == null) {
            try {
                this.renderScript = RenderScript.create(context);
                //noinspection ConstantConditions
                this.blurScript = ScriptIntrinsicBlur.create(this.renderScript, Element.U8_4(this.renderScript));
            } catch (RSRuntimeException e) {
                if (companion.isSupported(context)) {
                    throw e;
                }

                this.release();
                return false;
            }
        }

        //noinspection ConstantConditions
        this.blurScript.setRadius(radius);
        this.inputAllocation = Allocation.createFromBitmap(this.renderScript, srcBitmap,
                Allocation.MipmapControl.MIPMAP_NONE, 1);

        RenderScript script = this.renderScript;
        Allocation input = this.inputAllocation;
        this.outputAllocation = Allocation.createTyped(script, input != null ? input.getType() : null);
        return true;
    }

    @Override
    public void release() {
        if (null != this.inputAllocation) {
            this.inputAllocation.destroy();
            this.inputAllocation = null;
        }
        if (null != this.outputAllocation) {
            this.outputAllocation.destroy();
            this.outputAllocation = null;
        }
        if (null != this.blurScript) {
            this.blurScript.destroy();
            this.blurScript = null;
        }
        if (null != this.renderScript) {
            this.renderScript.destroy();
            this.renderScript = null;
        }
    }

    public static final class RenderScriptBlurCompanion {
        public RenderScriptBlurCompanion() {
        }

        public final Boolean getDebuggable() {
            return RenderScriptBlur.getDebuggable();
        }

        public final void setDebuggable(Boolean value) {
            RenderScriptBlur.setDebuggable(value);
        }

        public final boolean isSupported(Context context) {
            Boolean current = this.getDebuggable();
            if (current == null && context != null) {
                this.setDebuggable((context.getApplicationInfo().flags & '\u0002') != 0);
            }

            return this.getDebuggable() == Boolean.TRUE;
        }
    }
}
