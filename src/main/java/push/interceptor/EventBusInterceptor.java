/*
 * Turns a push message's skip URL into a JSON summary and posts it on the EventBus as a
 * LocalStorageRecoverMessageEvent. It opens no page itself.
 */
package push.interceptor;

import app.push.task.LocalStorageRecoverMessageEvent;
import app.util2.JsonUtils;
import app.util2.UrlParser;

import com.tellaza.push.bean.IPushMessage;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class EventBusInterceptor implements NotifyInterceptor {
    public IPushMessage message;

    // 由拦截分发器通过反射以推送消息构造
    public EventBusInterceptor(IPushMessage message) {
        this.message = message;
    }

    /**
     * A null skip posts nothing. Query values missing from the URL go into the map as null. Always
     * returns false, even after posting; any exception from parsing or posting is only printed.
     */
    @Override
    public boolean interceptNotifyMessage() {
        String schemeUrl = message.skip();
        try {
            if (schemeUrl != null) {
                Map<String, String> params = UrlParser.parseQuery(schemeUrl);
                String pid = params.get("pid");
                String did = params.get("did");
                String alarmId = params.get("alarmId");
                String content = params.get("content");
                Map<String,String> mapParams = new HashMap<>() ;
                mapParams.put("msgType",message.msgType()) ;
                mapParams.put("title",message.title()) ;
                mapParams.put("pid",pid) ;
                mapParams.put("did",did) ;
                mapParams.put("alarmId",alarmId) ;
                mapParams.put("content",content) ;
                mapParams.put("errorPageUrl",schemeUrl) ;
                EventBus.getDefault().post(new LocalStorageRecoverMessageEvent(JsonUtils.toJson(mapParams)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
