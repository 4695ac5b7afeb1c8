/*
 * Shows one local-file playback fragment built from the launching intent. afterViewBind and
 * onNewIntent both run init. init removes an earlier playback fragment and, when
 * IS_LOCAL_FILE_PLAY_BACK is set, builds a fragment from the intent extras and places it in the
 * R.id.comment container. currentFragment keeps what init installed, for use by the back-key and
 * back-press handlers.
 */
package com.callevex.module

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import app.fileutil.Logger
import com.tellaza.pad.play.BasePlayFragment
import com.lc.base.BaseActivity
import com.callevex.module.fragment.LCMediaLocalFilePlayBackFragment

class LCMediaLocalFilePlayBackActivity: BaseActivity() {
    var currentFragment: Fragment? = null

    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        init()
    }

    override fun getRootLayoutId(): Int {
        return R.layout.activity_lcmedia_local_file_play_back;
    }

    fun init() {
        if (intent == null) {
            return;
        }
        if (currentFragment is LCMediaLocalFilePlayBackFragment) {
            // commitAllowingStateLoss lets this removal run even after the activity state was
            // saved, but the change is lost if that saved state is later restored.
            currentFragment?.let { supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss() }
            currentFragment = null
        }
        var temp: Fragment? = null;
        // Without this flag nothing is built, and currentFragment keeps its value unless it was
        // removed above.
        if (intent.getBooleanExtra("IS_LOCAL_FILE_PLAY_BACK", false)) {
            temp = buildLocalFilePlayBackFragment();
            if (temp != null) {
                supportFragmentManager.beginTransaction().replace(R.id.comment, temp).commitAllowingStateLoss();
            }
            // Set even when temp is null, so an intent with the flag but no file_path leaves
            // currentFragment null.
            currentFragment = temp;
        }
    }

    fun buildLocalFilePlayBackFragment(): Fragment? {
        if (!intent.hasExtra("file_path")) {
            return null;
        }
        val bundle = Bundle();
        bundle.putString("file_path", intent.getStringExtra("file_path"));
        // Both booleans default to false when the intent lacks them.
        bundle.putBoolean("LCORRIDOR", intent.getBooleanExtra(
            "LCORRIDOR",false)
        );
        bundle.putBoolean("CCORRIDOR", intent.getBooleanExtra(
            "CCORRIDOR",false)
        );
        var fragment = LCMediaLocalFilePlayBackFragment();
        fragment.arguments = bundle;
        return fragment
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == 4) { // 返回键
            // The back key pops the back stack of the current fragment's manager if it has an
            // entry. Otherwise, or when there is no current fragment, the activity finishes. The
            // key is consumed either way.
            currentFragment?.let {
                if (it.requireFragmentManager().popBackStackImmediate()) {
                    return true
                }
            }
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        var backPressedFragment = currentFragment as? BasePlayFragment<*, *>
        // super.onBackPressed runs only for a BasePlayFragment whose own onBackPressed returned
        // false.
        if (backPressedFragment != null && !backPressedFragment.onBackPressed()) {
            super.onBackPressed();
        }

    }

    override fun onNewIntent(intent: Intent) {
        Logger.log("LCMediaLocalFilePlayBackActivity", "LCMediaLocalFilePlayBackActivity onNewIntent");
        // setIntent must come before init, because init and the builder read the intent property,
        // which would otherwise still return the old extras.
        setIntent(intent)
        init()
        super.onNewIntent(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
    }

    override fun onDestroy() {
        super.onDestroy()
        var fragmentList = supportFragmentManager.fragments;
        fragmentList.clear()
        currentFragment = null;
    }
}
