/*
 * Shows a notice over the activity's content view and hides it when its close image is tapped. The
 * view is inflated and added on the first show, then kept, so later calls only change its
 * visibility. hide does nothing until show has created the view.
 */
package app.message.edit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.tellaza.pad.base.R;

/**
 * 生命耗尽提示
 *
 */
public final class LifeExhaustOverlay implements View.OnClickListener {

    public final FragmentActivity activity;
    public ViewGroup container;
    /**
     * Set by show and never cleared by hide. Once it is true, every later show call returns at
     * once.
     */
    public boolean shown;
    public View exhaustView;

    public LifeExhaustOverlay(FragmentActivity activity) {
        this.activity = activity;
        View layoutView = activity.findViewById(android.R.id.content);
        this.container = (ViewGroup) layoutView;
    }

    public final void hide() {
        if (exhaustView != null) {
            exhaustView.setVisibility(View.GONE);
        }
    }

    public final void show() {
        if (shown) {
            return;
        }
        if (exhaustView == null) {
            exhaustView = activity.getLayoutInflater().inflate(R.layout.iot_playback_sdcard_life_exhaust_layout, container, false);
            ImageView closeIV = (ImageView) exhaustView.findViewById(R.id.close_iv);
            closeIV.setOnClickListener(this);
            container.addView(exhaustView);
        }
        if (exhaustView != null) {
            exhaustView.setVisibility(View.VISIBLE);
        }
        shown = true;
    }

    @Override
    public void onClick(View v) {
        hide();
    }
}
