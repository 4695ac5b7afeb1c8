package app.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.List;

import app.account.AccountManager;

/**
 * The app provider, answered by the account facade: the server list is the one the account
 * service keeps.
 */
@Route(path = "/app/provider/AppProvider")
public class AppProviderImpl implements AppProvider {

    @Override
    public void init(Context context) {
    }

    @Override
    public long getUserId() {
        return AccountManager.getInstance().getUserId();
    }

    @Override
    public List<?> getServerList() {
        return AccountManager.getInstance().getServerInfoList();
    }

    @Override
    public String getCachePrefix() {
        return String.valueOf(getUserId());
    }

    @Override
    public void setServerList(List<?> serverList) {
        AccountManager.getInstance().saveServerConfig(serverList);
    }
}
