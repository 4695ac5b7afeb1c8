/*
 * Wraps a GridLayoutManager whose span-size lookup gives view type 1 one column and gives every
 * other row, and a leading header, the full width. The Builder collects context, adapter, optional
 * header and span count, and build() captures them, so later Builder changes do not reach a
 * manager already built. With spanCount 3 and a header, three type-1 items share a row and a title
 * row takes all three columns.
 */
package app.ui.kit.base.widget.recycler;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Builds a grid layout for a list whose rows are titles (any view type but 1, a whole row each)
 * and items (view type 1, spanCount a row), with an optional header view.
 */
public final class RecyclerLayoutBuilder {
    private final GridLayoutManager layoutManager;

    private RecyclerLayoutBuilder(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public static final class Builder {
        private final Context context;
        private RecyclerView.Adapter<?> adapter;
        private View header;
        /**
         * With the default of 1, type-1 items also fill the whole row, so every row is full width.
         */
        private int spanCount = 1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAdapter(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setHeader(View header) {
            this.header = header;
            return this;
        }

        public Builder setSpanCount(int spanCount) {
            this.spanCount = spanCount;
            return this;
        }

        public RecyclerLayoutBuilder build() {
            final GridLayoutManager manager = new GridLayoutManager(context, spanCount);
            final RecyclerView.Adapter<?> a = adapter;
            // The header shifts adapter positions by one: layout position 4 is adapter position 3.
            final int offset = header == null ? 0 : 1;
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Reads the manager's current span count rather than the Builder's, so
                    // full-width rows stay full width if the count is changed on the manager
                    // later.
                    if (position < offset || a == null) {
                        return manager.getSpanCount();
                    }
                    return a.getItemViewType(position - offset) == 1 ? 1 : manager.getSpanCount();
                }
            });
            return new RecyclerLayoutBuilder(manager);
        }
    }
}
