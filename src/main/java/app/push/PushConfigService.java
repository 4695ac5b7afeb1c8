/*
 * Contract for reading and writing a client's push-notification settings on the server, exposed as
 * an ARouter provider. Each call takes a timeout in seconds and reports failure by throwing
 * BusinessException. Update also sends status and receive times, which set does not take.
 */
package app.push;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.selvolia.module.message.UniPushConfigInfo;
import com.lc.stl.exception.BusinessException;

import java.util.List;

public interface PushConfigService extends IProvider {

    boolean updatePushConfig(String appKey, String clientPushId, String language, String mqttPushId,
                             String timeFormat, String sound, int status,
                             int timezoneOffset, List<String> receiveTime, int timeoutSeconds) throws BusinessException;

    boolean setPushConfig(String appKey, String clientPushId, String language, String mqttPushId,
                            String timeFormat, String sound,
                            int timezoneOffset, int timeoutSeconds) throws BusinessException;

    UniPushConfigInfo getPushConfig(String appKey, String clientPushId, int timeoutSeconds) throws BusinessException;

}
