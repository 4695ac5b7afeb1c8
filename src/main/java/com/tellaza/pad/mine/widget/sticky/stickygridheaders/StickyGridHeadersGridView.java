package com.tellaza.pad.mine.widget.sticky.stickygridheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The local files' grid. Its adapter's items fill the cells one to one (no header cells), so a
 * cell's section index is its item index.
 */
public class StickyGridHeadersGridView extends GridView {

    private boolean headersIgnorePadding;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether headers span the grid's side padding. */
    public void setHeadersIgnorePadding(boolean ignore) {
        headersIgnorePadding = ignore;
    }

    /** The item index of a grid cell position; INVALID_POSITION stays invalid. */
    public int getSectionIndex(int position) {
        return position < 0 || getAdapter() == null || position >= getAdapter().getCount() ? INVALID_POSITION : position;
    }
}
