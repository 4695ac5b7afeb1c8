/*
 * Reads fields of an alarm push payload held as a JSONObject. Instances come from Factory, which
 * parses the JSON string and throws JSONException on null input. Getters use opt lookups, so
 * absent keys give an empty string or 0. The device id and message type fall back to a second key.
 * Every getter throws JSONException("input is null") when payload is null. The swapTitleLines flag
 * changes both which alert line is the title and where the timestamp is read from.
 */
package app.message.cache3;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmJsonMessage {
    public JSONObject payload;
    /**
     * When true, getAlarmTitle returns the first alert line and getTimeMillis reads msgDeviceTime
     * with getString. When false, the title is the second line and the time comes from
     * optLong("time").
     */
    public boolean swapTitleLines = false;

    private AlarmJsonMessage(JSONObject payload) {
        this.payload = payload;
    }

    /**
     * 获取消息Id
     * @return long
     * @throws JSONException
     */
    public long getMsgId() throws JSONException {
        if (payload != null) {
            return payload.optLong("msgId");
        }
        throw new JSONException("input is null");
    }

    /**
     * 获取设备Id
     * @return String
     * @throws JSONException
     */
    public String getDeviceId() throws JSONException {
        if (payload != null) {

            // msgDeviceId is preferred and did is used when it is empty; if both are missing, the
            // result is "".
            String did = payload.optString("msgDeviceId");
            if (TextUtils.isEmpty(did)) {
                did = payload.optString("did");
            }
            return did;
        }
        throw new JSONException("input is null");
    }

    /**
     * 获取消息类型
     * @return String
     * @throws JSONException
     */
    public String getMsgType() throws JSONException {
        if (payload != null) {

            String msgType = payload.optString("msgType");
            if (TextUtils.isEmpty(msgType)) {
                msgType = payload.optString("alarmMessageType");
            }
            return msgType;
        }
        throw new JSONException("input is null");
    }

    /**
     * 获取通道名称
     * @return String
     * @throws JSONException
     */
    public String getChannelName() throws JSONException {
        if (payload != null) {
            return payload.optString("msgChannelName");
        }
        throw new JSONException("input is null");
    }

    /**
     * 获取client字段
     * @return String
     * @throws JSONException
     */
    public String getClient() throws JSONException {
        if (payload != null) {
            return payload.optString("client");
        }
        throw new JSONException("input is null");
    }

    /**
     * 按行拆分alert中的body，缺省为"unknownAlarm"
     * @return String[]
     */
    public String[] parseAlertLines() throws JSONException {
        // The defaults are kept unless alert.body contains a newline, so a single-line body, a
        // missing body or a missing alert returns all defaults. For example, "A\nB" gives
        // ["A","B",""], and "A\nB\nC\nD" gives ["A","B","C"].
        String[] result = new String[]{"unknownAlarm", "unknownAlarm", ""};
        if (payload != null) {
            try {
                JSONObject alertObj = payload.getJSONObject("alert");

                if (alertObj.has("body")) {
                    String title = alertObj.getString("body");
                    if (title.contains("\n")) {
                        String[] titleArray = title.split("\n");
                        result[0] = titleArray[0];
                        if (titleArray.length > 1) {
                            result[1] = titleArray[1];
                        }
                        if (titleArray.length > 2) {
                            result[2] = titleArray[2];
                        }
                        return result;
                    }
                }
            } catch (JSONException e) {
                // JSON errors inside the alert return the defaults instead of propagating; only a
                // null payload throws.
                return result;
            }
            return result;
        }
        throw new JSONException("input is null");
    }

    /**
     * 获取消息标题
     * @return String
     * @throws JSONException
     */
    public String getAlarmTitle() throws JSONException {
        return swapTitleLines ? parseAlertLines()[0] : parseAlertLines()[1];
    }

    /**
     * 获取消息备注
     * @throws JSONException
     */
    public String getRemark() throws JSONException {
        if (payload != null) {
            return payload.optString("msgRemark");
        }
        throw new JSONException("input is null");
    }

    /**
     * 获取毫秒级别时间戳
     * @return long
     * @throws JSONException
     */
    public long getTimeMillis() throws JSONException {
        if (payload != null) {
            // Both sources are taken as seconds and multiplied by 1000, so 1500 becomes 1500000.
            // With swapTitleLines set, a missing msgDeviceTime throws JSONException, and a
            // non-numeric one throws NumberFormatException.
            long time = swapTitleLines ? Long.valueOf(payload.getString("msgDeviceTime")) : payload.optLong("time");
            time = time * 1000;
            return time;
        }
        throw new JSONException("input is null");
    }

    public static class Factory {
        public JSONObject payload;
        /**
         * Parsing happens here, so malformed JSON fails at construction. build wraps this same
         * JSONObject each time, so every message built from one factory shares it.
         */
        public Factory(String json) throws JSONException {
            if (json != null) {
                payload = new JSONObject(json);
            } else {
                throw new JSONException("input is null");
            }
        }

        public AlarmJsonMessage build(){
            return new AlarmJsonMessage(payload);
        }
    }
}
