/*
 * Carries a ring index and a list of ring entries as a Serializable response.
 */
package com.eltaria.play.iot_entity.response;

import java.io.Serializable;
import java.util.List;

public class IOTGetVoiceReplyResponse implements Serializable {

    public int ringIndex;
    /**
     * Being an inner class, each RingConfig also serializes its enclosing response.
     */
    public class RingConfig implements Serializable {
        public String name;
        public int index;
        public int state;
        public int ringMode;
        public int relateType;
        public int type;
    }

    public List<RingConfig> list;

}
