package core.platform.ui.result;

import android.content.Intent;

/**
 * Receives the activity results that a page fans out to its registered listeners.
 */
public interface ActivityResultListener {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
