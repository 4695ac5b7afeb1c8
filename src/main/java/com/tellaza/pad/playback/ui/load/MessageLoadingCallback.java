package com.tellaza.pad.playback.ui.load;

import com.kingja.loadsir.callback.Callback;
import com.callevex.module.R;

/**
 * The alarm message list's loading page.
 */
public class MessageLoadingCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.iot_message_load_loading;
    }
}
