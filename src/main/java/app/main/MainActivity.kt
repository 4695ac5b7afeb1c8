package app.main

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.account.AccountManager
import app.base.MmkvStore
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.tellaza.pad.home.HomeDeviceFragment
import com.tellaza.pad.home.R

/**
 * The main screen: a rail of tabs (devices, messages, mine) and the page of the tab chosen. The
 * devices tab is the home device list; the other tabs show the fragment that their module registers
 * under the route in [TABS], or a note while none is registered.
 */
@Route(path = "/main/activity/MainActivity")
class MainActivity : FragmentActivity() {

    /** Whether this is the account's first sign-in on this tablet (from the sign-in screen). */
    var isFirstLogin = false
        private set

    /** The service address of the account's region (from the sign-in screen). */
    var serviceAddressInfo: String? = null
        private set

    /** Whether the start screen (not the sign-in screen) opened this screen. */
    var splash2Main = true
        private set

    private val tabViews = ArrayList<TextView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isFirstLogin = intent.getBooleanExtra("isFirstLogin", false)
        serviceAddressInfo = intent.getStringExtra("serviceAddressInfo")
        splash2Main = intent.getBooleanExtra("splash2Main", true)
        if (!splash2Main) {
            // just signed in: the device list is loaded afresh (the list clears the flag once loaded)
            MmkvStore.getInstance(this).putBoolean("LOGIN_NEED_TO_REFRESH", true)
            // and the push channel connects for the account (as the start screen does for a signed-in start)
            app.account.AccountManager.getPushConfigProvider().refreshPush()
        }
        if (!ImageLoader.getInstance().isInited) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(applicationContext))
        }
        setContentView(R.layout.activity_main)
        TABS.forEachIndexed { index, tab ->
            val view = findViewById<TextView>(tab.viewId)
            view.setOnClickListener { showTab(index) }
            tabViews.add(view)
        }
        showTab(if (savedInstanceState == null) 0 else savedInstanceState.getInt(KEY_TAB, 0))
    }

    /** Results of the pages the tabs' fragments open go back to the visible fragments (as the app's base activity does). */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.fragments.filter { it.isVisible }.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    /** The page a tab shows may handle back first (the mine pages set a back handler). */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (AccountManager.getCommonService().backHandler?.handleBack() == true) {
            return
        }
        super.onBackPressed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_TAB, tabViews.indexOfFirst { it.isSelected }.coerceAtLeast(0))
    }

    private fun showTab(index: Int) {
        tabViews.forEachIndexed { i, view -> view.isSelected = i == index }
        val tag = "tab$index"
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        manager.fragments.filter { it.tag?.startsWith("tab") == true && it.tag != tag }.forEach { transaction.hide(it) }
        val shown = manager.findFragmentByTag(tag)
        if (shown != null) {
            transaction.show(shown)
        } else {
            transaction.add(R.id.main_content, pageOf(TABS[index]), tag)
        }
        transaction.commitNowAllowingStateLoss()
    }

    /** The page of a tab: the home list, else the fragment registered under the tab's route. */
    private fun pageOf(tab: Tab): Fragment {
        if (tab.route == null) {
            return HomeDeviceFragment()
        }
        val page = ARouter.getInstance().build(tab.route).navigation(this, object : NavCallback() {
            override fun onArrival(postcard: Postcard?) {
            }

            override fun onLost(postcard: Postcard?) {
            }
        })
        return page as? Fragment ?: NotHereFragment()
    }

    /** The page of a tab whose module has not registered its fragment. */
    class NotHereFragment : Fragment(R.layout.home_tab_not_here)

    private class Tab(val viewId: Int, val route: String?)

    companion object {
        private const val KEY_TAB = "main_tab"

        /** The tabs: the home list, then the pages other modules register under these routes. */
        private val TABS = listOf(
            Tab(R.id.main_tab_home, null),
            Tab(R.id.main_tab_message, "/message/fragment/MessageCenterFragment"),
            Tab(R.id.main_tab_mine, "/mine/fragment/MineFragment")
        )
    }
}
