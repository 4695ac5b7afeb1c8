/*
 * Presents a popup list of playback speeds from 1x to 32x and reports the chosen multiplier
 * through a callback. The constructor inflates the layout and wires each speed row: a tap invokes
 * the callback with that row's multiplier, marks only that row selected, then dismisses. show sets
 * which rows are visible and which is selected, then attaches the content and displays it.
 * setSelectedSpeed$default lets each call pass one true flag plus a bitmask that forces the other
 * five flags to false.
 */
package app.message.edit;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.fileutil.DeviceUtils;

import com.tellaza.pad.base.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Description: 播放速度列表弹窗 <p></p>
 */
public final class PlaybackSpeedPopup extends PopupWindow {
    public static final Companion Companion = new Companion();

    public final Context context;
    public final View contentView;
    /**
     * Receives the multiplier of a tapped row: 1, 2, 4, 8, 16 or 32. It runs before the selection
     * changes and before the popup closes.
     */
    public final Function1<Integer, Unit> onSpeed;

    /**
     * Each row is kept so that setSelectedSpeed and show can later change its selected and visible
     * state.
     */
    public final TextView tvSpeedOneX;
    public final TextView tvSpeedTwoX;
    public final TextView tvSpeedFourX;
    public final TextView tvSpeedEightX;
    public final TextView tvSpeedSixTeenX;
    public final TextView tvSpeedThirtyTwoX;

    public final Function1<Integer, Unit> getOnSpeed() {
        return onSpeed;
    }

    public PlaybackSpeedPopup(Context context, Function1<? super Integer, Unit> onSpeed) {
        // The width is fixed at 356 dp converted to pixels, and the height matches the parent.
        super(getPopupWidth(context), ViewGroup.LayoutParams.MATCH_PARENT);
        this.context = context;
        // The cast only narrows the generic type; the same function object is stored.
        this.onSpeed = (Function1<Integer, Unit>) onSpeed;
        // Inflated without a parent. It is attached only when show passes it to setContentView.
        View contentView = LayoutInflater.from(context).inflate(R.layout.play_module_playback_speed, null);
        this.contentView = contentView;

        TextView tvSpeedOneX = (TextView) this.contentView.findViewById(R.id.tv_speed_1x);
        tvSpeedOneX.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PlaybackSpeedPopup.this.getOnSpeed().invoke(1);
                // Mask 62 is binary 111110. The bits for the other five rows are set, so those
                // rows are forced to false. Bit 1 is clear, so the true passed for 1x is kept.
                // Each sibling listener uses a mask with only its own bit clear: 61, 59, 55, 47
                // and 31.
                setSelectedSpeed$default(PlaybackSpeedPopup.this, true, false, false, false, false, false, 62, null);
                PlaybackSpeedPopup.this.dismiss();
            }
        });
        this.tvSpeedOneX = tvSpeedOneX;
        TextView tvSpeedTwoX = (TextView) this.contentView.findViewById(R.id.tv_speed_2x);
        tvSpeedTwoX.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PlaybackSpeedPopup.this.getOnSpeed().invoke(2);
                setSelectedSpeed$default(PlaybackSpeedPopup.this, false, true, false, false, false, false, 61, null);
                PlaybackSpeedPopup.this.dismiss();
            }
        });
        this.tvSpeedTwoX = tvSpeedTwoX;
        TextView tvSpeedFourX = (TextView) this.contentView.findViewById(R.id.tv_speed_4x);
        tvSpeedFourX.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PlaybackSpeedPopup.this.getOnSpeed().invoke(4);
                setSelectedSpeed$default(PlaybackSpeedPopup.this, false, false, true, false, false, false, 59, null);
                PlaybackSpeedPopup.this.dismiss();
            }
        });
        this.tvSpeedFourX = tvSpeedFourX;
        TextView tvSpeedEightX = (TextView) this.contentView.findViewById(R.id.tv_speed_8x);
        tvSpeedEightX.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PlaybackSpeedPopup.this.getOnSpeed().invoke(8);
                setSelectedSpeed$default(PlaybackSpeedPopup.this, false, false, false, true, false, false, 55, null);
                PlaybackSpeedPopup.this.dismiss();
            }
        });
        this.tvSpeedEightX = tvSpeedEightX;
        TextView tvSpeedSixTeenX = (TextView) this.contentView.findViewById(R.id.tv_speed_16x);
        tvSpeedSixTeenX.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PlaybackSpeedPopup.this.getOnSpeed().invoke(16);
                setSelectedSpeed$default(PlaybackSpeedPopup.this, false, false, false, false, true, false, 47, null);
                PlaybackSpeedPopup.this.dismiss();
            }
        });
        this.tvSpeedSixTeenX = tvSpeedSixTeenX;
        TextView tvSpeedThirtyTwoX = (TextView) this.contentView.findViewById(R.id.tv_speed_32x);
        tvSpeedThirtyTwoX.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PlaybackSpeedPopup.this.getOnSpeed().invoke(32);
                setSelectedSpeed$default(PlaybackSpeedPopup.this, false, false, false, false, false, true, 31, null);
                PlaybackSpeedPopup.this.dismiss();
            }
        });
        this.tvSpeedThirtyTwoX = tvSpeedThirtyTwoX;
        // Touchable and focusable let the popup receive taps on its rows and on its background.
        setTouchable(true);
        setFocusable(true);
        // A tap on the content view outside any row closes the popup without invoking onSpeed,
        // because each row handles its own clicks.
        this.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                dismiss();
            }
        });
    }

    private static int getPopupWidth(Context context) {
        Resources resources = context.getResources();
        // applyDimension scales dp by the display density. At density 2.0 the 356 dp width becomes
        // 712 pixels, and the int cast drops any fraction.
        float applyDimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 356.0F, resources.getDisplayMetrics());
        return (int) applyDimension;
    }

    /**
     * Copies each flag to the matching row's selected state. Nothing here stops several flags from
     * being true at once; the callers shown always pass a single true.
     */
    public final void setSelectedSpeed(boolean selectedSpeedOne,
                                       boolean selectedSpeedTwo,
                                       boolean selectedSpeedFour,
                                       boolean selectedSpeedEit,
                                       boolean selectedSpeedSixTeen,
                                       boolean selectedSpeedThirtyTwo) {
        TextView tvSpeedOneX = this.tvSpeedOneX;
        tvSpeedOneX.setSelected(selectedSpeedOne);
        TextView tvSpeedTwoX = this.tvSpeedTwoX;
        tvSpeedTwoX.setSelected(selectedSpeedTwo);
        TextView tvSpeedFourX = this.tvSpeedFourX;
        tvSpeedFourX.setSelected(selectedSpeedFour);
        TextView tvSpeedEightX = this.tvSpeedEightX;
        tvSpeedEightX.setSelected(selectedSpeedEit);
        TextView tvSpeedSixTeenX = this.tvSpeedSixTeenX;
        tvSpeedSixTeenX.setSelected(selectedSpeedSixTeen);
        TextView tvSpeedThirtyTwoX = this.tvSpeedThirtyTwoX;
        tvSpeedThirtyTwoX.setSelected(selectedSpeedThirtyTwo);
    }

    /**
     * A set bit in mask replaces the matching argument with false, from bit 1 for 1x up to bit 32
     * for 32x; obj is never read. With mask 59 (binary 111011), only the 4x flag passes through.
     */
    public static void setSelectedSpeed$default(PlaybackSpeedPopup speedPopup, boolean selectedSpeedOne, boolean selectedSpeedTwo, boolean selectedSpeedFour, boolean selectedSpeedEit, boolean selectedSpeedSixTeen, boolean selectedSpeedThirtyTwo, int mask, Object obj) {
        speedPopup.setSelectedSpeed((mask & 1) != 0 ? false : selectedSpeedOne, (mask & 2) != 0 ? false : selectedSpeedTwo, (mask & 4) != 0 ? false : selectedSpeedFour, (mask & 8) != 0 ? false : selectedSpeedEit, (mask & 16) != 0 ? false : selectedSpeedSixTeen, (mask & 32) != 0 ? false : selectedSpeedThirtyTwo);
    }

    /**
     * speed picks the selected row, and sdkVersion decides whether the 16x and 32x rows are
     * offered. view is the parent passed to showAtLocation, and the 0, 0 offsets place the popup
     * at the chosen top corner.
     */
    public final void show(Integer speed, int sdkVersion, View view) {
        View tvSpeedSixTeenX = this.tvSpeedSixTeenX;
        // The 16x and 32x options appear only when sdkVersion is non-zero.
        tvSpeedSixTeenX.setVisibility(sdkVersion != 0 ? View.VISIBLE : View.GONE);
        View tvSpeedThirtyTwoX = this.tvSpeedThirtyTwoX;
        tvSpeedThirtyTwoX.setVisibility(sdkVersion != 0 ? View.VISIBLE : View.GONE);
        // A null speed, or any value other than the six listed, leaves every row's selected state
        // as the last tap or show left it.
        if (speed != null && speed == 1) {
            setSelectedSpeed$default(this, true, false, false, false, false, false, 62, null);
        } else if (speed != null && speed == 2) {
            setSelectedSpeed$default(this, false, true, false, false, false, false, 61, null);
        } else if (speed != null && speed == 4) {
            setSelectedSpeed$default(this, false, false, true, false, false, false, 59, null);
        } else if (speed != null && speed == 8) {
            setSelectedSpeed$default(this, false, false, false, true, false, false, 55, null);
        } else if (speed != null && speed == 16) {
            setSelectedSpeed$default(this, false, false, false, false, true, false, 47, null);
        } else if (speed != null && speed == 32) {
            setSelectedSpeed$default(this, false, false, false, false, false, true, 31, null);
        }
        // The constructor only inflated the content, so it is set here before each display; every
        // call passes the same view.
        setContentView(this.contentView);
        if (DeviceUtils.isRtl(this.context)) {
            setAnimationStyle(R.style.RTL_PopupDialog);
            // Each side has its own animation style.
            showAtLocation(view, Gravity.START | Gravity.TOP, 0, 0);
        } else {
            setAnimationStyle(R.style.PopupDialog);
            showAtLocation(view, Gravity.END | Gravity.TOP, 0, 0);
        }
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
