package playback;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import app.download.ProcessDownloadManager;

import com.tellaza.pad.ui.DownLoadProgressDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import host.AppHost;

/**
 * Job 1's download of a protected cloud record: the channel's key is refused (code 14), the
 * record's password is asked for, and with it the record downloads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordDownloadPasswordTest {

    @BeforeClass
    public static void startCloud() {
        PlaybackSupport.cloud();
    }

    @After
    public void tearDown() {
        ProcessDownloadManager.Companion.getInstance(RuntimeEnvironment.getApplication()).release();
        AppHost.settle();
        PlaybackSupport.signOut();
    }

    private static boolean logged(String text) {
        for (String line : PlaybackSupport.cloud().log()) {
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean progressDialogIn(Activity screen) {
        return ((FragmentActivity) screen).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof DownLoadProgressDialog);
    }

    @Test
    public void aProtectedRecordAsksForItsPasswordAndThenDownloads() {
        PlaybackSupport.device();
        PlaybackSupport.openMenu("Patio");
        PlaybackSupport.tap("Cloud records");
        PlaybackSupport.tap("#iot_record_date_pre");
        PlaybackSupport.showBars();
        PlaybackSupport.tap("#iv_download");

        // the key the app derives is refused: the password dialog asks
        PlaybackSupport.waitFor(() -> PlaybackSupport.shown("#et_input_psw"));
        assertTrue(!logged("record 910003 downloaded"));
        AppHost.type("#et_input_psw", "Pat1o!42");
        PlaybackSupport.tap("#tv_confirm");
        PlaybackSupport.waitFor(() -> logged("record 910003 downloaded"));
    }

    @Test
    public void theDownloadProgressDialogComesBackWhenTheScreenIsRestored() {
        PlaybackSupport.device();
        Activity play = PlaybackSupport.openMenu("Patio");
        PlaybackSupport.tap("Cloud records");
        PlaybackSupport.showBars();
        // today's newest record needs no password: its download shows the progress dialog
        AppHost.find("#iv_download").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlaybackSupport.shown("#tv_down_total"));

        // the system keeps the screen's state while the dialog shows and builds the screen anew from it
        // (as after the app was away), the dialog with it
        Bundle saved = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(play, saved);
        ActivityController<? extends Activity> again = Robolectric.buildActivity(play.getClass(), play.getIntent()).setup(saved);
        assertTrue(progressDialogIn(again.get()));
        again.pause().stop().destroy();
        // back on the first screen, the dialog goes when the download ends
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(play);
        PlaybackSupport.waitFor(() -> !progressDialogIn(play));
    }
}
