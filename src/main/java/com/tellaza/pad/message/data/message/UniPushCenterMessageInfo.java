package com.tellaza.pad.message.data.message;

import com.tellaza.push.saas.entity.UniMessageInfo;

/**
 * The latest message of one push-centre kind (system, personal push, video message...).
 */
public class UniPushCenterMessageInfo extends UniMessageInfo {

    /** The kind a cloud type names (the kind's name, any case); unknown names are system messages. */
    public static MsgType convertStrToType(String type) {
        for (MsgType msgType : MsgType.values()) {
            if (msgType.name().equalsIgnoreCase(type)) {
                return msgType;
            }
        }
        return MsgType.SystemMessage;
    }
}
