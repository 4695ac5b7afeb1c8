/*
 * Defines the nested Mode enum, with exactly two values: Single and Multiple.
 */
package com.tellaza.pad.playback.ui.swipe.util;

public class Attributes {

    public enum Mode {
        Single,
        Multiple
    }
}
