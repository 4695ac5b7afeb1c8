package service.channel;

import com.alibaba.android.arouter.facade.template.IProvider;

/** Opens the play screen's recordings: a recorded video of a channel plays on this device. */
public interface ChannelService extends IProvider {

    void openFile(String path);
}
