package app.service.router.provider;

import android.os.Handler;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.selvolia.module.message.UniPushConfigInfo;

/**
 * The push settings of this client: the do-not-disturb switch as the cloud holds it and as it was
 * last saved here. Results go to the handler: what 1 (arg1 0) with the result, or what 2 with the
 * error code in arg1.
 */
public interface PushManager extends IProvider {

    /** Fetches the push settings; obj: UniPushConfigInfo. */
    void requestPushConfig(Handler handler);

    /** Sets push on (status 1) or off (0) for the period "HH:mm-HH:mm"; obj: Boolean. */
    void updatePushConfig(int status, String period, Handler handler);

    void savePushConfig(UniPushConfigInfo info);

    boolean isDisturbOff();

    void setDisturbOff(boolean disturbOff);
}
