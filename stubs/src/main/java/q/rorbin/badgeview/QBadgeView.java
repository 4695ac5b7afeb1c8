// Stand-in for the BadgeView library (q.rorbin:badgeview, not served by any registry): a red badge
// with a short text drawn over the top-right corner of a target view. Only the members this app
// calls.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class QBadgeView extends View {

    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;
    private float offsetX;
    private float offsetY;

    public QBadgeView(Context context) {
        super(context);
        background.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** Puts the badge over the target: the target fills a new frame in its place, the badge on top. */
    public QBadgeView bindTarget(View target) {
        ViewParent parent = target.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            group.removeView(target);
            FrameLayout frame = new FrameLayout(getContext());
            frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            frame.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            group.addView(frame, index, params);
        }
        return this;
    }

    public QBadgeView setBadgeBackgroundColor(int color) {
        background.setColor(color);
        invalidate();
        return this;
    }

    /** Moves the badge in from the corner (in dp when isDpValue). */
    public QBadgeView setGravityOffset(float x, float y, boolean isDpValue) {
        float scale = isDpValue ? getResources().getDisplayMetrics().density : 1f;
        offsetX = x * scale;
        offsetY = y * scale;
        invalidate();
        return this;
    }

    /** Shows the badge with this text. */
    public QBadgeView setBadgeText(String badgeText) {
        text = badgeText;
        invalidate();
        return this;
    }

    public String getBadgeText() {
        return text;
    }

    /** Hides the badge. */
    public void hide(boolean animate) {
        text = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (text == null) {
            return;
        }
        float radius = textPaint.getTextSize() * 0.8f;
        float width = Math.max(radius * 2, textPaint.measureText(text) + radius);
        float right = getWidth() - offsetX;
        float top = offsetY;
        canvas.drawRoundRect(right - width, top, right, top + radius * 2, radius, radius, background);
        canvas.drawText(text, right - width / 2, top + radius - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
