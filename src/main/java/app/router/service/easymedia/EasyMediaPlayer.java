package app.router.service.easymedia;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The light player of channels without stream password (the play module's provider at
 * /media_imoulife/activity/EasyMediaPlayActivity): live play and alarm messages of a channel.
 */
public interface EasyMediaPlayer extends IProvider {

    void startPreview(String channelUuid);

    void playMessage(String channelUuid, String messageInfo);

    void playMessageByType(String channelUuid, long dateTimestamp, String type);
}
