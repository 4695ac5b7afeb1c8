package app.play.download.swipe;

/**
 * Names the swipe layout of a list row (its view id).
 */
public interface SwipeLayoutIdProvider {

    int getSwipeLayoutResourceId(int position);
}
