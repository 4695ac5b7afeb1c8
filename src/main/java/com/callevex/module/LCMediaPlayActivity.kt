/*
 * Plays either a local file or a live preview, chosen for each intent. init runs from
 * afterViewBind and onNewIntent and removes a previous live-preview fragment. It then picks a
 * builder by the IS_LOCAL_FILE_PLAY_BACK flag. Each builder copies selected intent extras into the
 * fragment arguments. The result is placed in the R.id.comment container and kept in
 * currentFragment for the back-key and back-press handlers.
 */
package com.callevex.module

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import app.account.AccountManager
import app.fileutil.Logger
import com.tellaza.pad.play.BasePlayFragment
import com.lc.base.BaseActivity
import com.callevex.module.fragment.LCMediaLivePreviewFragment
import com.callevex.module.fragment.LCMediaLocalFilePlayBackFragment
import java.util.Date

class LCMediaPlayActivity: BaseActivity() {
    var currentFragment: Fragment? = null

    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        init()
    }

    override fun getRootLayoutId(): Int {
        return R.layout.activity_media_play;
    }

    fun init() {
        if (intent == null) {
            return;
        }
        // Only a live-preview fragment is removed here; a local-file fragment stays until the
        // replace below swaps it out, and only if a new fragment is built.
        if (currentFragment is LCMediaLivePreviewFragment) {
            currentFragment?.let { supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss() }
            currentFragment = null
        }
        var temp: Fragment? = null;
        if (intent.getBooleanExtra("IS_LOCAL_FILE_PLAY_BACK", false)) {
            temp = buildLocalFilePlaybackFragment();
            if (temp != null) {
                supportFragmentManager.beginTransaction().replace(R.id.comment, temp).commitAllowingStateLoss();
            }
            currentFragment = temp;
        } else {
            temp = buildLivePreviewFragment();
            if (temp != null) {
                supportFragmentManager.beginTransaction().replace(R.id.comment, temp).commitAllowingStateLoss();
            }
            // Takes the builder result even when it is null, for example for an intent with
            // neither channel extra.
            currentFragment = temp;
        }
    }

    fun buildLivePreviewFragment(): Fragment? {
        if (!intent.hasExtra("CHANNEL_UUID")
            && !intent.hasExtra("CHANNEL_UUID_ARRAY")) {
            return null;
        }
        val bundle = Bundle();
        // When both channel extras are present, the array wins and CHANNEL_UUID is not copied.
        if (intent.hasExtra("CHANNEL_UUID_ARRAY")) {
            bundle.putStringArrayList("CHANNEL_UUID_ARRAY", intent.getStringArrayListExtra(
                "CHANNEL_UUID_ARRAY")
            );
        } else if (intent.hasExtra("CHANNEL_UUID")){
            bundle.putString("CHANNEL_UUID", intent.getStringExtra(
                "CHANNEL_UUID")
            );
        }
        // GROUP_ID is always written; without the extra it falls back to the account manager's
        // current group id.
        bundle.putLong("GROUP_ID", intent.getLongExtra("GROUP_ID", AccountManager.getInstance().getGroupId()))
        if (intent.hasExtra("LC_MEDIA_TYPE")) {
            bundle.putString("LC_MEDIA_TYPE", intent.getStringExtra("LC_MEDIA_TYPE"))
        }

        if (intent.hasExtra("IS_PLAY_MORE_DATE")) {
            // getLongExtra returns its default when the key is missing or holds another type. The
            // key is known to exist here, so the current time is used only if IS_PLAY_MORE_DATE
            // was stored as, say, an Int. The same holds for the default of 0 for time below.
            bundle.putLong("IS_PLAY_MORE_DATE", intent.getLongExtra("IS_PLAY_MORE_DATE", Date().time))
        }
        if (intent.hasExtra("time")) {
            bundle.putLong("time", intent.getLongExtra("time", 0))
        }

        // Optional string extras are copied only when present, so absent keys stay absent in the
        // arguments.
        if (intent.hasExtra("MESSAGE_TYPE")) {
            bundle.putString("MESSAGE_TYPE", intent.getStringExtra("MESSAGE_TYPE"));
        }
        if (intent.hasExtra("MESSAGE_INFO")) {
            bundle.putString("MESSAGE_INFO", intent.getStringExtra("MESSAGE_INFO"));
        }
        var fragment = LCMediaLivePreviewFragment();
        fragment.arguments = bundle;
        return fragment;
    }

    fun buildLocalFilePlaybackFragment(): Fragment? {
        // Only file_path is forwarded here; no boolean flags go to the fragment.
        if (!intent.hasExtra("file_path")) {
            return null;
        }
        val bundle = Bundle();
        bundle.putString("file_path", intent.getStringExtra("file_path"));
        var fragment = LCMediaLocalFilePlayBackFragment();
        fragment.arguments = bundle;
        return fragment
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == 4) { // 返回键
            currentFragment?.let {
                // Pops the current fragment's back stack if it has an entry, otherwise finishes;
                // the key is always consumed.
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
        // setIntent precedes init so the builders read the new extras rather than those that
        // started the activity.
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
