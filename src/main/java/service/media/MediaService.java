package service.media;

import com.alibaba.android.arouter.facade.template.IProvider;

/** Opens the play screen's snapshots: a picture taken of a channel shows in the picture viewer. */
public interface MediaService extends IProvider {

    void openFile(String path);
}
