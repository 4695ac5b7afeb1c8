// Stand-in for the device maker's media SDK class SpeechEntity (native SDK, not available here): a
// prepared speech (an audio file) to play on the device during a talk.
package com.lc.media.components.talk.entity;

public class SpeechEntity {
    public String path;

    public SpeechEntity(String path) {
        this.path = path;
    }
}
