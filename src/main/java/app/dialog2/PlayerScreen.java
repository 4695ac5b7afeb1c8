/*
 * Declares a player screen that combines fragment lifecycle callbacks and click handling with view
 * factories for normal, mini, portrait and landscape layouts. It also covers a replaceable
 * Observer, back-press handling, picture-in-picture changes and hiding the controls.
 */
package app.dialog2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Observer;

public interface PlayerScreen extends PlayerFragmentLifecycle, View.OnClickListener {
    boolean onBackPressed();

    Observer getObserver();

    View createView(LayoutInflater inflater, ViewGroup container);
    View createMiniView(LayoutInflater inflater, ViewGroup container);
    View createPortraitView(LayoutInflater inflater, ViewGroup container);
    View createLandscapeView(LayoutInflater inflater, ViewGroup container);
    void onPictureInPictureModeChanged(boolean state);
    void setObserver(Observer observer);

    void hideControls();
}
