package app.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

/**
 * The app as the modules see it: the signed-in user and the servers the cloud gave for it.
 */
public interface AppProvider extends IProvider {

    long getUserId();

    List<?> getServerList();

    void setServerList(List<?> serverList);

    /** The prefix of the signed-in account's cached settings. */
    String getCachePrefix();
}
