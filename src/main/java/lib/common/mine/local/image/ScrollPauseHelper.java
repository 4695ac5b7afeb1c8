package lib.common.mine.local.image;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pauses image loading while a grid is flung and resumes it when the grid rests.
 */
public final class ScrollPauseHelper {

    private ScrollPauseHelper() {
    }

    public static void pause() {
        ImageLoader.getInstance().pause();
    }

    public static void resume() {
        ImageLoader.getInstance().resume();
    }
}
