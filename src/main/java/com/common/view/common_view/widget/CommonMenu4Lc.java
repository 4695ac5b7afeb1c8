/*
 * Holds one menu button's settings as plain ints so a list of them can travel in a Bundle as
 * parcelables. writeToParcel and the Parcel constructor must keep the same field order.
 * BottomMenuDialog treats 0 as unset for each resource id and for the size.
 */
package com.common.view.common_view.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One button of a bottom menu: its text, text colour and background (resource ids), text size in
 * pixels and its margins.
 */
public class CommonMenu4Lc implements Parcelable {

    private int stringId;
    private int colorId;
    private int drawId;
    private int textSize;
    /**
     * Fixed at four entries, so readIntArray fills it in place; that call needs the written array
     * length to match.
     */
    private final int[] margins = new int[4];

    public CommonMenu4Lc() {
    }

    protected CommonMenu4Lc(Parcel in) {
        stringId = in.readInt();
        colorId = in.readInt();
        drawId = in.readInt();
        textSize = in.readInt();
        in.readIntArray(margins);
    }

    public int getStringId() {
        return stringId;
    }

    public void setStringId(int stringId) {
        this.stringId = stringId;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public int getDrawId() {
        return drawId;
    }

    public void setDrawId(int drawId) {
        this.drawId = drawId;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /** Left, top, right and bottom margins in pixels. */
    public int[] getMargins() {
        // Returns the live array, so writes to it change this item.
        return margins;
    }

    public void setMargins(int left, int top, int right, int bottom) {
        margins[0] = left;
        margins[1] = top;
        margins[2] = right;
        margins[3] = bottom;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order that the Parcel constructor reads: string, colour, drawable, size, margins.
        dest.writeInt(stringId);
        dest.writeInt(colorId);
        dest.writeInt(drawId);
        dest.writeInt(textSize);
        dest.writeIntArray(margins);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags apply.
        return 0;
    }

    public static final Creator<CommonMenu4Lc> CREATOR = new Creator<CommonMenu4Lc>() {
        @Override
        public CommonMenu4Lc createFromParcel(Parcel in) {
            return new CommonMenu4Lc(in);
        }

        @Override
        public CommonMenu4Lc[] newArray(int size) {
            return new CommonMenu4Lc[size];
        }
    };
}
