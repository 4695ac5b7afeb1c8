/*
 * Hosts the login flow. On creation it logs the screen width and height, then shows the fragment
 * that ARouter resolves for the account-login path in R.id.content. After recreation it reuses the
 * restored fragment instead. Activity results are passed on to every attached fragment.
 */
package com.tellaza.login.component

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.fileutil.Logger
import app.fileutil.DeviceUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.common.view.common_view.base.BaseFragmentActivity

/**
 *
 * 登录Activity
 *
 */
internal class LoginActivity : BaseFragmentActivity() {
    private lateinit var fragment: Fragment

    /**
     * Every result goes to each fragment in the manager, so fragments receive results for requests
     * started through the activity. A fragment can therefore see results meant for another
     * fragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity)
        Logger.log("screen:" + DeviceUtils.getScreenWidth(this) + "," + DeviceUtils.getScreenHeight(this))
        // After recreation the fragment manager has already re-added the fragment. Keeping that
        // instance avoids a second copy and still sets the lateinit field before it is read.
        val restored = supportFragmentManager.findFragmentById(R.id.content)
        if (restored != null) {
            fragment = restored
            return
        }
        supportFragmentManager.beginTransaction().also {
            fragment =
                ARouter.getInstance().build("/login/fragment/AccountLoginFragment").navigation() as Fragment
            it.add(R.id.content, fragment)
        }.commitAllowingStateLoss()
    }


}
