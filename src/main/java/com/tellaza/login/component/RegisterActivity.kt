/*
 * Routed activity for registration. It places the fragment that ARouter resolves for the
 * select-country path into R.id.content.
 */
package com.tellaza.login.component

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.common.view.common_view.base.BaseFragmentActivity

@Route(path = "/login/activity/RegisterActivity")
internal class RegisterActivity : BaseFragmentActivity() {
    val tag = "RegisterActivity"
    private var fragment: Fragment? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.register_activity)
        // Only on a fresh start. After recreation the restored fragment is used and the fragment
        // field stays null. The navigation result is cast to Fragment, so a route that resolves to
        // anything else throws here.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .also {
                fragment =
                    ARouter.getInstance().build("/login/fragment/SelectCountryFragment").navigation() as Fragment
                it.add(R.id.content, fragment!!)
            }
            .commitAllowingStateLoss()
    }


}
