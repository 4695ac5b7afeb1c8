package app.base.account.route;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The login module's route provider: opens the login screen.
 */
public interface LoginNavigator extends IProvider {

    void navigateTo(Context context);
}
