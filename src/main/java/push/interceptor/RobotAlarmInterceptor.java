/*
 * Opens the robot alarm page for a push message, passing product and device ids from the skip
 * URL's query plus a JSON summary of the alarm. Offline messages instead go back to the main
 * activity.
 */
package push.interceptor;

import app.util2.JsonUtils;
import app.util2.UrlParser;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tellaza.push.bean.IPushMessage;

import java.util.HashMap;
import java.util.Map;

public class RobotAlarmInterceptor implements NotifyInterceptor{
    public IPushMessage message;

    // 由拦截分发器通过反射以推送消息构造
    public RobotAlarmInterceptor(IPushMessage message) {
        this.message = message;
    }

    /**
     * Returns false for offline messages and on any exception, and true otherwise, including when
     * skip is null and no page is opened.
     */
    @Override
    public boolean interceptNotifyMessage() {
        String schemeUrl = message.skip();
        try {
            // 离线消息直接回到主页面
            String type = message.msgType();
            // Checked before the URL, so offline messages never reach the robot page even when
            // they carry a skip URL.
            if ("offline".equals(type)) {
                ARouter.getInstance().build("/main/activity/MainActivity").navigation() ;
                return false;
            }
            if (schemeUrl != null) {
                Map<String, String> params = UrlParser.parseQuery(schemeUrl);
                String pid = params.get("pid");
                String did = params.get("did");
                String alarmId = params.get("alarmId");
                String content = params.get("content");
                // pid and did travel as separate extras, so the JSON holds only title, alarmId,
                // content and the full URL.
                Map<String,String> mapParams = new HashMap<>() ;
                mapParams.put("title",message.title()) ;
                mapParams.put("alarmId",alarmId) ;
                mapParams.put("content",content) ;
                mapParams.put("errorPageUrl",schemeUrl) ;
                ARouter.getInstance().build("/RobotModule/activity/RobotMiddlePageActivity")
                        .withString("product_id",pid)
                        .withString("device_id",did)
                        .withString("MESSAGE_CONTENT", JsonUtils.toJson(mapParams))
                        .navigation() ;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
