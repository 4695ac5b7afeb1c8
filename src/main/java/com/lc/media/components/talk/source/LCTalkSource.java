package com.lc.media.components.talk.source;

import com.lc.media.components.base.TalkSource;

/**
 * A talk source that also names the device's product.
 */
public abstract class LCTalkSource implements TalkSource {

    /**
     * @return the product id
     */
    public abstract String getPid();
}
