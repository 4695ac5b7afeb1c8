package com.tellaza.pad.message.swipe.implments;

import android.view.View;
import android.view.ViewGroup;

import com.tellaza.pad.message.swipe.SwipeLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps which rows of a list are open: one row at a time (opening one closes the others). Rows
 * are bound to their positions as the list recycles their views.
 */
public class SwipeItemMangerImpl {

    /** Told when a row opens or closes (the download list's adapter hears it as onOpen / onClose). */
    public interface SwipeCallback {
        default void onSwipeOpened(int position, SwipeLayout layout) {
            onOpen(position, layout);
        }

        default void onSwipeClosed(int position, SwipeLayout layout) {
            onClose(position, layout);
        }

        default void onOpen(int position, SwipeLayout layout) {
        }

        default void onClose(int position, SwipeLayout layout) {
        }
    }

    private final SwipeCallback callback;
    private final Set<Integer> openPositions = new HashSet<>();
    private final Map<SwipeLayout, Integer> positions = new HashMap<>();
    /** Rows opened or closed to match their position are no user's swipe. */
    private boolean binding;

    public SwipeItemMangerImpl(SwipeCallback callback) {
        this.callback = callback;
    }

    /** A new row view: its swipe row is watched and bound to the position. */
    public void initialize(View convertView, int position) {
        final SwipeLayout layout = findSwipeLayout(convertView);
        if (layout == null) {
            return;
        }
        positions.put(layout, position);
        layout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onOpen(SwipeLayout swipeLayout) {
                Integer at = positions.get(swipeLayout);
                if (at == null || binding) {
                    return;
                }
                for (Map.Entry<SwipeLayout, Integer> entry : new HashMap<>(positions).entrySet()) {
                    if (entry.getKey() != swipeLayout && entry.getKey().isOpen()) {
                        entry.getKey().close();
                    }
                }
                openPositions.clear();
                openPositions.add(at);
                callback.onSwipeOpened(at, swipeLayout);
            }

            @Override
            public void onClosed(SwipeLayout swipeLayout) {
                Integer at = positions.get(swipeLayout);
                if (at == null || binding) {
                    return;
                }
                openPositions.remove(at);
                callback.onSwipeClosed(at, swipeLayout);
            }
        });
        updateConvertView(convertView, position);
    }

    /** A recycled row view now shows this position: it is open only if that position is. */
    public void updateConvertView(View convertView, int position) {
        SwipeLayout layout = findSwipeLayout(convertView);
        if (layout == null) {
            return;
        }
        positions.put(layout, position);
        binding = true;
        if (openPositions.contains(position)) {
            if (!layout.isOpen()) {
                layout.open();
            }
        } else if (layout.isOpen()) {
            layout.close();
        }
        binding = false;
    }

    public boolean isOpen(int position) {
        return openPositions.contains(position);
    }

    public void closeItem(int position) {
        openPositions.remove(position);
        for (Map.Entry<SwipeLayout, Integer> entry : positions.entrySet()) {
            if (entry.getValue() == position && entry.getKey().isOpen()) {
                entry.getKey().close();
            }
        }
    }

    /** Forgets that the position is open (its row was closed by other means). */
    public void clearOpenItem(int position) {
        openPositions.remove(position);
    }

    private static SwipeLayout findSwipeLayout(View view) {
        if (view instanceof SwipeLayout) {
            return (SwipeLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SwipeLayout found = findSwipeLayout(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
