/*
 * Shows the signed-in account's local photos and videos on a two-page ViewPager whose locked
 * property is set, with tab icons, an edit toolbar and a bottom bar. afterViewBind reloads the
 * file lists, builds the inner pager adapter, wires the click listeners and opens the page chosen
 * by the "IS_DEFAULT_SHOW_IMAGE" argument. The adapter creates each grid fragment once under a
 * position-based tag, then attaches or detaches it inside one transaction per pager update.
 * Edit-mode changes swap the header views, forward the mode to the primary grid and reload the
 * data, and the grids report selection counts back through the listener interfaces.
 */
package com.tellaza.pad.mine.fragment

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.account.AccountManager
import app.fileutil.LocalFileManager
import com.common.view.R as CommonR
import com.common.view.common_view.widget.HackyViewPager
import com.tellaza.pad.db.utils.MMKVHelper
import com.tellaza.pad.mine.R
import com.tellaza.pad.mine.fragment.file.GridLocalFragment
import com.tellaza.pad.mine.fragment.file.GridPhotoFragment
import com.tellaza.pad.mine.fragment.file.GridVideoFragment
import com.tellaza.pad.play.BaseMineFragment

class MyFileFragment : BaseMineFragment(), View.OnClickListener,
    GridLocalFragment.ListVisibilityListener, GridLocalFragment.EditStateListener,
    ViewPager.OnPageChangeListener {

    private var pager: HackyViewPager? = null

    private var adapter: FilePagerAdapter? = null

    private var pictureTab: ImageView? = null

    private var videoTab: ImageView? = null

    private var editButton: ImageView? = null

    private var selectAllButton: ImageView? = null

    private var closeButton: ImageView? = null

    private var titleView: TextView? = null

    private var switchLayout: LinearLayout? = null

    private var bottomBar: LinearLayout? = null

    private var saveAlbumButton: TextView? = null

    private var deleteButton: TextView? = null

    private var photoIndex: Int = 0

    private val videoIndex: Int = 1

    private var initialized = false

    /**
     * Video thumbnail paths from LocalFileManager, given to the video grid; replaced only in
     * afterViewBind.
     */
    var thumbs: ArrayList<String>? = null
        private set

    /**
     * Image paths from LocalFileManager, given to the photo grid.
     */
    var photos: ArrayList<String>? = null
        private set

    /**
     * Whichever page setPrimaryItem last marked; null until the pager's first layout pass.
     */
    val currentGridFragment: GridLocalFragment?
        get() = if (adapter != null) adapter!!.getPrimaryFragment() else null

    fun getVideoIndex(): Int {
        return videoIndex
    }

    /**
     * True whenever the primary grid is in edit mode, even if nothing is selected yet.
     */
    fun hasSelection(): Boolean {
        if (adapter != null) {
            val fragment = adapter!!.getPrimaryFragment()
            if (fragment != null && fragment.isEditMode) {
                return true
            }
        }
        return false
    }

    /**
     * Takes the same path as the close button, so the header is restored and the data reloaded.
     */
    fun exitEditMode() {
        onEditModeChanged(false)
    }

    // Two pages (photos, videos); fragments are kept by tag and detached instead of removed.
    inner class FilePagerAdapter(
        private val mFragmentManager: FragmentManager,
        private val thumbs: ArrayList<String>,
        private val photos: ArrayList<String>,
    ) : PagerAdapter() {
        /**
         * Collects the attach, add and detach calls of one pager update; it is committed and
         * cleared in finishUpdate.
         */
        private var mCurTransaction: FragmentTransaction? = null

        private var mCurrentPrimaryItem: Fragment? = null

        /**
         * Looks pages up by tag, so a page the pager has not created yet is skipped. Tag 0 holds
         * the photo grid and tag 1 the video grid because getItem maps position 1 (videoIndex) to
         * video.
         */
        fun refreshFragments() {
            val photoFragment =
                mFragmentManager.findFragmentByTag(makeFragmentTag(0)) as GridPhotoFragment?
            photoFragment?.refreshAdapter()
            val videoFragment =
                mFragmentManager.findFragmentByTag(makeFragmentTag(1)) as GridVideoFragment?
            videoFragment?.refreshAdapter()
        }

        /**
         * Calls resetPlayFlag on whichever grids exist in the child manager.
         */
        fun releaseFragments() {
            val photoFragment =
                mFragmentManager.findFragmentByTag(makeFragmentTag(0)) as GridPhotoFragment?
            photoFragment?.resetPlayFlag()
            val videoFragment =
                mFragmentManager.findFragmentByTag(makeFragmentTag(1)) as GridVideoFragment?
            videoFragment?.resetPlayFlag()
        }

        /**
         * Position 1 gets a video grid fed with thumbs, and any other position gets a photo grid
         * fed with photos. This fragment is handed over as both the third argument and the
         * visibility listener.
         */
        fun getItem(position: Int): Fragment {
            val fragment: GridLocalFragment? =
                if (position
                    == getVideoIndex()
                ) {
                    GridVideoFragment.newInstance(
                        requireActivity(),
                        thumbs,
                        this@MyFileFragment
                    )
                } else {
                    GridPhotoFragment.newInstance(
                        getActivity(),
                        photos,
                        this@MyFileFragment
                    )
                }
            fragment!!.setVisibilityListener(this@MyFileFragment)
            return fragment
        }

        /**
         * Commits with state loss allowed, so an update that runs after state is saved does not
         * throw. It then executes at once so page views exist before the pager uses them.
         * Execution is skipped once the manager is destroyed.
         */
        override fun finishUpdate(container: ViewGroup) {
            if (mCurTransaction != null) {
                mCurTransaction?.commitAllowingStateLoss()
                mCurTransaction = null
                if (!mFragmentManager.isDestroyed) {
                    mFragmentManager.executePendingTransactions()
                }
            }
        }

        override fun getCount(): Int {
            return 2
        }

        /**
         * Detach destroys the page's view but keeps the fragment and its tag in the manager, so
         * instantiateItem can reattach it instead of creating a new one.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction()
            }
            mCurTransaction?.detach(obj as Fragment)

            pager?.currentItem = 0
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return (obj as Fragment).view === view
        }

        /**
         * Reattaches a fragment already registered under this position's tag, or creates one and
         * adds it to the pager's container. Every page except the current primary starts hidden
         * from the menu and user-visible hint.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction()
            }
            val name = makeFragmentTag(position)
            val fragment = mFragmentManager.findFragmentByTag(name)
            val ret: Fragment
            if (null != fragment) {
                ret = fragment
                mCurTransaction?.attach(fragment)
            } else {
                ret = getItem(position)
                mCurTransaction?.add(container.getId(), ret, name)
            }
            if (ret !== mCurrentPrimaryItem) {
                ret.setMenuVisibility(false)
                ret.userVisibleHint = false
            }
            return ret
        }

        /**
         * For example, position 1 gives "MyFileFragment:1". Tags are looked up only in the child
         * fragment manager.
         */
        private fun makeFragmentTag(position: Int): String {
            return "MyFileFragment:$position"
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged tear down and rebuild both pages. Because
         * destroyItem only detaches, the same fragments come back.
         */
        override fun getItemPosition(obj: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        /**
         * The adapter keeps no state of its own; pages are found again through their tags in the
         * fragment manager.
         */
        override fun saveState(): Parcelable? {
            return null
        }

        override fun restoreState(parcelable: Parcelable?, loader: ClassLoader?) {}

        /**
         * The tab icons are refreshed on every call, but the visibility flags swap only when the
         * primary fragment changes. That keeps exactly one page marked user-visible.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            updateTabIndicator(position)
            val fragment = obj as Fragment
            if (fragment !== mCurrentPrimaryItem) {
                if (mCurrentPrimaryItem != null) {
                    mCurrentPrimaryItem?.setMenuVisibility(false)
                    mCurrentPrimaryItem?.userVisibleHint = false
                }
                fragment.setMenuVisibility(true)
                fragment.userVisibleHint = true
                mCurrentPrimaryItem = fragment
            }
        }

        override fun startUpdate(container: ViewGroup) {}

        fun getPhotos(): ArrayList<String>? {
            return photos
        }

        fun getThumbs(): ArrayList<String>? {
            return thumbs
        }

        /**
         * Casting is sound because every page comes from getItem, which builds only
         * GridLocalFragment subclasses.
         */
        fun getPrimaryFragment(): GridLocalFragment? {
            return mCurrentPrimaryItem as GridLocalFragment?
        }
    }

    /**
     * Updates the tab icons even when the pager is missing, then scrolls to the page with
     * animation.
     */
    fun selectPage(page: Int) {
        updateTabIndicator(page)
        if (null != pager) {
            pager?.setCurrentItem(page, true)
        }
        updateTabIndicator(page)
    }

    /**
     * Only the visible grid changes mode; the other page keeps its own.
     */
    fun setGridEditMode(editMode: Boolean) {
        if (currentGridFragment == null) return
        currentGridFragment?.isEditMode = editMode
    }

    fun selectAllInGrid(selectAll: Boolean) {
        if (currentGridFragment == null) return
        currentGridFragment?.setAdapterSelectable(selectAll)
    }

    /**
     * Enables the edit button only when the page's list has at least one entry. For example, on
     * page 1 with no video thumbnails, editing is disabled.
     */
    fun updateSelectAllEnabled(pageIndex: Int) {
        val adapter = this.adapter
        var displayItems: ArrayList<String>? = null
        if (pageIndex == photoIndex) {
            displayItems = adapter?.getPhotos()
        } else {
            displayItems = adapter?.getThumbs()
        }
        val shouldEnable = displayItems != null && displayItems!!.size > 0
        editButton?.setEnabled(shouldEnable)
    }

    /**
     * The count is formatted into the image title when the primary page is a photo grid. In any
     * other case, including no primary page, the video title is used.
     */
    override fun onSelectedCountChanged(selectedCount: Int) {
        var title = ""
        if (currentGridFragment is GridPhotoFragment) {
            title = String.format(getString(CommonR.string.me_file_title_choose_img), selectedCount)
            titleView?.text = title
        } else {
            title = String.format(getString(CommonR.string.me_file_title_choose_video), selectedCount)
            titleView?.text = title
        }
    }

    /**
     * Reloads the lists for the current user, then asks each existing grid to refresh its adapter.
     */
    fun refreshData() {
        LocalFileManager.getInstance().reloadFileLists(AccountManager.getInstance().getUserId())
        if (adapter != null) {
            adapter!!.refreshFragments()
        }
    }

    override fun onPageSelected(position: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    override fun afterViewBind(
        rootView: View?,
        savedInstanceState: Bundle?,
    ) {
        super.afterViewBind(rootView, savedInstanceState)
        pager = rootView?.findViewById(R.id.viewpager)
        pager?.setOnPageChangeListener(this)
        pager?.locked = true
        adjustViewForStatusBar(view?.findViewById(R.id.layout_top))
        initialized = true
        LocalFileManager.getInstance().reloadFileLists(AccountManager.getInstance().getUserId())
        thumbs = LocalFileManager.getInstance().videoImagePaths
        photos = LocalFileManager.getInstance().imagePaths
        // Null lists become empty lists so the adapter always holds non-null data.
        adapter =
            FilePagerAdapter(childFragmentManager, thumbs ?: arrayListOf(),
                photos ?: arrayListOf()
            )
        pager?.currentItem = 0
        pager?.adapter = adapter

        // Without arguments the photo page opens. With arguments but no such key,
        // Bundle.getBoolean returns false and the video page opens.
        var showImages = true
        if (arguments != null) {
            showImages = requireArguments().getBoolean("IS_DEFAULT_SHOW_IMAGE")
        }
        pictureTab = rootView?.findViewById<ImageView>(R.id.picture)
        pictureTab?.setOnClickListener(this)
        videoTab = rootView?.findViewById<ImageView>(R.id.video)
        videoTab?.setOnClickListener(this)
        editButton = rootView?.findViewById<ImageView>(R.id.edit)
        editButton?.setOnClickListener(this)
        selectAllButton = rootView?.findViewById<ImageView>(R.id.select_all)
        selectAllButton?.setOnClickListener(this)
        titleView = rootView?.findViewById<TextView>(R.id.title)
        closeButton = rootView?.findViewById<ImageView>(R.id.close)
        closeButton?.setOnClickListener (this)
        switchLayout = rootView?.findViewById<LinearLayout>(R.id.switch_layout)
        bottomBar = rootView?.findViewById<LinearLayout>(R.id.layout_bottombar)
        saveAlbumButton = rootView?.findViewById<TextView>(R.id.save_album)
        saveAlbumButton?.setOnClickListener(this)
        deleteButton = rootView?.findViewById<TextView>(R.id.delete)
        deleteButton?.setOnClickListener(this)
        selectPage(if (showImages) photoIndex else videoIndex)
    }

    /**
     * Shows the select-all, close and title views in edit mode and the edit button and tab switch
     * otherwise. It clears the select-all toggle so the next press selects everything, then sets
     * the grid's mode and reloads the data.
     */
    override fun onEditModeChanged(edit: Boolean) {
        if (edit) {
            selectAllButton?.visibility = View.VISIBLE
            closeButton?.visibility = View.VISIBLE
            titleView?.visibility = View.VISIBLE
            editButton?.visibility = View.GONE
            switchLayout?.visibility = View.GONE
        } else {
            selectAllButton?.visibility = View.GONE
            closeButton?.visibility = View.GONE
            titleView?.visibility = View.GONE
            editButton?.visibility = View.VISIBLE
            switchLayout?.visibility = View.VISIBLE
        }
        selectAllButton?.isSelected = false
        setGridEditMode(edit)
        refreshData()
    }

    override fun getRootLayoutId(): Int {
        return R.layout.mine_module_fragment_myfile
    }

    /**
     * The base class handles the click first; only the listed ids are acted on here.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.picture -> {
                selectPage(photoIndex)
            }
            R.id.video -> {
                selectPage(videoIndex)
            }
            R.id.edit -> {
                onEditModeChanged(true)
            }
            R.id.select_all -> {
                toggleSelectAll()
            }
            R.id.close->{
                onEditModeChanged(false)
            }
            else -> {}
        }
    }

    override fun onListVisibilityChanged(isEmpty: Boolean) {

    }

    /**
     * Puts the tabs and pager back on the photo page, then clears the play flags on both grids.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        selectPage(0)
        adapter?.releaseFragments()
    }

    /**
     * Switches the primary grid's adapter mode off and stores false for "PLAY_LOCAL_VIDEO" in the
     * "dh_data" store.
     */
    override fun onPause() {
        super.onPause()
        currentGridFragment?.refreshAdapterMode(false, false)
        MMKVHelper.Companion.getInstance("dh_data").putBoolean("PLAY_LOCAL_VIDEO", false)
    }

    /**
     * Reloads on every resume, so files that changed while paused are shown.
     */
    override fun onResume() {
        super.onResume()
        refreshData()
    }

    /**
     * The button's selected state records whether everything is selected. Each press flips it and
     * applies the new value to the grid.
     */
    fun toggleSelectAll() {
        val shouldSelectAll = selectAllButton?.isSelected ?: false
        selectAllButton?.isSelected = !shouldSelectAll
        selectAllInGrid(!shouldSelectAll)
    }

    override fun onSelectionStateChanged(isSelectAll: Boolean) {

    }

    /**
     * Any page other than photoIndex is treated as the video tab. The edit button's enabled state
     * follows the page's list.
     */
    fun updateTabIndicator(page: Int) {
        if (page == photoIndex) {
            pictureTab?.isSelected = true
            videoTab?.isSelected = false
        } else {
            pictureTab?.isSelected = false
            videoTab?.isSelected = true
        }
        updateSelectAllEnabled(page)
    }
}
