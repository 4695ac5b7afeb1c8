package com.easy.play

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import app.account.AccountManager
import app.router.service.easymedia.EasyMediaPlayer
import com.alibaba.android.arouter.facade.annotation.Route
import com.callevex.module.LCMediaPlayActivity
import com.easy.play.fragment.live.EasyLivePreviewPlugin
import com.lc.base.BaseActivity

/**
 * The play screen of channels without stream password ("none-pass" channels of the "fenreren"
 * variant). It keeps the extras it was started with (CHANNEL_UUID, GROUP_ID, LC_MEDIA_TYPE,
 * MESSAGE_INFO, IS_PLAY_MORE_DATE, time, MESSAGE_TYPE). A preview start shows the channel's live play (EasyLivePreviewPlugin);
 * message and record starts go on to LCMediaPlayActivity, whose playback plugins are the built copy
 * of this screen's (com.easy.play.fragment.playback is a second copy, left out of the build).
 */
class EasyMediaPlayActivity : BaseActivity() {

    /** The extras of the current start. */
    var playArguments: Bundle = Bundle()
        private set

    /** Live play of a preview start, or null. */
    private var livePlugin: EasyLivePreviewPlugin? = null

    override fun getRootLayoutId(): Int = R.layout.easy_activity_media_play

    override fun afterViewBind(rootView: View?, savedInstanceState: Bundle?) {
        super.afterViewBind(rootView, savedInstanceState)
        playArguments = intent?.extras ?: Bundle()
        val channelUuid = getChannelUuid()
        if (getMediaType() == "LC_MEDIA_TYPE_PREVIEW" && channelUuid != null) {
            livePlugin = EasyLivePreviewPlugin(this, channelUuid).apply {
                attach(layoutInflater, findViewById<LinearLayout>(R.id.easy_play_container))
            }
        } else {
            startActivity(Intent(this, LCMediaPlayActivity::class.java).putExtras(playArguments))
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        livePlugin?.onResume()
    }

    override fun onPause() {
        livePlugin?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        livePlugin?.onDestroy()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        setIntent(intent)
        playArguments = intent.extras ?: Bundle()
        super.onNewIntent(intent)
    }

    fun getChannelUuid(): String? = playArguments.getString("CHANNEL_UUID")

    fun getMediaType(): String? = playArguments.getString("LC_MEDIA_TYPE")
}

/**
 * The provider behind the route MediaPlayServiceImpl navigates to for none-pass channels: starts
 * [EasyMediaPlayActivity] with the extras of each kind of start.
 */
@Route(path = "/media_imoulife/activity/EasyMediaPlayActivity")
class EasyMediaPlayService : EasyMediaPlayer {

    private var context: Context? = null

    override fun init(context: Context?) {
        this.context = context
    }

    override fun startPreview(channelUuid: String) {
        val bundle = Bundle()
        bundle.putString("CHANNEL_UUID", channelUuid)
        bundle.putLong("GROUP_ID", AccountManager.getGroupService().getCurrentGroupId())
        bundle.putString("LC_MEDIA_TYPE", "LC_MEDIA_TYPE_PREVIEW")
        start(bundle)
    }

    override fun playMessage(channelUuid: String, messageInfo: String?) {
        val bundle = Bundle()
        bundle.putString("CHANNEL_UUID", channelUuid)
        bundle.putLong("GROUP_ID", AccountManager.getGroupService().getCurrentGroupId())
        bundle.putString("LC_MEDIA_TYPE", "LC_MEDIA_TYPE_MESSAGE")
        bundle.putString("MESSAGE_INFO", messageInfo)
        start(bundle)
    }

    override fun playMessageByType(channelUuid: String, dateTimestamp: Long, type: String) {
        val bundle = Bundle()
        bundle.putString("CHANNEL_UUID", channelUuid)
        bundle.putLong("GROUP_ID", AccountManager.getGroupService().getCurrentGroupId())
        bundle.putString("LC_MEDIA_TYPE", "LC_MEDIA_TYPE_MESSAGE")
        bundle.putLong("IS_PLAY_MORE_DATE", dateTimestamp)
        bundle.putLong("time", dateTimestamp)
        bundle.putString("MESSAGE_TYPE", type)
        start(bundle)
    }

    private fun start(bundle: Bundle) {
        val ctx = context ?: return
        val intent = Intent(ctx, EasyMediaPlayActivity::class.java)
        intent.putExtras(bundle)
        if (ctx !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        ctx.startActivity(intent)
    }
}
