/*
 * Shows a list of live previews for the channels named in the intent. init runs from afterViewBind
 * and onNewIntent and removes a previous list fragment. It then builds a new
 * LCMediaLivePreviewListFragment from the RECORD_PREVIEW_NVR_CHANNELS_LIST and GROUP_ID extras and
 * places it in the R.id.comment container. It also keeps that fragment in currentFragment for the
 * back handlers.
 */
package com.selradex.play.module.fragment

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import app.fileutil.Logger
import com.tellaza.pad.play.BasePlayFragment
import com.lc.base.BaseActivity
import com.selradex.play.module.R

class LCMulMediaPlayActivity: BaseActivity() {
    var currentFragment: Fragment? = null

    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        init()
    }

    override fun getRootLayoutId(): Int {
        return R.layout.activity_mul_media_play;
    }

    fun init() {
        if (intent == null) {
            return;
        }
        // Only a list fragment is removed directly here; any other fragment is left for the
        // replace below.
        if (currentFragment is LCMediaLivePreviewListFragment) {
            currentFragment?.let { supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss() }
            currentFragment = null
        }
        var temp = buildRecordPreviewFragment();
        if (temp != null) {
            supportFragmentManager.beginTransaction().replace(R.id.comment, temp).commitAllowingStateLoss();
        }
        // Without the channel list extra, temp is null and nothing new is placed in the container.
        // currentFragment then becomes null, so the back key simply finishes the activity.
        currentFragment = temp;
    }

    fun buildRecordPreviewFragment(): Fragment? {
        if (!intent.hasExtra("RECORD_PREVIEW_NVR_CHANNELS_LIST")) {
            return null;
        }
        val bundle = Bundle();
        bundle.putStringArrayList("RECORD_PREVIEW_NVR_CHANNELS_LIST", intent.getStringArrayListExtra(
            "RECORD_PREVIEW_NVR_CHANNELS_LIST")
        );
        // Without a GROUP_ID extra, -1 is passed to the fragment.
        bundle.putLong("GROUP_ID", intent.getLongExtra("GROUP_ID", -1))
        var fragment = LCMediaLivePreviewListFragment();
        fragment.arguments = bundle;
        return fragment
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == 4) { // 返回键
            currentFragment?.let {
                // The back key pops the current fragment's back stack when possible and otherwise
                // finishes; it is always consumed.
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
        // Superclass back handling runs only for a BasePlayFragment that reports it did not handle
        // the press.
        if (backPressedFragment != null && !backPressedFragment.onBackPressed()) {
            super.onBackPressed();
        }

    }

    override fun onNewIntent(intent: Intent) {
        Logger.log("MediaPlayActivity", "MediaPlayActivity onNewIntent");
        // 先把fragment从 fragment manager 里面移除
        if (currentFragment != null) {
            supportFragmentManager.beginTransaction().remove(currentFragment as Fragment);
        }
        // setIntent precedes init so the builder reads the new intent's channel list.
        setIntent(intent)
        init()
        super.onNewIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        var fragmentList = supportFragmentManager.fragments;
        fragmentList.clear()
        currentFragment = null;
    }
}
