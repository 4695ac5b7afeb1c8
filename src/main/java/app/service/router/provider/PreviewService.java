package app.service.router.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.ArrayList;

/**
 * The live preview (the play module's provider): the channels it shows.
 */
public interface PreviewService extends IProvider {

    /** Puts the channels (by key) of a group into the preview. */
    void addGroupChannels(ArrayList<String> channelKeys, long groupId);
}
