package playback;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.callevex.module.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import host.AppHost;

/**
 * Job 4: protected record pictures — the cloud serves them encrypted; the edit grid decrypts each
 * through the image loader with the channel's key (its cloud password, else its device id), and
 * one protected with another key stays locked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EncryptedPictureTest {

    @BeforeClass
    public static void startCloud() {
        PlaybackSupport.cloud();
    }

    @After
    public void tearDown() {
        PlaybackSupport.signOut();
    }

    /** The colour in the middle of the picture a record's cell shows (its start time names it). */
    private static int cellColour(String startTime) {
        View cell = (View) AppHost.find(startTime).getParent();
        Drawable d = ((ImageView) cell.findViewById(R.id.img_pic)).getDrawable();
        if (!(d instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xffffff;
    }

    @Test
    public void aPictureDecryptsWithTheChannelsKeyAndAnotherStaysLocked() {
        PlaybackSupport.device();
        PlaybackSupport.openMenu("Patio");
        PlaybackSupport.tap("Cloud records");
        PlaybackSupport.tap("#record_edit_iv");
        PlaybackSupport.waitFor(() -> PlaybackSupport.shown("11:30:00"));

        // protected with the device id: decrypted, its own colour shows
        PlaybackSupport.waitFor(() -> cellColour("11:30:00") == 0xFB8C00);
        // protected with a cloud password the app does not know: the locked picture stays
        PlaybackSupport.waitFor(() -> cellColour("09:15:00") == 0x37474F);
        assertEquals(0x37474F, cellColour("09:15:00"));
        // the overlay's slide-in (200 ms after it is added) runs before the screen closes
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }
}
