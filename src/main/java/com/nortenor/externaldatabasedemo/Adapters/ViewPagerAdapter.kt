/*
 * Supplies the pages of a ViewPager2. getItemCount fixes the count at NUM_TABS. createFragment
 * builds a new fragment for the requested index: FindPlacesFragment, SuggestPlace or
 * UpdateFragment.
 */
package com.nortenor.externaldatabasedemo.Adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.nortenor.externaldatabasedemo.view.FindPlacesFragment
import com.nortenor.externaldatabasedemo.view.SuggestPlace
import com.nortenor.externaldatabasedemo.view.UpdateFragment

/**
 * The tab count that getItemCount returns; private to this file.
 */
private const val NUM_TABS = 3

class ViewPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = NUM_TABS

    override fun createFragment(position: Int): Fragment {
        var fragment: Fragment? = null
        // Indexes 0 to 2 each get a fragment, matching NUM_TABS.
        when (position) {
            0 -> fragment = FindPlacesFragment()
            1 -> fragment = SuggestPlace()
            2 -> fragment = UpdateFragment()
        }
        return fragment!!
    }
}
