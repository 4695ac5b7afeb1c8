// Stand-in for DragSortListView (com.mobeta.android.dslv; not served by Maven Central): only the members this app calls.
package com.mobeta.android.dslv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * Makes the float view from a snapshot of the dragged row, on a background colour.
 */
public class SimpleFloatViewManager implements DragSortListView.FloatViewManager {

    private final ListView listView;
    private Bitmap floatBitmap;
    private int floatBackgroundColor = Color.BLACK;

    public SimpleFloatViewManager(ListView listView) {
        this.listView = listView;
    }

    public void setBackgroundColor(int color) {
        floatBackgroundColor = color;
    }

    @Override
    public View onCreateFloatView(int position) {
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (row == null || row.getWidth() <= 0 || row.getHeight() <= 0) {
            return null;
        }
        row.setPressed(false);
        floatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(floatBitmap));
        ImageView image = new ImageView(listView.getContext());
        image.setBackgroundColor(floatBackgroundColor);
        image.setPadding(0, 0, 0, 0);
        image.setImageBitmap(floatBitmap);
        image.setLayoutParams(new ViewGroup.LayoutParams(row.getWidth(), row.getHeight()));
        return image;
    }

    @Override
    public void onDragFloatView(View floatView, Point location, Point touch) {
        // The list draws the float view at the given place; nothing else to adjust.
    }

    @Override
    public void onDestroyFloatView(View floatView) {
        ((ImageView) floatView).setImageDrawable(null);
        if (floatBitmap != null) {
            floatBitmap.recycle();
            floatBitmap = null;
        }
    }
}
