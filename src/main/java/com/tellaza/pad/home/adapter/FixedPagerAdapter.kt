package com.tellaza.pad.home.adapter

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages of fragments, one per data item: each page's fragment is kept while it exists, and a page
 * whose data moved or went away is found again (or dropped) when the data changes.
 */
abstract class FixedPagerAdapter<T>(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragments = SparseArray<Fragment>()
    private val pageData = HashMap<Fragment, T>()

    abstract fun dataEquals(oldD: T, newD: T): Boolean

    abstract fun getDataPosition(t: T): Int

    abstract fun getData(position: Int): T?

    /** The fragment of the page at position, if it exists. */
    fun getFragment(position: Int): Fragment? = fragments[position]

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        fragments.put(position, fragment)
        getData(position)?.let { pageData[fragment] = it }
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
        if (fragments[position] === obj) {
            fragments.remove(position)
        }
        pageData.remove(obj)
    }

    override fun getItemId(position: Int): Long = getData(position)?.hashCode()?.toLong() ?: position.toLong()

    override fun getItemPosition(obj: Any): Int {
        val data = pageData[obj] ?: return POSITION_NONE
        val position = getDataPosition(data)
        val now = if (position >= 0) getData(position) else null
        if (now == null || !dataEquals(data, now)) return POSITION_NONE
        val old = fragments.indexOfValue(obj as Fragment)
        if (old >= 0) fragments.removeAt(old)
        fragments.put(position, obj)
        return position
    }
}
