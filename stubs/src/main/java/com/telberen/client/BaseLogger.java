// Stand-in for the device maker's cloud client SDK (not served by any registry): its logger. Only the
// members this app calls; lines go to android.util.Log.
package com.telberen.client;

import android.util.Log;

public class BaseLogger {

    public void e(String message) {
        Log.e("TelberenClient", String.valueOf(message));
    }

    public void d(String message) {
        Log.d("TelberenClient", String.valueOf(message));
    }
}
