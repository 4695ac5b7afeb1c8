/*
 * Draws a round press-and-hold button that moves through default, pressed, waiting and success
 * states held in one shared state field. A touch down posts a message that starts a 2.5 s arc
 * fill, reporting a "3", "2", "1" countdown to the listener; lifting, cancelling or sliding off
 * posts a release that cancels it back to default. If the fill completes while still pressed, a
 * spinner runs for 10 s, then showSuccess draws the success icon and a delayed message resets to
 * default one second later. onDraw picks what to paint from the state, and every state change is
 * followed by invalidate.
 */
package com.tellaza.pad.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import app.fileutil.DeviceUtils;

import com.common.view.R.color;
import com.tellaza.pad.base.R.mipmap;

public class OpenDoorView extends View {

    /**
     * Read by onDraw, onTouchEvent and the animator callbacks, which check it to decide whether to
     * continue to the next state.
     */
    public OpenState state = OpenState.OPEN_DEFUALT;
    public OpenStateListener stateListener;

    public OpenStateListener getStateListener() {
        return stateListener;
    }

    //动画
    public ValueAnimator waitAnimator;
    public ValueAnimator clickAnimator;

    //画笔
    public Paint ringPaint;
    public Paint arcPaint;
    public Paint circlePaint;
    public Paint bitmapPaint;

    //圆环宽度
    public float ringWidth = 0;

    //旋转角度，进度
    public float rotation;
    public float progress;

    //开始、滑动角度
    public final float startAngle = -90;
    public final float sweepAngle = 360;
    /**
     * Counts countdown reports from 0 to 3 so each of "3", "2" and "1" is sent at most once per
     * press; reset to 0 before each start.
     */
    public int clickStep = 0;

    //图片
    public Bitmap pressedBitmap;
    public Bitmap disabledBitmap;
    public Bitmap successBitmap;
    public Bitmap loadingBitmap;

    public Context context;
    public final int msgClick = 6546;
    public final int msgRelease = 6547;
    public final int msgSuccess = 6548;
    /**
     * Touch events only post these messages, and the animations are started and cancelled in
     * handleMessage on the looper of the thread that built the view.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgClick:
                    startPressAnimation();
                    break;
                case msgRelease:
                    cancelClickAnimation();
                    break;
                case msgSuccess:
                    resetToDefault();
                    break;
            }
        }
    };

    public OpenDoorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpenDoorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
        loadBitmaps();
    }

    public void cancelWaitAnimation() {
        if (waitAnimator != null) {
            waitAnimator.cancel();
        }
    }

    public void cancelClickAnimation() {
        if (clickAnimator != null && clickAnimator.isRunning()) {
            clickAnimator.cancel();
        }
    }

    public final void loadBitmaps() {
        disabledBitmap = BitmapFactory.decodeResource(getResources(), mipmap.call_btn_icon_longpresslock_n);
        pressedBitmap = BitmapFactory.decodeResource(getResources(), mipmap.call_btn_icon_longpresslock_pressed);
        successBitmap = BitmapFactory.decodeResource(getResources(), mipmap.call_btn_icon_longpresslock_success);
        loadingBitmap = BitmapFactory.decodeResource(getResources(), mipmap.common_icon_loading_grey);
    }

    /**
     * getDrawingRect gives the bounds in the view's own coordinates, the same frame as MotionEvent
     * getX and getY.
     */
    public final boolean isTouchInside(int x, int y) {
        Rect rect = new Rect();
        getDrawingRect(rect);
        return rect.contains(x, y);
    }

    /**
     * The canvas origin is already at the centre. The icon is centred horizontally with its top
     * 45dp below the view's top edge: for a 125dp view that is -62.5dp + 45dp = -17.5dp from the
     * centre.
     */
    public final void drawDefaultState(Canvas canvas) {
        canvas.drawCircle(0, 0, getWidth() / 4, circlePaint);
        float yOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
        Bitmap bitmap = isEnabled() ? pressedBitmap : disabledBitmap;
        canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2, yOffset - getHeight() / 2, bitmapPaint);
    }

    /**
     * Resetting the state before cancelling matters: cancel also delivers onAnimationEnd, and the
     * wait listener only calls showSuccess while the state is still OPEN_WAIT.
     */
    public void reset() {
        resetToDefault();
        cancelWaitAnimation();
    }

    public final void drawSuccess(Canvas canvas) {
        canvas.drawCircle(0, 0, getWidth() / 4, circlePaint);
        canvas.drawBitmap(successBitmap, -successBitmap.getWidth() / 2, -successBitmap.getHeight() / 2, bitmapPaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moves the origin to the view centre so every draw helper works in centre-relative
        // coordinates.
        canvas.translate(getWidth() / 2, getHeight() / 2);
        if (state == OpenState.OPEN_DEFUALT) {
            drawDefaultState(canvas);
        } else if (state == OpenState.OPEN_WAIT) {
            drawWaiting(canvas);
        } else if (state == OpenState.OPEN_ONCLICK) {
            // The ring is drawn with FILL_AND_STROKE, so it is filled and its stroke extends
            // ringWidth/2 past radius w/2 - ringWidth.
            canvas.drawCircle(0, 0, getWidth() / 2 - ringWidth, ringPaint);
            drawDefaultState(canvas);
            drawProgressArc(canvas);
        } else if (state == OpenState.OPEN_OK) {
            drawSuccess(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever size super measured with a fixed 125dp square, whatever the parent's
        // specs ask for.
        setMeasuredDimension(DeviceUtils.dp2px(context, 125), DeviceUtils.dp2px(context, 125));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            // Touches are consumed only while enabled and in the default or pressed state; while
            // waiting or showing success they go to super.
            if (state != OpenState.OPEN_WAIT && state != OpenState.OPEN_OK) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A second down while the fill is running is swallowed so the countdown does
                    // not restart.
                    if (clickAnimator != null && clickAnimator.isRunning()) {
                        return true;
                    }
                    // Removing before sending keeps at most one pending click message.
                    handler.removeMessages(msgClick);
                    handler.sendEmptyMessage(msgClick);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    handler.removeMessages(msgRelease);
                    handler.sendEmptyMessage(msgRelease);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Sliding off the view counts as a release and cancels the fill.
                    if (!isTouchInside((int) event.getX(), (int) event.getY())) {
                        handler.removeMessages(msgRelease);
                        handler.sendEmptyMessage(msgRelease);
                    }
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public final void drawProgressArc(Canvas canvas) {
        // Example: width 250px with ringWidth 16px gives r = 109, and progress 0.5 sweeps 180
        // degrees from the top (-90), reaching the bottom.
        float r = getWidth() / 2 - ringWidth;
        canvas.drawArc(-r, -r, r, r, startAngle, sweepAngle * progress, false, arcPaint);
    }

    public void stopAnimation() {
        cancelWaitAnimation();
    }

    public final void drawWaiting(Canvas canvas) {
        canvas.drawCircle(0, 0, getWidth() / 4, circlePaint);
        Matrix matrix = new Matrix();
        // The translate centres the bitmap on the origin; the scale and rotate are post-applied
        // about that origin, so the icon shrinks to 85% and spins in place. rotation 0.25 gives 90
        // degrees.
        matrix.setTranslate(-loadingBitmap.getWidth() / 2, -loadingBitmap.getHeight() / 2);
        matrix.postScale(0.85f, 0.85f);
        matrix.postRotate(rotation * 360);

        canvas.drawBitmap(loadingBitmap, matrix, bitmapPaint);
    }

    /**
     * Does not cancel any animator; it only sets the state, reports it with an empty step and
     * redraws.
     */
    public final void resetToDefault() {
        state = OpenState.OPEN_DEFUALT;
        if (stateListener != null) {
            stateListener.onStateChanged(OpenState.OPEN_DEFUALT, "");
        }
        invalidate();
    }

    public void setStateListener(OpenStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public final void initPaints() {
        // dp2px already returns pixels, and applyDimension with COMPLEX_UNIT_PX returns its value
        // unchanged.
        ringWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.dp2px(context, 8), getResources().getDisplayMetrics());
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(getResources().getColor(color.c53));
        circlePaint.setStyle(Paint.Style.FILL);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(getResources().getColor(color.c52));
        ringPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(getResources().getColor(color.c43));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(ringWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);


        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStyle(Paint.Style.FILL);
    }

    public void startPressAnimation() {
        // Set before starting so the update listener's countdown and the end listener's check see
        // OPEN_ONCLICK.
        state = OpenState.OPEN_ONCLICK;
        if (clickAnimator != null) {
            clickAnimator.cancel();
        } else {
            // Built once with its listeners and reused for later presses; only clickStep and start
            // run again each time.
            clickAnimator = ValueAnimator.ofFloat(0, 1);
            clickAnimator.setInterpolator(new LinearInterpolator());
            clickAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    state = OpenState.OPEN_DEFUALT;
                    if (stateListener != null)
                        stateListener.onStateChanged(OpenState.OPEN_DEFUALT, "");
                    invalidate();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (state == OpenState.OPEN_ONCLICK) {
                        // Only a fill that ran to its end with the state still pressed starts the
                        // 10,000 ms spinner.
                        startWaitAnimation(10_000);
                    }
                }
            });
            clickAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // progress updates on every frame even outside OPEN_ONCLICK, so
                    // drawProgressArc always reflects the animator.
                    progress = (float) animation.getAnimatedValue();
                    if (state == OpenState.OPEN_ONCLICK) {
                        // The three ranges each cover a third of 2500 ms, about 833 ms. The first
                        // frame near 0 sends "3", about 833 ms sends "2" and about 1667 ms sends
                        // "1"; clickStep must match, so each is sent once.
                        if (progress >= 0 && progress < 1f / 3f && clickStep == 0) {
                            clickStep++;
                            if (stateListener != null)
                                stateListener.onStateChanged(state, "3");
                            // Returns after its own invalidate; the "1" branch falls through to
                            // the shared invalidate below.
                            invalidate();
                            return;
                        } else if (progress >= 1f / 3f && progress < 2f / 3f && clickStep == 1) {
                            clickStep++;
                            if (stateListener != null)
                                stateListener.onStateChanged(state, "2");
                            invalidate();
                            return;
                        } else if (progress >= 2f / 3f && progress < 1 && clickStep == 2) {
                            clickStep++;
                            if (stateListener != null)
                                stateListener.onStateChanged(OpenState.OPEN_ONCLICK, "1");
                        }
                    }
                    invalidate();
                }
            });
            clickAnimator.setDuration(2500);
        }
        clickStep = 0;
        clickAnimator.start();
    }

    public final void showSuccess() {
        this.state = OpenState.OPEN_OK;
        if (stateListener != null) {
            this.stateListener.onStateChanged(this.state, "");
        }
        // After one second the handler's msgSuccess calls resetToDefault.
        handler.sendEmptyMessageDelayed(msgSuccess, 1000);
        invalidate();
    }

    public void startWaitAnimation(int duration) {
        this.state = OpenState.OPEN_WAIT;
        // Eight turns over the duration: with 10,000 ms each turn takes 1.25 s. A new animator is
        // built on every call.
        waitAnimator = ValueAnimator.ofFloat(0, 8);
        waitAnimator.setInterpolator(new LinearInterpolator());
        waitAnimator.setDuration(duration);
        waitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Keeps only the fractional part, so 2.3 becomes 0.3, which drawWaiting turns into
                // 108 degrees.
                rotation = (float) (value - Math.floor(value));
                invalidate();
            }
        });
        waitAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Success follows only if nothing moved the state away from waiting before the
                // animator ended.
                if (state == OpenState.OPEN_WAIT)
                    showSuccess();
            }
        });
        // The listener hears OPEN_WAIT before the spinner starts.
        if (stateListener != null)
            this.stateListener.onStateChanged(OpenState.OPEN_WAIT, "");
        waitAnimator.start();
    }

    /**
     * onDraw paints a different picture for each value, and onTouchEvent only reacts in
     * OPEN_DEFUALT and OPEN_ONCLICK.
     */
    public enum OpenState {
        /**
         * 默认状态
         */
        OPEN_DEFUALT,
        /**
         * 按下状态
         */
        OPEN_ONCLICK,
        /**
         * 等待状态
         */
        OPEN_WAIT,
        /**
         * 成功状态
         */
        OPEN_OK
    }

    public interface OpenStateListener {
        /**
         * step is "3", "2" or "1" for the countdown in OPEN_ONCLICK and an empty string in every
         * other report.
         */
        void onStateChanged(OpenState state, String step);
    }
}
