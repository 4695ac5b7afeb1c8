/*
 * Supplies a fixed pager with one page per DHGroup in groups, each page being a
 * DeviceGroupContentFragment built from that group's groupId. Pull-down and pull-up refresh calls
 * arriving through DeviceGroupListener are passed to the page fragment at the same position. They
 * are dropped when that fragment is absent or does not implement the listener.
 */
package com.tellaza.pad.home.adapter

import android.os.Parcelable

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import app.lib.home.group.DeviceGroupListener

import com.tellaza.pad.home.entity.DHGroup
import com.lc.lib.p_home.DeviceGroupContentFragment

class GroupContentAdapter(data: List<DHGroup>, fm: FragmentManager) : FixedPagerAdapter<DHGroup>(fm), DeviceGroupListener {
    /**
     * Count, item lookup and position search all read this list, so assigning a new list changes
     * what the pager reports.
     */
    var groups: List<DHGroup> = data

    override fun onPullDownRefresh(position: Int) {
        val fragment = getFragment(position)
        if (fragment != null) {
            val listener = fragment as? DeviceGroupListener
            listener?.onPullDownRefresh(position)
        }
    }

    override fun onPullUpRefresh(position: Int) {
        val fragment = getFragment(position)
        if (fragment != null) {
            val listener = fragment as? DeviceGroupListener
            listener?.onPullUpRefresh(position)
        }
    }

    fun newGroupFragment(dhGroup: DHGroup): Fragment =
        DeviceGroupContentFragment.newInstance(dhGroup.groupId)

    override fun dataEquals(oldD: DHGroup, newD: DHGroup): Boolean = oldD == newD

    override fun getCount(): Int = groups.size

    override fun getItem(position: Int): Fragment {
        return newGroupFragment(groups[position])
    }

    /**
     * Returns -1 when the group is not found, matching through DHGroup's equals.
     */
    override fun getDataPosition(t: DHGroup): Int {
        return groups.indexOf(t)
    }

    /**
     * Positions at or past the end give null; with 3 groups, position 3 returns null.
     */
    override fun getData(position: Int): DHGroup? {
        return if (groups.size > position) groups[position] else null
    }

    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        // Saved page state is intentionally not restored
    }

}
