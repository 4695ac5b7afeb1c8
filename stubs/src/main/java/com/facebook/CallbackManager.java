// Stand-in for the Facebook Android SDK (a network sign-in service; no stand-in reaches past this machine): only the members this app calls.
package com.facebook;

import android.content.Intent;

/**
 * The link between LoginManager and the app's callback; the app forwards activity results here.
 */
public interface CallbackManager {

    /**
     * @return true when the result belonged to a sign-in; the stand-in's sign-in has no activity
     * round trip, so this is always false
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {

        private Factory() {
        }

        public static CallbackManager create() {
            return new Impl();
        }
    }

    /**
     * The plain implementation; LoginManager keeps the callback registered with it.
     */
    final class Impl implements CallbackManager {

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }
    }
}
