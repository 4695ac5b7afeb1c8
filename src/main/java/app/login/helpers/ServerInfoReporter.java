/*
 * Collects p2p and pss server addresses and reports them to the account client along with session
 * details. The report is only sent when both an account id and a session token exist.
 */
package app.login.helpers;

import android.text.TextUtils;

import app.account.AccountManager;

import app.config.ServerConfigProvider;

import com.tellaza.login.component.data.ServerInfo;
import com.tellaza.pad.db.utils.MMKVHelper;

import java.util.List;

public final class ServerInfoReporter {
    public static final ServerInfoReporter INSTANCE = new ServerInfoReporter();

    public final void report() {
        List<ServerInfo> serverList = AccountManager.getInstance().getServerInfoList();
        String pssIp = "";
        String p2pIp = "";
        int p2pPort = 0;
        int pssPort = 0;
        if (serverList != null) {
            // If the list holds several entries of one type, the last one wins. Entries of other
            // types and null entries are skipped. A missing type leaves an empty IP and port 0.
            for (ServerInfo info : serverList) {
                if (info == null) {
                    continue;
                }
                if ("p2p".equals(info.getType())) {
                    p2pIp = String.valueOf(info.getIp());
                    p2pPort = info.getPort();
                } else if ("pss".equals(info.getType())) {
                    pssIp = String.valueOf(info.getIp());
                    pssPort = info.getPort();
                }
            }
        }

        String userId = AccountManager.getInstance().getAccountId();
        String token = AccountManager.getInstance().getSessionToken();
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
            String userIdKey = ServerConfigProvider.getInstance().encode(userId);
            // Uses the first server's relay flag only as the default when no isP2pRelay value is
            // stored.
            boolean isP2P = serverList != null && !serverList.isEmpty() ? serverList.get(0).isRelay() : false;
            MMKVHelper.Companion help = MMKVHelper.Companion;
            boolean isRelay = MMKVHelper.Companion.getInstance().getBoolean("isP2pRelay", isP2P);
            String uuid = MMKVHelper.Companion.getInstance()
                    .getString(DeviceTtidKeys.INSTANCE.getTtidKey(), "");
            // The Java literal is a single backslash, so an encoded id "abc" and uuid "d9" give
            // "abc\d9".
            String extension = userIdKey + "\\" + uuid;
            AccountManager.getClient().reportServer(p2pIp, p2pPort, pssIp, pssPort, extension, token != null ? token : "", isRelay);
            // Set after each report, with the value 30.
            AccountManager.getClient().setInterval(30);
        }
    }
}
