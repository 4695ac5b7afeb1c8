package playback;

import static org.junit.Assert.assertTrue;

import app.download.ProcessDownloadManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
}
