package com.tellaza.pad.message.swipe.implments;

import android.view.View;

import com.tellaza.pad.message.swipe.SwipeLayout;

/**
 * Keeps the swipe rows of a list adapter: which row each swipe layout shows now, and the one row
 * that is open (opening a row closes the open one).
 */
public class SwipeItemMangerImpl {

    /** The adapter's side: where a row's swipe layout is, and its open and close. */
    public interface SwipeCallback {
        int getSwipeLayoutResourceId(int position);

        void onOpen(int position, SwipeLayout layout);

        void onClose(int position, SwipeLayout layout);
    }

    private final SwipeCallback callback;
    private int openPosition = -1;
    private SwipeLayout openLayout;

    public SwipeItemMangerImpl(SwipeCallback callback) {
        this.callback = callback;
    }

    /** Sets up the swipe layout of a new row view at the position. */
    public void initialize(View rowView, int position) {
        SwipeLayout layout = rowView.findViewById(callback.getSwipeLayoutResourceId(position));
        if (layout != null) {
            Row row = new Row(layout);
            layout.setTag(callback.getSwipeLayoutResourceId(position), row);
            layout.setSwipeListener(row);
            bind(row, position);
        }
    }

    /** A recycled row view now shows the position. */
    public void updateConvertView(View rowView, int position) {
        SwipeLayout layout = rowView.findViewById(callback.getSwipeLayoutResourceId(position));
        if (layout == null) {
            return;
        }
        Object tag = layout.getTag(callback.getSwipeLayoutResourceId(position));
        if (tag instanceof Row) {
            bind((Row) tag, position);
        } else {
            initialize(rowView, position);
        }
    }

    private void bind(Row row, int position) {
        row.position = position;
        if (position == openPosition) {
            row.layout.open();
        } else if (row.layout.isOpen()) {
            row.layout.close();
        }
    }

    public boolean isOpen(int position) {
        return openPosition == position;
    }

    public void closeItem(int position) {
        if (openPosition == position) {
            SwipeLayout layout = openLayout;
            openPosition = -1;
            openLayout = null;
            if (layout != null) {
                layout.close();
            }
        }
    }

    private final class Row implements SwipeLayout.SwipeListener {
        final SwipeLayout layout;
        int position;

        Row(SwipeLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onOpen(SwipeLayout swipeLayout) {
            if (openLayout != null && openLayout != swipeLayout) {
                openLayout.close();
            }
            openPosition = position;
            openLayout = swipeLayout;
            callback.onOpen(position, swipeLayout);
        }

        @Override
        public void onClose(SwipeLayout swipeLayout) {
            if (openLayout == swipeLayout) {
                openPosition = -1;
                openLayout = null;
            }
            callback.onClose(position, swipeLayout);
        }
    }
}
