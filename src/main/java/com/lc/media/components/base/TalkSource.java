package com.lc.media.components.base;

/**
 * What a talk is opened on.
 */
public interface TalkSource {

    /**
     * @return the device id
     */
    String getName();

    /**
     * @return the channel id
     */
    int getType();
}
