package app.router;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.ArrayList;

/**
 * Router service that opens multi-window playback of several channels.
 */
public interface RouterService extends IProvider {

    /**
     * @param uuidList channel ids to play
     * @param groupID  the group they belong to
     */
    void startPlayback(ArrayList<String> uuidList, long groupID);
}
