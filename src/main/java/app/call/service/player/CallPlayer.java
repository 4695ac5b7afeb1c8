package app.call.service.player;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The call player (the call module's provider): starts the call screen of a call key.
 */
public interface CallPlayer extends IProvider {
    void startCall(String callKey);
}
