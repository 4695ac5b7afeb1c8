package app.push.iot;

import com.tellaza.push.saas.entity.UniAlarmMessageType;

/**
 * The EventBus action a pushed message is posted under: alarms go to the new-alarm channel that
 * the message centre and the alarm playback listen to, other types to "event_message_<type>".
 */
public final class MessageChannelResolver {

    public static final String NEW_ALARM = "event_message_new_alarm_message";

    private MessageChannelResolver() {
    }

    /** The action of a message type: an alarm type's is the new-alarm channel. */
    public static String resolve(String type) {
        if (UniAlarmMessageType.getMessageTypeByString(type) != null) {
            return NEW_ALARM;
        }
        return "event_message_" + type;
    }

    /** The action of a user or security message of a type. */
    public static String getEventName(String type) {
        return resolve(type);
    }

    /** The action of a typed IoT event (an alarm, whatever its type). */
    public static String resolveChannel(String type) {
        return NEW_ALARM;
    }
}
