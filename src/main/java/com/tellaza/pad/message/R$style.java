/*
 * Holds a single compile-time int constant identifying one named style, inlined into callers.
 */
package com.tellaza.pad.message;

public final class R$style {
    public static final int message_module_WindowDisablePreviewNoTitleBar = 2131821307;

    public R$style() {
    }
}
