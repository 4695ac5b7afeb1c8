/*
 * ARouter service interface that supplies an ICivilClient, with a separate getter for a keep-alive
 * client.
 */
package app.iot.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lc.lib.http.http.ICivilClient;

public interface CivilClientProvider extends IProvider {

    ICivilClient getCivilClient();

    ICivilClient getKeepAliveCivilClient();

}
