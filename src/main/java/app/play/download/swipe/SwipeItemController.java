package app.play.download.swipe;

/**
 * Closes the swipe of a list row.
 */
public interface SwipeItemController {

    void closeItem(int position);
}
