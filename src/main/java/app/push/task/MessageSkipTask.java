/*
 * Task that refreshes the device a push message refers to. It first parses the message body with
 * ParsedPush and queries that device. Only when no device id is found there does it fall back to
 * the did and pid query parameters of the skip URL. NoopCallback discards every query result.
 */
package app.push.task;

import android.text.TextUtils;

import app.push.iot.ParsedPush;
import push.keys.PushKeys;
import app.account.AccountManager;
import app.taskqueue.Task;
import app.util2.UrlParser;

import com.tellaza.push.bean.IPushMessage;
import com.lc.lib.dispatch.callback.Callback;

import java.util.HashMap;

public final class MessageSkipTask implements Task {

    public IPushMessage message;

    public MessageSkipTask(IPushMessage message) {
        this.message = message;
    }


    @Override
    public void execute() {
        ParsedPush parsedPush;
        String did;
        String pid;

        parsedPush = new ParsedPush.Builder(message.msg()).build();
        // A parsed push with an empty device id also falls through to the skip URL check.
        if (parsedPush != null) {
            did = parsedPush.getDeviceId();
            pid = parsedPush.getProductId();
            if (!TextUtils.isEmpty(did)) {
                // pid may be empty here; only a non-empty device id is required.
                AccountManager.getInstance().queryDevice(pid, did, new NoopCallback());

                return;
            }
        }
        if (!TextUtils.isEmpty(message.skip())) {
            HashMap<String, String> map = UrlParser.parseQuery(message.skip());
            if (map != null) {
                did = map.get(PushKeys.DID_KEY);
                pid = map.get(PushKeys.PID_KEY);
                if (!TextUtils.isEmpty(did)) {
                    AccountManager.getInstance().queryDevice(pid, did, new NoopCallback());
                }
            }

        }
    }

    public static final class NoopCallback implements Callback<Object> {
        @Override
        public void onSuccess(Object t) {

        }

        @Override
        public void onFail(String code, String msg) {
        }
    }
}
