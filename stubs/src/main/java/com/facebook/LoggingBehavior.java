// Stand-in for the Facebook Android SDK (a network sign-in service; no stand-in reaches past this machine): only the members this app calls.
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
