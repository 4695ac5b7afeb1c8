/*
 * Registers an ARouter provider at route /main/activity/MainProvider; its init callback does
 * nothing.
 */
package app.main.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IProvider;

@Route(path = "/main/activity/MainProvider")
public final class MainProvider implements IProvider {
    @Override
    public void init(Context context) {

    }
}
