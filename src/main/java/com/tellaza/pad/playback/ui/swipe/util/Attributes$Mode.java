package com.tellaza.pad.playback.ui.swipe.util;

/**
 * Swipe mode values, passed on to SwipeItemManager.setMode by the adapter.
 */
public enum Attributes$Mode {
    Single,
    Multiple
}
