/*
 * Callback that receives the index of the loop view's selected item.
 */
package app.playback.popup.loop;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
