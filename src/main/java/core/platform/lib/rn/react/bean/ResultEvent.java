package core.platform.lib.rn.react.bean;

import android.os.Bundle;

/**
 * The result of an RN page, posted when it finishes, for whoever started it with this request id.
 */
public class ResultEvent {

    public final String requestId;
    public final Bundle data;

    public ResultEvent(String requestId, Bundle data) {
        this.requestId = requestId;
        this.data = data;
    }
}
