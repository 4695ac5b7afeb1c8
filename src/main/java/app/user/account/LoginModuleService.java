/*
 * Registered with ARouter under the login activity path, so other modules can open the login
 * screen through the LoginNavigator interface. navigateTo starts LoginActivity from the caller's
 * context, and init does nothing.
 */
package app.user.account;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tellaza.login.component.LoginActivity;

import app.base.account.route.LoginNavigator;

@Route(path = "/login/activity/LoginActivity")
public final class LoginModuleService implements LoginNavigator {
    @Override
    public void init(Context context) {
    }

    @Override
    public void navigateTo(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }
}
