package app.message.cache3;

import android.content.Context;
import android.text.TextUtils;

import com.tellaza.pad.message.R;
import com.tellaza.pad.message.data.message.UniChannelLatestMessageInfo;
import com.tellaza.push.saas.entity.UniAlarmMessageType;

/**
 * Texts and covers of message-centre rows that carry no title or picture of their own.
 */
public final class AlarmMessageFormatter {

    private AlarmMessageFormatter() {
    }

    /** The row's text when its message has no title: its remark, else its alarm type. */
    public static String getDefaultContent(Context context, UniChannelLatestMessageInfo info) {
        if (!TextUtils.isEmpty(info.getRemark())) {
            return info.getRemark();
        }
        return info.getAlarmMessageType() == null ? "" : info.getAlarmMessageType();
    }

    /** The cover of an access point's (or lock's, or box child's) row, by its kind. */
    public static int getCoverResource(String msgType, String apType) {
        if (UniAlarmMessageType.sosAlarm.name().equalsIgnoreCase(msgType)) {
            return R.drawable.message_image_cover_urgencybutton;
        }
        String type = apType == null ? "" : apType.toLowerCase();
        if (type.contains("bluetooth") || type.contains("lock")) {
            return R.drawable.message_image_cover_smartlock;
        }
        if (type.contains("pir")) {
            return R.drawable.message_image_cover_pir;
        }
        if (type.contains("magnet") || type.contains("door")) {
            return R.drawable.message_image_cover_magnetomer;
        }
        if (type.contains("smoke")) {
            return R.drawable.message_image_cover_smokedetector;
        }
        if (type.contains("water")) {
            return R.drawable.message_image_cover_waterdetector;
        }
        if (type.contains("curtain")) {
            return R.drawable.message_image_cover_curtainsensor;
        }
        if (type.contains("gas")) {
            return R.drawable.message_image_cover_combustiblegasdetector;
        }
        if (type.contains("fire")) {
            return R.drawable.message_image_cover_firedetector;
        }
        if (type.contains("button") || type.contains("urgency")) {
            return R.drawable.message_image_cover_urgencybutton;
        }
        return R.drawable.message_image_cover_detector;
    }
}
