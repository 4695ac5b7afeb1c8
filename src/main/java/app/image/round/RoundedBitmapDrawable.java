/*
 * Paints a bitmap through a clamped shader into a rounded square whose side is the smaller bitmap
 * dimension. The shader has no matrix, so the square shows the bitmap's top-left region. For
 * example, a 300x200 bitmap gives a size of 200 and shows its left 200x200 part.
 */
package app.image.round;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import kotlin.ranges.RangesKt;

import kotlin.jvm.internal.Intrinsics;

/**
 * Draws a bitmap clipped to a square with rounded corners, sized from the bitmap through RangesKt.coerceAtMost.
 */
public final class RoundedBitmapDrawable extends Drawable {
    public final Paint paint;
    public final int size;
    public final float radius;

    /**
     * Alpha and color filter are set on the paint used by draw, so they take effect on the next
     * draw.
     */
    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the rounded corners leave pixels uncovered.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        canvas.drawRoundRect(0.0F, 0.0F, this.size, this.size, this.radius, this.radius, this.paint);

    }

    @Override
    public int getIntrinsicWidth() {
        // Both intrinsic dimensions report the same square side.
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    public RoundedBitmapDrawable(Bitmap mBitmap, float radius) {
        super();
        Intrinsics.checkNotNullParameter(mBitmap, "mBitmap");
        BitmapShader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setShader(shader);
        // coerceAtMost returns the lesser of the two values, which is min(width, height).
        this.size = RangesKt.coerceAtMost(mBitmap.getWidth(), mBitmap.getHeight());
        this.radius = radius;
    }
}
