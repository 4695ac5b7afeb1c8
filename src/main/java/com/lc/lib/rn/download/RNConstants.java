package com.lc.lib.rn.download;

public final class RNConstants {

    private RNConstants() {
    }

    /**
     * What a bundle load is for: download only, or download and open the page.
     */
    public enum DownLoadBundleScene {
        downLoad,
        downLoadAndStart
    }
}
