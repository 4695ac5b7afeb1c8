/*
 * Holds a selected ring index and a list of RingBean entries, each describing one ring by an int
 * index, a name and four text-valued attributes. Both classes extend DataInfo and expose their
 * fields only through getters and setters.
 */
package com.eltaria.play.ring;

import com.lc.btl.lf.bean.DataInfo;

import java.util.ArrayList;
import java.util.List;

public class RingstoneConfig extends DataInfo {
    /**
     * 铃声类型
     * <p>
     * custom 自定义
     */
    public enum RingType {
        custom
    }

    /**
     * Defaults to 0 until setRingIndex is called.
     */
    private int ringIndex;
    private List<RingBean> list;

    /**
     * A null list yields a fresh empty ArrayList that is not stored, so items added to that result
     * are lost; call setList to keep them.
     */
    public List<RingBean> getList() {
        if (list == null) {
            return new ArrayList<>();
        }
        return list;
    }

    public int getRingIndex() {
        return ringIndex;
    }

    public void setList(List<RingBean> list) {
        this.list = list;
    }

    public void setRingIndex(int ringIndex) {
        this.ringIndex = ringIndex;
    }

    public static class RingBean extends DataInfo {
        private int index;
        private String name;
        /**
         * Unlike the int fields of IOTGetVoiceReplyResponse.RingConfig, these four attributes are
         * held as Strings.
         */
        private String relateType;
        private String ringMode;
        private String state;
        private String type;

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        public String getRelateType() {
            return relateType;
        }

        public String getRingMode() {
            return ringMode;
        }

        public String getState() {
            return state;
        }

        public String getType() {
            return type;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRelateType(String relateType) {
            this.relateType = relateType;
        }

        public void setRingMode(String ringMode) {
            this.ringMode = ringMode;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
