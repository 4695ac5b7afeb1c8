package app.dialog2;

import android.view.View;

/**
 * The playback plugin as its side-menu holders see it: it takes the clicks of their views.
 */
public interface MiniViewPlugin {
    void onClick(View view);
}
