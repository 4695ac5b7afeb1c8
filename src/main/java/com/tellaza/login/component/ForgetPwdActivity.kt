/*
 * Routed activity for password recovery. It places a ForgetPwdFragment in R.id.content and passes
 * the launch intent's extras on as the fragment's arguments.
 */
package com.tellaza.login.component

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.view.common_view.base.BaseFragmentActivity
import com.tellaza.login.component.fragment.ForgetPwdFragment

//找回密码
@Route(path = "/login/activity/ForgetPwdActivity")
class ForgetPwdActivity : BaseFragmentActivity() {
    val tag = "RegisterActivity"
    private var fragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.forgetpwd_activity)
        // Adds the fragment only on a fresh start. After recreation the fragment manager restores
        // the old fragment, so adding another would stack a duplicate. In that case the fragment
        // field stays null.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .also {
                fragment = ForgetPwdFragment()
                fragment?.arguments = intent?.extras
                it.add(R.id.content, fragment!!)
            }
            .commitAllowingStateLoss()
    }


}
