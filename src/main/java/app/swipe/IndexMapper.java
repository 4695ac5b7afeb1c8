/*
 * Maps a view index to another index chosen by implementations.
 */
package app.swipe;

public interface IndexMapper {
    int mapIndex(int viewIndex);
}
