/*
 * Routed activity for country search. It forwards its PAGE_FROM extra to the fragment that ARouter
 * resolves for the search-country path and shows that fragment in R.id.content.
 */
package com.tellaza.login.component

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.common.view.common_view.base.BaseFragmentActivity

@Route(path = "/login/activity/SearchCountryActivity")
internal class SearchCountryActivity : BaseFragmentActivity() {
    val tag = "SearchCountryActivity"
    private var fragment: Fragment? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is null when the extra is absent or the intent is null. The null is passed on to
        // the fragment as the PAGE_FROM string.
        val from = intent?.getStringExtra("PAGE_FROM")
        setContentView(R.layout.search_country_activity)
        // Adds the fragment only when there is no saved state. A restored fragment keeps the
        // PAGE_FROM argument it was given when first created.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .also {
                fragment =
                    ARouter.getInstance().build("/login/fragment/SearchCountryFragment")
                        .withString("PAGE_FROM", from).navigation() as Fragment
                it.add(R.id.content, fragment!!)
            }
            .commitAllowingStateLoss()
    }


}
