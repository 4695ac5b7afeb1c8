// Stand-in for the Facebook Android SDK (a network sign-in service; no stand-in reaches past this machine): only the members this app calls.
package com.facebook.appevents;

import android.app.Application;

/**
 * App event logging. The stand-in records that the app was activated and sends nothing.
 */
public final class AppEventsLogger {

    public static final Companion Companion = new Companion();

    private static volatile Application activatedApp;

    private AppEventsLogger() {
    }

    /**
     * Static calls, in the SDK's Kotlin companion form.
     */
    public static final class Companion {

        private Companion() {
        }

        public void activateApp(Application application) {
            activatedApp = application;
        }
    }
}
