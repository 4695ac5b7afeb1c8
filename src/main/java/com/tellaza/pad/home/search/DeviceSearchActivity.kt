/*
 * Runs a device search screen that filters channel data through the presenter and shows the
 * matches in an expandable list. Pressing the keyboard's search action, or receiving a
 * device-update or refresh event, passes the current query text to presenter.filterDevicesByInput.
 * The results are wrapped as ChannelItem objects in the shared items list, and the adapter is then
 * redrawn. Tapping a row resolves it through the presenter inside a main-thread coroutine and then
 * starts playback through the account's channel player.
 */
package com.tellaza.pad.home.search

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.event.ActionEvent
import app.event.base.BaseEvent
import app.home.presenter.channel.ChannelItem
import app.home.presenter.contract.DeviceListView
import app.account.AccountManager
import com.tellaza.pad.home.R
import com.tellaza.pad.home.adapter.search.ExpandableAdapter
import com.lc.lib.base.BaseMvpActivity
import com.lc.lib.cache.HomeDeviceCacheManager
import com.lc.lib.http.iot.device.ChannelLite
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DeviceSearchActivity : BaseMvpActivity<DeviceSearchPresenter<DeviceListView>>(),
    View.OnClickListener, DeviceListView, ExpandableAdapter.ItemClickListener {
    private lateinit var inputMethodManager: InputMethodManager
    private var searchEditText: EditText? = null
    private var cancelText: TextView? = null
    private var noDeviceText: TextView? = null
    private var recyclerView: RecyclerView? = null
    /**
     * The adapter is built on this same list instance, so updateDeviceList refills it in place
     * rather than reassigning it.
     */
    private val items = arrayListOf<Any?>()
    private var adapter = ExpandableAdapter(items)


    public override fun initData() {
        // The presenter is created here because initPresenter is left empty.
        presenter = DeviceSearchPresenter(this)
    }

    override fun initListeners() {
        super.initListeners()
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.search_cancel_text -> {
                onBackPressed()
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.device_search_activity)
        // inputMethodManager is lateinit, so it must be assigned before any search action reaches
        // the hideSoftInputFromWindow call.
        inputMethodManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        super.onCreate(savedInstanceState)
    }

    public override fun onMessageEvent(event: BaseEvent?) {
        super.onMessageEvent(event)
        // Events that arrive while the screen is inactive are dropped, so the list can be stale
        // until the next search or event.
        if (!isActive) return
        if (event?.code == "devicelite_updated_action" || event?.code == ActionEvent.refreshListAction) {
            // If the field is missing, an empty query is used.
            val editable = searchEditText?.text?.toString() ?: ""
            updateDeviceList(
                presenter.filterDevicesByInput(editable)
            )
        }
    }

    override fun initViews() {
        noDeviceText = findViewById(R.id.device_list_no_device_find)
        searchEditText = findViewById(R.id.search_textview)
        cancelText = findViewById(R.id.search_cancel_text)
        cancelText?.setOnClickListener(this)
        adapter.setOnItemClickListener(this)
        recyclerView = findViewById(R.id.device_search_recyclerview)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter
        searchEditText?.setOnEditorActionListener { v: TextView, actionId: Int, _: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)
                if (!HomeDeviceCacheManager.instance.isLoading()) {
                    val editable = searchEditText?.text?.toString() ?: ""
                    updateDeviceList(
                        presenter.filterDevicesByInput(editable)
                    )
                } else showLoading()
            }
            // Returning false leaves the action unconsumed, so default editor handling still runs.
            false
        }
    }

    override fun initPresenter() {}
    override fun onChildClick(dataInfo: Any?) {
        // Non-ChannelLite payloads are ignored. If the presenter lookup returns null, nothing
        // opens. Otherwise playback uses the ids of the looked-up channel, not the tapped item's
        // ids.
        if (dataInfo is ChannelLite) {
            GlobalScope.launch(Dispatchers.Main) {
                val deviceId = dataInfo.deviceId
                val channelId = dataInfo.channelId

                presenter.getChannelByDeviceId(dataInfo.productId, deviceId, channelId)
                    ?.apply {
                        openChannel(this.productId, this.deviceId, this.channelId)
                    }
            }
        }
    }

    override fun onParentClick(dataInfo: Any?) {
        GlobalScope.launch(Dispatchers.Main) {
            if (dataInfo is ChannelLite) {
                // The lookup result is only tested for null. Playback then uses the tapped item's
                // own ids.
                val chid = presenter.getDeviceById(
                    dataInfo.productId,
                    dataInfo.deviceId
                )
                if (chid != null) {
                    openChannel(dataInfo.productId, dataInfo.deviceId, dataInfo.channelId)
                }
            }
            // The soft input mode is reset on every parent click, whatever the payload type.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
    }

    private fun openChannel(productId: String, deviceId: String, channelId: String) {
        // The player builds its play parameter from deviceId, channelId and productId, in that
        // order, and passes -1 unchanged.
        val url = AccountManager.getChannelPlayer()
        url.play(url.buildPlayParam(deviceId, channelId, productId), -1)
    }

    /**
     * 更新设备列表
     *
     * @param list 设备列表
     */

    private fun updateDeviceList(list: List<ChannelLite>) {
        // For example, three matches give three ChannelItem rows and hide the empty-state text. An
        // empty result clears the rows and shows that text.
        items.clear()
        val listMessageChannelItem = ArrayList<ChannelItem>()
        if (list.isNotEmpty()) {
            for (channelLite: ChannelLite in list)
                listMessageChannelItem.add(ChannelItem(channelLite))
            items.addAll(listMessageChannelItem)
            if (items.isNotEmpty()) {
                noDeviceText?.visibility = View.GONE
            } else noDeviceText?.visibility = View.VISIBLE

        } else noDeviceText?.visibility = View.VISIBLE

        // The whole contents are replaced, so a full data-set refresh is used.
        adapter.notifyDataSetChanged()
    }

    companion object
}
