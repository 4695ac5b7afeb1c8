package com.tellaza.pad.playback.ui.load;

import com.kingja.loadsir.callback.Callback;
import com.callevex.module.R;

/**
 * The alarm message list's no permission page.
 */
public class MessageNoPermissionCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.iot_message_load_no_permission;
    }
}
